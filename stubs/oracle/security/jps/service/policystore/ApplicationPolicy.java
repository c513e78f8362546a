/* Stand-in for OPSS (the sign-in service): an application's roles and their members (users or groups), filled with addAppRoleMember. */
package oracle.security.jps.service.policystore;

import java.security.Principal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.security.jps.service.policystore.info.AppRoleEntry;

public class ApplicationPolicy {

    private final Map<String, List<Principal>> roles = new LinkedHashMap<String, List<Principal>>();

    public synchronized void addAppRoleMember(String role, Principal member) {
        List<Principal> members = roles.get(role);
        if (members == null) {
            members = new ArrayList<Principal>();
            roles.put(role, members);
        }
        members.add(member);
    }

    public synchronized List<Principal> getAppRolesMembers(String role) throws PolicyStoreException {
        List<Principal> members = roles.get(role);
        return members != null ? new ArrayList<Principal>(members) : new ArrayList<Principal>();
    }

    public synchronized List<AppRoleEntry> getAllAppRoleEntries() throws PolicyStoreException {
        List<AppRoleEntry> entries = new ArrayList<AppRoleEntry>();
        for (Map.Entry<String, List<Principal>> role : roles.entrySet()) {
            entries.add(new AppRoleEntry(role.getKey(), role.getValue()));
        }
        return entries;
    }
}
