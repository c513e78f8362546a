/* Stand-in for WebLogic's user principal, equal by name. */
package weblogic.security.principal;

import java.io.Serializable;

import weblogic.security.spi.WLSUser;

public class WLSUserImpl implements WLSUser, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public WLSUserImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof WLSUserImpl && name.equals(((WLSUserImpl) other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
