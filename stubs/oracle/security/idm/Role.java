/* Stand-in for the OPSS identity store (the sign-in service): a role of the identity store. */
package oracle.security.idm;

public class Role {

    private final String name;

    Role(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
