/* Stand-in for OPSS (the sign-in service): an application role with its members. */
package oracle.security.jps.service.policystore.info;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

public class AppRoleEntry {

    private final String name;

    private final List<RoleMemberEntry> members = new ArrayList<RoleMemberEntry>();

    public AppRoleEntry(String name, List<Principal> principals) {
        this.name = name;
        for (Principal principal : principals) {
            members.add(new RoleMemberEntry(principal));
        }
    }

    public String getName() {
        return name;
    }

    public List<RoleMemberEntry> getMemberEntries() {
        return members;
    }
}
