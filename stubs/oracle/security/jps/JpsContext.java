/* Stand-in for OPSS (the sign-in service): gives its identity store service and policy store. */
package oracle.security.jps;

import oracle.security.jps.service.idstore.IdentityStoreService;
import oracle.security.jps.service.policystore.PolicyStore;

public class JpsContext {

    private final IdentityStoreService identityStoreService = new IdentityStoreService();

    private final PolicyStore policyStore = new PolicyStore();

    public Object getServiceInstance(Class<?> serviceType) {
        if (serviceType == IdentityStoreService.class) {
            return identityStoreService;
        }
        return serviceType == PolicyStore.class ? policyStore : null;
    }
}
