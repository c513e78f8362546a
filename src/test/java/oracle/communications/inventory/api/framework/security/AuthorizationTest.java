/*
 * Checks the roles, groups and partitions that a user environment reports, and how it grants read
 * and write on gadgets by owner, ACL and partition. grantRoles grants roles once, both to single
 * users and to a group; check runs as a subject and returns r or - followed by w or -. The tests
 * show that the owner and the uimuser holder get both rights, that other users are judged by the
 * entity's ACL, and that an entity in a partition the user cannot see is refused.
 */
package oracle.communications.inventory.api.framework.security;

import static oracle.communications.inventory.api.TestServer.asUser;
import static oracle.communications.inventory.api.TestServer.subject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.AccessControlException;
import java.util.Collections;

import javax.security.auth.Subject;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.entity.GadgetDAO;

import org.junit.BeforeClass;
import org.junit.Test;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * Roles, groups and partitions of the current user, and the authorisation of entities by them.
 */
public class AuthorizationTest {

    static final Subject owner = subject("olga", "staff");
    /**
     * The # in the group name turns into a path step, giving the partition east/north.
     */
    static final Subject viewer = subject("victor", "staff", "ora_uim_partitioneast#north");
    static final Subject other = subject("bob", "staff", "ora_uim_partitioneast");
    /**
     * Has no groups; all of its rights come from the uimuser grant.
     */
    static final Subject admin = subject("ada");

    @BeforeClass
    public static void grantRoles() throws Exception {
        TestServer.start();
        TestServer.grantRole("uimuser", new WLSUserImpl("ada"));
        TestServer.grantRole("viewer", new WLSUserImpl("victor"));
        // Granted to the staff group, so every subject in staff holds auditor without a grant of
        // its own.
        TestServer.grantRole("auditor", new WLSGroupImpl("staff"));
    }

    static String check(Subject subject, GadgetDAO entity) throws Exception {
        return asUser(subject, () -> {
            UserEnvironment environment = UserEnvironmentFactory.getUserEnvironment();
            return (environment.hasReadPermission(entity) ? "r" : "-") + (environment.hasWritePermission(entity) ? "w" : "-");
        });
    }

    @Test
    public void knowsTheRolesGroupsAndPartitionsOfTheUser() throws Exception {
        asUser(viewer, () -> {
            UserEnvironment environment = UserEnvironmentFactory.getUserEnvironment();
            assertTrue(environment.isUserInRole("viewer"));
            assertTrue(environment.isUserInRole("auditor"));
            assertFalse(environment.isUserInRole("uimuser"));
            assertTrue(environment.isUserInGroup("staff"));
            // Access reaches the partition and the paths below it; east/northern is not below
            // east/north although it shares the text prefix.
            assertEquals("[east/north]", environment.getPartitions().toString());
            assertTrue(environment.hasAccessToPartition("east/north/dock"));
            assertFalse(environment.hasAccessToPartition("east"));
            assertFalse(environment.hasAccessToPartition("east/northern"));
            return null;
        });
    }

    @Test
    public void decidesByTheAclForEntitiesOfOtherOwners() throws Exception {
        // The ACL denies write to the other subject and allows read to holders of the viewer role.
        GadgetDAO gadget = new GadgetDAO(1, "g", null, "olga", "deny w=bob; allow r=roles[viewer];");
        // The owner and the uimuser holder get both rights whatever the ACL says, the subject
        // named in deny w= gets neither, and the viewer gets read only.
        assertEquals("rw", check(owner, gadget));
        assertEquals("--", check(other, gadget));
        assertEquals("r-", check(viewer, gadget));
        assertEquals("rw", check(admin, gadget));
        assertEquals("--", check(other, new GadgetDAO(2, "g", null, "olga", "deny all;")));
        // The same ACL gives both rights to the user it allows, and none to the viewer, whom it
        // denies by role.
        assertEquals("rw", check(other, new GadgetDAO(3, "g", null, "olga", "deny roles[viewer]; allow bob")));
        assertEquals("--", check(viewer, new GadgetDAO(3, "g", null, "olga", "deny roles[viewer]; allow bob")));
    }

    @Test
    public void answersForTheGivenPrincipalNotTheCaller() throws Exception {
        asUser(other, () -> {
            // The environment answers for the subject it is given, not for the subject running the
            // code.
            UserEnvironment eve = UserEnvironmentFactory.getUserEnvironment().createUserEnvironment(subject("eve", "ora_uim_partitionwest"));
            assertEquals("eve", eve.getUserName());
            assertEquals("eve", eve.getUserPrincipal().getName());
            assertEquals("[west]", eve.getPartitions().toString());
            Acl acl = new Acl("g", new WLSUserImpl("bob"));
            // Only the read grant names eve; eve is not in staff, so the write grant does not
            // reach that principal.
            AclParser.parse(new WLSUserImpl("bob"), acl, "allow w=staff; allow r=eve");
            assertEquals("[read]", Collections.list(acl.getPermissions(new WLSUserImpl("eve"))).toString());
            return null;
        });
    }

    @Test
    public void refusesEntitiesOfPartitionsTheUserCannotSee() throws Exception {
        GadgetDAO west = new GadgetDAO(4, "g", "west", "olga", null);
        // A west gadget is refused to the east-only subject, an east/south one is allowed, and
        // admin sees any partition.
        assertEquals("--", check(other, west));
        assertEquals("rw", check(other, new GadgetDAO(5, "g", "east/south", "olga", null)));
        assertEquals("rw", check(admin, west));
        asUser(other, () -> {
            try {
                UserEnvironmentFactory.getUserEnvironment().checkPermissions("read", west);
                fail("west is not bob's");
            } catch (AccessControlException expected) {
                // checkPermissions throws AccessControlException with a message naming the user.
                assertEquals("User bob has no access to the partition of this entity.", expected.getMessage());
            }
            return null;
        });
    }
}
