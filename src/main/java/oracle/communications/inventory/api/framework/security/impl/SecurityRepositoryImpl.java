package oracle.communications.inventory.api.framework.security.impl;

import java.util.List;

import oracle.communications.inventory.api.framework.security.SecurityRepository;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.PersistenceManagerBean;

/**
 * Loads the business interactions of the user environments from the inventory persistence unit.
 */
public class SecurityRepositoryImpl implements SecurityRepository {

    /**
     * Returns the business interaction with the given id, or null if there is none.
     */
    public Persistent loadBusinessInteraction(String id) {
        // Uses the calling thread's entity manager, so the lookup sees that thread's persistence
        // context.
        List<?> found = new PersistenceManagerBean().getPersistenceManager()
                .createQuery("SELECT o FROM BusinessInteraction o WHERE o.id = :id")
                .setParameter("id", id).getResultList();
        // An unknown id gives null rather than the NoResultException that getSingleResult would
        // throw.
        return found.isEmpty() ? null : (Persistent) found.get(0);
    }
}
