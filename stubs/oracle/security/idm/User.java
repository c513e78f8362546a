/* Stand-in for the OPSS identity store (the sign-in service): a user of the identity store, whose principal is WebLogic's user principal. */
package oracle.security.idm;

import java.security.Principal;

import weblogic.security.principal.WLSUserImpl;

public class User {

    private final Principal principal;

    private final UserProfile profile;

    User(String name, UserProfile profile) {
        this.principal = new WLSUserImpl(name);
        this.profile = profile;
    }

    public Principal getPrincipal() {
        return principal;
    }

    public UserProfile getUserProfile() throws IMException {
        return profile;
    }
}
