/* Stand-in for the OPSS identity store (the sign-in service): the grants of roles to principals. */
package oracle.security.idm;

import java.security.Principal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RoleManager {

    private final Map<Role, Set<Principal>> grants = new HashMap<Role, Set<Principal>>();

    public synchronized void grantRole(Role role, Principal principal) {
        Set<Principal> grantees = grants.get(role);
        if (grantees == null) {
            grantees = new HashSet<Principal>();
            grants.put(role, grantees);
        }
        grantees.add(principal);
    }

    public synchronized boolean isGranted(Role role, Principal principal) throws IMException {
        Set<Principal> grantees = grants.get(role);
        return grantees != null && grantees.contains(principal);
    }
}
