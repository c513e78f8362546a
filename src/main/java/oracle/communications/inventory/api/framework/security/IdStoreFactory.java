/*
 * Looks up the identity store through the JPS context factory's current context and its identity
 * store service.
 */
package oracle.communications.inventory.api.framework.security;

import oracle.security.idm.IdentityStore;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.idstore.IdentityStoreService;

/**
 * Helper class to get the IdentityStore instance.
 */
public class IdStoreFactory {

    public static IdentityStore getIdStoreInstance() {
        IdentityStore idStore = null;
        try {
            JpsContextFactory ctxf = JpsContextFactory.getContextFactory();
            JpsContext ctx = ctxf.getContext();
            IdentityStoreService storeService =
                (IdentityStoreService)ctx.getServiceInstance(IdentityStoreService.class);
            idStore = storeService.getIdmStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return idStore;
    }
}
