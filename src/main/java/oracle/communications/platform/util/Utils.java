package oracle.communications.platform.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.communications.inventory.api.util.AppServerPortUtil;

/**
 * Platform helpers: the naming context of the application server.
 */
public class Utils {

    /**
     * Returns the initial context with the environment of the application server.
     */
    public static InitialContext getInitialContext() throws NamingException {
        // Each call builds a new context from the environment AppServerPortUtil gives.
        return new InitialContext(AppServerPortUtil.getInstance().getInitialContext());
    }

    /**
     * Delegates to the inventory API's isBlank, so both Utils classes answer alike.
     */
    public static boolean isBlank(String s) {
        return oracle.communications.inventory.api.util.Utils.isBlank(s);
    }
}
