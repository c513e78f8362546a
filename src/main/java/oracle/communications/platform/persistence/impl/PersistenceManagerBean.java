/*
 * Hands each thread its own entity manager of the inventory unit, created lazily from one factory
 * shared by all instances. Because the per-thread cache is static, every PersistenceManagerBean on
 * the same thread returns the same manager.
 */
package oracle.communications.platform.persistence.impl;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import oracle.communications.platform.persistence.PersistenceManager;

/**
 * Gives each thread its entity manager of the "inventory" persistence unit.
 */
public class PersistenceManagerBean implements PersistenceManager {

    public static final String PERSISTENCE_UNIT = "inventory";

    private static EntityManagerFactory factory;

    private static final ThreadLocal<EntityManager> entityManagers = new ThreadLocal<EntityManager>();

    public EntityManager getPersistenceManager() {
        EntityManager em = entityManagers.get();
        // A manager that has been closed is replaced by a new one rather than reused.
        if (em == null || !em.isOpen()) {
            em = getFactory().createEntityManager();
            entityManagers.set(em);
        }
        return em;
    }

    /**
     * Synchronized so that concurrent first calls create only one factory. The factory is built on
     * first use, so a misconfigured unit fails at the first request rather than at class load.
     */
    private static synchronized EntityManagerFactory getFactory() {
        if (factory == null) {
            factory = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT);
        }
        return factory;
    }
}
