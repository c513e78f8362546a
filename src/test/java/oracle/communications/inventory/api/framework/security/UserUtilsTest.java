/*
 * Checks the user look-ups against an identity store and application role grants that are filled
 * once before all tests. The user look-ups cover e-mail, display name and profile, including users
 * that are missing or have missing data. The role look-ups cover the members of a role and the
 * roles of the user who is signed in. Both tests read the same stores, so the fixture must run
 * first.
 */
package oracle.communications.inventory.api.framework.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.Principal;

import oracle.communications.inventory.api.TestServer;
import oracle.security.idm.IdentityStore;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Look-ups in the identity store and the policy store of the sign-in service.
 */
public class UserUtilsTest {

    /**
     * Starts the server before using the store, because the store instance comes from the running
     * server. Only alice gets uim-users. bob has no display name, and carol has no e-mail and an
     * empty display name, so the fallback cases can be tested. The planner role goes to two users
     * and to the group staff.
     */
    @BeforeClass
    public static void fillTheStores() throws Exception {
        TestServer.start();
        IdentityStore store = IdStoreFactory.getIdStoreInstance();
        store.addUser("alice", "alice@example.com", "Alice Smith");
        store.addUser("bob", "bob@example.com", null);
        store.addUser("carol", null, "");
        store.getRoleManager().grantRole(store.addRole("uim-users"), PrincipalUtils.createUser("alice"));
        store.getRoleManager().grantRole(store.addRole("guests"), PrincipalUtils.createUser("bob"));
        TestServer.grantRole("planner", PrincipalUtils.createUser("alice"));
        TestServer.grantRole("planner", PrincipalUtils.createGroup("staff"));
        TestServer.grantRole("planner", PrincipalUtils.createUser("bob"));
        TestServer.grantRole("viewer", PrincipalUtils.createUser("bob"));
    }

    @Test
    public void looksUpUsersInTheIdentityStore() {
        // bob holds guests, not uim-users, so only alice is listed.
        assertEquals("[alice]", UserUtils.getAllUimUsers().toString());
        assertEquals("bob@example.com", UserUtils.getUserEmail("bob"));
        // Both a user without an e-mail and an unknown user give null rather than throwing.
        assertNull(UserUtils.getUserEmail("carol"));
        assertNull(UserUtils.getUserEmail("nobody"));
        assertEquals("Alice Smith", UserUtils.getDisplayName("alice"));
        // An empty or missing display name falls back to the user name, and so does an unknown
        // user.
        assertEquals("carol", UserUtils.getDisplayName("carol"));
        assertEquals("nobody", UserUtils.getDisplayName("nobody"));
        assertNull(UserUtils.getUserProfile("nobody"));
    }

    @Test
    public void looksUpTheMembersAndRolesOfTheApplication() throws Exception {
        // planner is also granted to the group staff, but only the two user grantees are listed.
        assertEquals("[alice, bob]", UserUtils.getUsers("planner").toString());
        assertTrue(UserUtils.getUsers("nothing").isEmpty());
        // Runs as bob's subject. Only his two application roles are listed, not the identity-store
        // role guests.
        assertEquals("[planner, viewer]", TestServer.asUser(TestServer.subject("bob"), () -> UserUtils.getAllUserRoles("bob")).toString());
        Principal group = PrincipalUtils.createGroup("staff");
        assertTrue(PrincipalUtils.isGroup(group));
        assertFalse(PrincipalUtils.isUser(group));
        // Roles compare equal by name.
        assertEquals(new Role("planner"), PrincipalUtils.createRole("planner"));
    }
}
