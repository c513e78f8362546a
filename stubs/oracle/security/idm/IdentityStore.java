/* Stand-in for the OPSS identity store (the sign-in service): in-memory users and roles, filled with addUser, addRole and RoleManager.grantRole. */
package oracle.security.idm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IdentityStore {

    /** Identity types of SearchParameters. */
    public static final int SEARCH_USERS = 2;
    public static final int SEARCH_ROLES = 3;

    private final Map<String, User> users = new LinkedHashMap<String, User>();

    private final Map<String, Role> roles = new LinkedHashMap<String, Role>();

    private final RoleManager roleManager = new RoleManager();

    public synchronized User addUser(String name, String email, String displayName) {
        User user = new User(name, new UserProfile(email, displayName));
        users.put(name, user);
        return user;
    }

    public synchronized Role addRole(String name) {
        Role role = new Role(name);
        roles.put(name, role);
        return role;
    }

    /**
     * Attribute and operator are ignored in this stub, which matches the value (with * as
     * wildcard) against the whole name; OPSS applies the operator to the attribute.
     */
    public SimpleSearchFilter getSimpleSearchFilter(String attribute, int operator, String value) throws IMException {
        return new SimpleSearchFilter(value);
    }

    public synchronized SearchResponse search(SearchParameters parameters) throws IMException {
        List<Object> found = new ArrayList<Object>();
        Map<String, ?> identities = parameters.getIdentityType() == SEARCH_ROLES ? roles : users;
        for (Map.Entry<String, ?> identity : identities.entrySet()) {
            if (parameters.getFilter().matches(identity.getKey())) {
                found.add(identity.getValue());
            }
        }
        return new SearchResponse(found.iterator());
    }

    public RoleManager getRoleManager() {
        return roleManager;
    }
}
