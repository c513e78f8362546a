/*
 * Wraps a role name as a Principal whose equality and hash depend on the name alone, so two Role
 * instances with the same name match in sets and maps.
 */
package oracle.communications.inventory.api.framework.security;

import java.io.Serializable;
import java.security.Principal;

/**
 * {@code Principal} of an application role; roles are equal by name.
 */
public class Role implements Principal, Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    public Role(final String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean equals(Object other) {
        // Needs a non-null name, as does hashCode. Otherwise both throw NullPointerException,
        // although the constructor accepts null.
        return other instanceof Role && name.equals(((Role) other).name);
    }

    public int hashCode() {
        return name.hashCode();
    }

    public String toString() {
        return name;
    }
}
