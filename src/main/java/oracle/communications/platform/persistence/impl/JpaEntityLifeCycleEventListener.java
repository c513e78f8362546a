package oracle.communications.platform.persistence.impl;

/**
 * Base of the JPA entity listeners; subclasses annotate the callbacks they use.
 */
public class JpaEntityLifeCycleEventListener {

    /**
     * Empty hooks; each receives the entity, and a subclass overrides only the callbacks it needs.
     */
    public void postLoad(Object object) {
    }

    public void postPersist(Object object) {
    }

    public void postRemove(Object object) {
    }

    public void postUpdate(Object object) {
    }

    public void prePersist(Object object) {
    }

    public void preRemove(Object object) {
    }

    public void preUpdate(Object object) {
    }
}
