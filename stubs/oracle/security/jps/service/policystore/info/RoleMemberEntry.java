/* Stand-in for OPSS (the sign-in service): a member of an application role. */
package oracle.security.jps.service.policystore.info;

import java.security.Principal;

public class RoleMemberEntry {

    private final Principal principal;

    public RoleMemberEntry(Principal principal) {
        this.principal = principal;
    }

    public Principal getPrincipal() {
        return principal;
    }
}
