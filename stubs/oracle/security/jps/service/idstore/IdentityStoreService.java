/* Stand-in for OPSS (the sign-in service): the identity store service. */
package oracle.security.jps.service.idstore;

import oracle.security.idm.IdentityStore;

public class IdentityStoreService {

    private final IdentityStore store = new IdentityStore();

    public IdentityStore getIdmStore() {
        return store;
    }
}
