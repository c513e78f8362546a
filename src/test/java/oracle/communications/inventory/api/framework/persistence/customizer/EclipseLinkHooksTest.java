/*
 * Puts cache and affinity settings into the system configuration, starts the test server, then
 * checks through EclipseLink's session what the persistence unit's hooks did. It looks at cache
 * size, type, isolation and expiry on the descriptors, a partitioning policy on the listed entity
 * only, the added connection pools, the entity lifecycle listener's log, a query property on
 * read-all queries, and cache invalidation after a rollback. The settings must be in place before
 * TestServer.start, and logging from the listener package is recorded into entityEvents from then
 * on.
 */
package oracle.communications.inventory.api.framework.persistence.customizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.Query;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.entity.BusinessInteractionDAO;
import oracle.communications.inventory.api.entity.GadgetDAO;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.persistence.affinity.ExtendedHashPartitioningPolicy;
import oracle.communications.inventory.api.framework.security.impl.SecurityRepositoryImpl;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.impl.PersistenceManagerBean;

import org.apache.log4j.Logger;
import org.eclipse.persistence.config.CacheIsolationType;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.descriptors.invalidation.TimeToLiveCacheInvalidationPolicy;
import org.eclipse.persistence.internal.identitymaps.FullIdentityMap;
import org.eclipse.persistence.jpa.JpaHelper;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The EclipseLink hooks the persistence unit registers, with the system configuration of this JVM.
 */
public class EclipseLinkHooksTest {

    /**
     * Each logged message is cut at its first colon.
     */
    static final List<String> entityEvents = new ArrayList<String>();

    @BeforeClass
    public static void deployWithCacheAndAffinitySettings() throws Exception {
        // The settings change in memory only, and they have to be set before TestServer.start
        // below.
        Properties config = SystemConfig.getInstance().getConfig();
        config.setProperty("system.cache.size", "321");
        config.setProperty("system.cache.type", "FULL");
        config.setProperty("system.cache.isolation", "PROTECTED");
        config.setProperty("system.cache.expiry", "60000");
        config.setProperty("uim.affinity.configuration.enabled", "true");
        // Both pools use the same data source, so partitioning can be checked without a second
        // database.
        config.setProperty("uim.affinity.connectionpool.name.1", "poolA,poolB");
        config.setProperty("uim.affinity.connectionpool.poolA.datasource", "jdbc/InventoryDataSource");
        config.setProperty("uim.affinity.connectionpool.poolB.datasource", "jdbc/InventoryDataSource");
        config.setProperty("eclipselink.jdbc.exclusive-connection.mode", "Transactional");
        // The policy named byName hashes on NAME across both pools with the given class, and it
        // applies only to Gadget.
        config.setProperty("uim.affinity.policy.name.1", "byName");
        config.setProperty("uim.affinity.byName.key", "NAME");
        config.setProperty("uim.affinity.byName.connectionpools", "poolA,poolB");
        config.setProperty("uim.affinity.byName.algorithm", ExtendedHashPartitioningPolicy.class.getName());
        config.setProperty("uim.affinity.byName.entity.list", "Gadget");
        // The regex drops everything from the first colon onward, so messages can be compared by
        // their leading text.
        TestServer.record(Logger.getLogger("oracle.communications.inventory.api.framework.listener"), entityEvents,
                event -> event.getRenderedMessage().replaceAll(":.*", ""));
        // Started last, after the settings and the recorder, so that deployment sees both.
        TestServer.start();
    }

    /**
     * Reads the descriptor from the server session behind a new persistence manager.
     */
    static ClassDescriptor descriptor(Class<?> entityClass) {
        return JpaHelper.getEntityManager(new PersistenceManagerBean().getPersistenceManager()).getServerSession()
                .getDescriptor(entityClass);
    }

    @Test
    public void customizesEveryDescriptorWithTheSystemCacheSettingsAndAffinityPolicies() {
        ClassDescriptor gadget = descriptor(GadgetDAO.class);
        assertEquals(321, gadget.getIdentityMapSize());
        assertEquals(FullIdentityMap.class, gadget.getIdentityMapClass());
        assertEquals(CacheIsolationType.PROTECTED, gadget.getCacheIsolation());
        // The 60000 expiry shows up as a time-to-live invalidation policy of that many
        // milliseconds.
        assertEquals(60000, ((TimeToLiveCacheInvalidationPolicy) gadget.getCacheInvalidationPolicy()).getTimeToLive());
        assertTrue(gadget.getPartitioningPolicy() instanceof ExtendedHashPartitioningPolicy);
        // BusinessInteraction is not in the entity list, so it gets no partitioning policy.
        assertNull(descriptor(BusinessInteractionDAO.class).getPartitioningPolicy());
        assertNotNull(JpaHelper.getEntityManager(new PersistenceManagerBean().getPersistenceManager()).getServerSession()
                .getConnectionPool("poolB"));
    }

    @Test
    public void callsTheEntityListenerAndLoadsBusinessInteractionsById() {
        EntityManager em = new PersistenceManagerBean().getPersistenceManager();
        em.getTransaction().begin();
        BusinessInteractionDAO interaction = new BusinessInteractionDAO();
        interaction.setEntityId(70);
        interaction.setId("BI-70");
        em.persist(interaction);
        em.getTransaction().commit();
        // The recorded message, cut at its colon, shows that the lifecycle listener ran on
        // persist.
        assertTrue(entityEvents.toString(), entityEvents.contains("InventoryEntityLifeCycleListener In postPersist"));
        assertEquals(70, new SecurityRepositoryImpl().loadBusinessInteraction("BI-70").getEntityId());
        // An unknown id gives null rather than an exception.
        assertNull(new SecurityRepositoryImpl().loadBusinessInteraction("BI-71"));
    }

    @Test
    public void marksReadAllQueriesForDistinctDetection() {
        Query query = new PersistenceManagerBean().getPersistenceManager().createQuery("SELECT o FROM Gadget o");
        query.getResultList();
        // The property is read from the read-all query behind the JPA query after it has run.
        assertEquals("true", JpaHelper.getReadAllQuery(query).getProperty("DISABLE_DISTINCT_AUTO_DETECT"));
    }

    @Test
    public void invalidatesTheCacheWhenATransactionRollsBack() throws Exception {
        EntityManager em = new PersistenceManagerBean().getPersistenceManager();
        em.getTransaction().begin();
        em.persist(new GadgetDAO(80, "cached", null, "alice", null));
        em.getTransaction().commit();
        try (Connection connection = Utils.getConnection(true, false)) {
            // The row is updated through JDBC, outside EclipseLink, so the shared cache still
            // holds the old name.
            connection.createStatement().executeUpdate("UPDATE GADGET SET NAME = 'changed' WHERE ENTITYID = 80");
        }
        em.clear();
        // clear empties only the persistence context, so find is answered from the shared cache
        // with the old name.
        assertEquals("cached", em.find(GadgetDAO.class, 80L).getName());

        TestServer.asUser(TestServer.subject("alice"), () -> {
            em.getTransaction().begin();
            em.persist(new GadgetDAO(81, "rolled back", null, "alice", null));
            em.flush();
            em.getTransaction().rollback();
            return null;
        });
        em.clear();
        // Rolling back the unrelated insert is expected to invalidate the shared cache, so this
        // find reads the directly updated row from the database.
        assertEquals("changed", em.find(GadgetDAO.class, 80L).getName());
    }
}
