/* Stand-in for OPSS (the sign-in service): the policy store, an application policy per application id, made when first asked for. */
package oracle.security.jps.service.policystore;

import java.util.HashMap;
import java.util.Map;

public class PolicyStore {

    private final Map<String, ApplicationPolicy> policies = new HashMap<String, ApplicationPolicy>();

    /**
     * An unknown id gets a new empty policy here, where OPSS throws PolicyObjectNotFoundException.
     */
    public synchronized ApplicationPolicy getApplicationPolicy(String applicationId) throws PolicyStoreException {
        ApplicationPolicy policy = policies.get(applicationId);
        if (policy == null) {
            policy = new ApplicationPolicy();
            policies.put(applicationId, policy);
        }
        return policy;
    }
}
