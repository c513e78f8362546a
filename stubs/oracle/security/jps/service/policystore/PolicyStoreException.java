/* Stand-in for OPSS (the sign-in service): the policy store's exception. */
package oracle.security.jps.service.policystore;

import oracle.security.jps.JpsException;

public class PolicyStoreException extends JpsException {

    private static final long serialVersionUID = 1L;

    public PolicyStoreException(String message) {
        super(message);
    }
}
