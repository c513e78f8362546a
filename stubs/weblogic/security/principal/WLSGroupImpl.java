/* Stand-in for WebLogic's group principal, equal by name. */
package weblogic.security.principal;

import java.io.Serializable;

import weblogic.security.spi.WLSGroup;

public class WLSGroupImpl implements WLSGroup, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public WLSGroupImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        return other instanceof WLSGroupImpl && name.equals(((WLSGroupImpl) other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
