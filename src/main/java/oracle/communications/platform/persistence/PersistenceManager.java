package oracle.communications.platform.persistence;

import javax.persistence.EntityManager;

/**
 * Gives the entity manager of the inventory persistence unit.
 */
public interface PersistenceManager {

    /**
     * The calling thread's entity manager, opened again if it was closed.
     */
    public EntityManager getPersistenceManager();
}
