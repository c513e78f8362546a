/*
 * Exercises the inventory finder against rows that insertRows commits once for the whole class:
 * four gadgets, a row lock on one of them, and four part specifications. Each test runs its finder
 * calls through as, so the finder sees a user environment with that subject's roles and
 * partitions. Results are reduced by names to sorted name lists and compared as strings. The tests
 * cover positional JPQL and SQL, lookups by field, id and name, counts, ranges, lock and state
 * filtering, partition filtering and custom JPQL taken from search criteria.
 */
package oracle.communications.inventory.api.framework.persistence.impl;

import static oracle.communications.inventory.api.TestServer.asUser;
import static oracle.communications.inventory.api.TestServer.subject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.persistence.EntityManager;
import javax.persistence.NonUniqueResultException;
import javax.security.auth.Subject;

import oracle.communications.inventory.api.ObjectState;
import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.entity.Gadget;
import oracle.communications.inventory.api.entity.GadgetDAO;
import oracle.communications.inventory.api.entity.GadgetRowLock;
import oracle.communications.inventory.api.entity.PartSpecification;
import oracle.communications.inventory.api.entity.PartSpecificationDAO;
import oracle.communications.inventory.api.framework.policy.impl.LockPolicyImpl;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.EntityField;
import oracle.communications.platform.persistence.impl.PersistenceManagerBean;

import org.junit.BeforeClass;
import org.junit.Test;

import weblogic.security.principal.WLSUserImpl;

/**
 * The finder on the shipped start's persistence unit, with the test entities.
 */
public class InventoryFinderImplTest {

    /**
     * Granted uimuser in insertRows; in the partition test it is the only subject that sees the
     * west gadget.
     */
    static final Subject admin = subject("admin");
    /**
     * Holds the partitioneast group: it sees the gadgets with no partition, east and east/sub but
     * not west, so access to a partition reaches the partitions below it.
     */
    static final Subject bob = subject("bob", "ora_uim_partitioneast");
    /**
     * Has no partition group and no granted role, so it sees only the gadget whose partition is
     * null.
     */
    static final Subject carol = subject("carol");

    @BeforeClass
    public static void insertRows() throws Exception {
        // The server must be up before the role grant and the persistence manager are used.
        TestServer.start();
        TestServer.grantRole("uimuser", new WLSUserImpl("admin"));
        EntityManager em = new PersistenceManagerBean().getPersistenceManager();
        // All rows go in one transaction and the class never deletes them, so every test reads the
        // same committed data.
        em.getTransaction().begin();
        // In the queries below the arguments act as id, name, partition, owner and ACL: alpha has
        // no partition, gamma sits below east, and every gadget has the same owner.
        em.persist(new GadgetDAO(1, "alpha", null, "alice", null));
        em.persist(new GadgetDAO(2, "beta", "east", "alice", null));
        em.persist(new GadgetDAO(3, "gamma", "east/sub", "alice", null));
        em.persist(new GadgetDAO(4, "delta", "west", "alice", null));
        // The lock points at gadget 4, delta, which is why filtering existing locks later leaves
        // only alpha, beta and gamma.
        GadgetRowLock lock = new GadgetRowLock();
        lock.setEntityId(40);
        lock.setLockedEntityId(4);
        em.persist(lock);
        // Two specifications share the name nut, so findByName must fail as non-unique; screw is
        // PLANNED and is the one the default search drops, while the QUEUED nut stays.
        em.persist(new PartSpecificationDAO(10, "bolt", ObjectState.ACTIVE));
        em.persist(new PartSpecificationDAO(11, "screw", ObjectState.PLANNED));
        em.persist(new PartSpecificationDAO(12, "nut", ObjectState.ACTIVE));
        em.persist(new PartSpecificationDAO(13, "nut", ObjectState.QUEUED));
        em.getTransaction().commit();
    }

    /**
     * Treats any entity that is not a GadgetDAO as a PartSpecificationDAO, and sorts the names so
     * the assertions do not depend on the order the query returns.
     */
    static List<String> names(Collection<?> entities) {
        List<String> names = new ArrayList<String>();
        for (Object entity : entities) {
            names.add(entity instanceof GadgetDAO ? ((GadgetDAO) entity).getName() : ((PartSpecificationDAO) entity).getName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Runs the action as the subject and hands back its result, so each test body can read its
     * finder results inside the user environment.
     */
    static <T> T as(Subject subject, Callable<T> action) throws Exception {
        return asUser(subject, action);
    }

    @Test
    public void findsByJpqlAndSqlWithPositionalParameters() throws Exception {
        as(admin, () -> {
            InventoryFinderImpl finder = new InventoryFinderImpl();
            // The unnamed ? markers take the varargs in order: beta for the first, delta for the
            // second.
            assertEquals("[beta, delta]", names(finder.find("SELECT o FROM Gadget o WHERE o.name = ? OR o.name = ?", "JPQL", "beta", "delta")).toString());
            // A null language still runs the text as JPQL here, and the id is passed as a Long to
            // match entityId.
            assertEquals("[gamma]", names(new InventoryFinderImpl().find("SELECT o FROM Gadget o WHERE o.entityId = ?", null, 3L)).toString());
            // With SQL the rows are plain column values, so the raw list prints as [alpha] without
            // going through names.
            assertEquals("[alpha]", new InventoryFinderImpl().find("SELECT NAME FROM GADGET WHERE ENTITYID = ?", "SQL", 1L).toString());
            // A query with no match gives an empty collection, not null.
            assertTrue(new InventoryFinderImpl().find("SELECT o FROM Gadget o WHERE o.name = ?", "JPQL", "nothing").isEmpty());

            // fetchResult binds each map value to the ? at that 1-based position.
            Map<Integer, String> params = new HashMap<Integer, String>();
            params.put(1, "east");
            // Only beta has the partition east exactly; gamma's east/sub does not equal it.
            assertEquals("[beta]", new InventoryFinderImpl().fetchResult("SELECT NAME FROM GADGET WHERE PARTITION = ?", params).toString());
            return null;
        });
    }

    @Test
    public void answersNullToAQueryWithoutItsParameters() throws Exception {
        as(admin, () -> {
            // Too few arguments for the ? markers, or a language the finder does not know, yield
            // null rather than an exception, while an empty query yields an empty collection.
            assertNull(new InventoryFinderImpl().find("SELECT o FROM Gadget o WHERE o.name = ?", "JPQL"));
            assertNull(new InventoryFinderImpl().find("SELECT o FROM Gadget o WHERE o.name = ? AND o.id = ?", "JPQL", "beta"));
            assertNull(new InventoryFinderImpl().find("SELECT o FROM Gadget o", "XPATH"));
            assertTrue(new InventoryFinderImpl().find("", "JPQL").isEmpty());
            return null;
        });
    }

    @Test
    public void getsByFieldsAndFindsByIdAndName() throws Exception {
        as(admin, () -> {
            // With one field, get returns the single matching entity, or null when no row matches.
            assertEquals("beta", ((GadgetDAO) new InventoryFinderImpl().get(new EntityField("name"), "beta", Gadget.class)).getName());
            assertNull(new InventoryFinderImpl().get(new EntityField("name"), "nothing", Gadget.class));
            // LinkedHashMap keeps the criteria in insertion order; both must hold, so of the east
            // gadgets only beta qualifies.
            Map<EntityField, Object> criteria = new LinkedHashMap<EntityField, Object>();
            criteria.put(new EntityField("owner"), "alice");
            criteria.put(new EntityField("partition"), "east");
            assertEquals("[beta]", names(new InventoryFinderImpl().get(criteria, Gadget.class)).toString());
            // The id string G3 finds gamma, and G9, with no row behind it, finds an empty
            // collection.
            assertEquals("[gamma]", names(new InventoryFinderImpl().findById(Gadget.class, "G3")).toString());
            assertTrue(new InventoryFinderImpl().findById(Gadget.class, "G9").isEmpty());
            return null;
        });
    }

    @Test
    public void findsBySpecificationNameAsASingleResult() throws Exception {
        as(admin, () -> {
            // findByName returns a collection even though it expects at most one match.
            assertEquals("[bolt]", names(new InventoryFinderImpl().findByName(PartSpecification.class, "bolt")).toString());
            assertTrue(new InventoryFinderImpl().findByName(PartSpecification.class, "washer").isEmpty());
            // Two nut specifications make the single-result lookup throw NonUniqueResultException
            // instead of choosing one.
            try {
                new InventoryFinderImpl().findByName(PartSpecification.class, "nut");
                fail("two specifications of one name");
            } catch (NonUniqueResultException expected) {
            }
            // Gadget is not a specification type, yet it still resolves by name.
            assertEquals("[beta]", names(new InventoryFinderImpl().findByName(Gadget.class, "beta")).toString());
            // Persistent is not an entity type, so the lookup throws IllegalArgumentException.
            try {
                new InventoryFinderImpl().findByName(Persistent.class, "beta");
                fail("not an entity type");
            } catch (IllegalArgumentException expected) {
            }
            return null;
        });
    }

    @Test
    public void countsTheMatches() throws Exception {
        as(admin, () -> {
            InventoryFinderImpl finder = new InventoryFinderImpl();
            // The result class and the filter are set before counting, and the filter's named
            // parameter is bound through addParameter.
            finder.setResultClass(Gadget.class);
            finder.setJPQLFilter("o.owner = :owner");
            finder.addParameter("owner", "alice");
            // All four gadgets share that owner and admin sees every partition, so the count is 4.
            assertEquals(Long.valueOf(4), finder.findTotalCounts());
            // The text passed here leaves the count unchanged.
            assertEquals(Long.valueOf(4), finder.findTotalCounts("ignored text search"));
            // Each gadget is a single row, so a distinct count gives the same 4.
            finder.setDistinct(true);
            assertEquals(Long.valueOf(4), finder.findTotalCounts());
            // Counts the rows the given SQL returns: beta and gamma have partitions starting with
            // east, so 2.
            assertEquals(Long.valueOf(2), new InventoryFinderImpl().findNativeSQLTotalCounts("SELECT * FROM GADGET WHERE PARTITION LIKE 'east%'"));
            // A query that returns no rows counts 0, not null.
            assertEquals(Long.valueOf(0), new InventoryFinderImpl().findNativeSQLTotalCounts("SELECT * FROM GADGET WHERE 1 = 0"));
            return null;
        });
    }

    @Test
    public void appliesAnInclusiveRange() throws Exception {
        as(admin, () -> {
            InventoryFinderImpl finder = new InventoryFinderImpl();
            finder.setResultClass(Gadget.class);
            // The range includes both ends, so 1 to 2 yields two of the four gadgets.
            finder.setRange(1, 2);
            assertEquals(2, finder.findMatches().size());
            return null;
        });
    }

    @Test
    public void filtersRowLocksAndObjectStates() throws Exception {
        as(admin, () -> {
            InventoryFinderImpl finder = new InventoryFinderImpl();
            InventorySearchCriteriaImpl criteria = new InventorySearchCriteriaImpl();
            LockPolicyImpl lockPolicy = new LockPolicyImpl();
            // With filterExistingLocks on, gadgets that have a row lock are left out, so delta
            // disappears.
            lockPolicy.setFilterExistingLocks(true);
            criteria.setLockPolicy(lockPolicy);
            finder.setInventorySearchCriteria(criteria);
            finder.setResultClass(Gadget.class);
            assertEquals("[alpha, beta, gamma]", names(finder.findMatches()).toString());

            // Without any criteria the specification search still drops the PLANNED screw, while
            // both nuts remain.
            finder = new InventoryFinderImpl();
            finder.setResultClass(PartSpecification.class);
            assertEquals("[bolt, nut, nut]", names(finder.findMatches()).toString());
            return null;
        });
    }

    @Test
    public void filtersByThePartitionsOfTheUser() throws Exception {
        // The same search runs under each subject, so the results differ only by that subject's
        // roles and partitions.
        Callable<String> all = () -> {
            InventoryFinderImpl finder = new InventoryFinderImpl();
            finder.setResultClass(Gadget.class);
            return names(finder.findMatches()).toString();
        };
        assertEquals("[alpha, beta, delta, gamma]", as(admin, all));
        assertEquals("[alpha, beta, gamma]", as(bob, all));
        assertEquals("[alpha]", as(carol, all));
        // Plain find queries get the same partition filtering as findMatches.
        assertEquals("[alpha]", as(carol, () -> names(new InventoryFinderImpl().find("SELECT o FROM Gadget o", "JPQL")).toString()));
    }

    @Test
    public void addsTheCustomJpqlOfTheSearchCriteria() throws Exception {
        as(admin, () -> {
            InventoryFinderImpl finder = new InventoryFinderImpl();
            InventorySearchCriteriaImpl criteria = new InventorySearchCriteriaImpl();
            // The custom JPQL refers to the entity as o and uses a named parameter supplied by the
            // criteria.
            criteria.setCustomJPQL("o.name LIKE :pattern");
            criteria.addCustomParameter("pattern", "%a");
            finder.setResultClass(Gadget.class);
            // processCustomJPQL copies the criteria's JPQL into the finder's filter.
            finder.processCustomJPQL(criteria);
            assertEquals("o.name LIKE :pattern", finder.getJPQLFilter());
            // Every gadget name ends in a, so the pattern %a keeps all four.
            assertEquals("[alpha, beta, delta, gamma]", names(finder.findMatches()).toString());
            return null;
        });
    }
}
