/*
 * Hooks into JPA entity life-cycle callbacks and adds debug tracing on top of the inherited
 * platform listener. Each of the seven overridden callbacks (load, pre/post persist, update and
 * remove) first delegates to the superclass, then writes a debug line naming the callback and the
 * entity. No state is kept besides the shared logger, so callback order is whatever the
 * persistence provider drives.
 */
package oracle.communications.inventory.api.framework.listener;

import javax.persistence.PostLoad;
import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;
import javax.persistence.PrePersist;
import javax.persistence.PreRemove;
import javax.persistence.PreUpdate;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.platform.persistence.impl.JpaEntityLifeCycleEventListener;

/**
 * Common entity life cycle event listener
 *
 */
public class InventoryEntityLifeCycleEventListener extends
        JpaEntityLifeCycleEventListener {

    /**
     * One static logger named after this class serves every listener instance the provider
     * creates.
     */
    private final static Log log = LogFactory.getLog(InventoryEntityLifeCycleEventListener.class);

    /**
     * The JPA annotation on each override is what lets the provider invoke it for the matching
     * event.
     */
    @Override
    @PostLoad
    public void postLoad(Object object) {    	
        // Delegating first keeps the inherited handling; the log line then reflects the entity
        // after it ran.
        super.postLoad(object);
        // The guard avoids concatenating the entity, and so calling its toString, when debug
        // output is off.
        if (log.isDebugEnabled()) {
            log.debug("", "InventoryEntityLifeCycleListener In postLoad: " + object);
        }
    }

    @Override
    @PostPersist
    public void postPersist(Object object) {
        super.postPersist(object);
        if (log.isDebugEnabled()) {
            log.debug("", "InventoryEntityLifeCycleListener In postPersist: " + object);
        }
    }

    @Override
    @PostRemove
    public void postRemove(Object object) {

        super.postRemove(object);
        if (log.isDebugEnabled()) {
            log.debug("", "InventoryEntityLifeCycleListener In postRemove: " + object);
        }
    }

    @Override
    @PostUpdate
    public void postUpdate(Object object) {
        super.postUpdate(object);
        if (log.isDebugEnabled()) {
            log.debug("", "InventoryEntityLifeCycleListener In postUpdate: " + object);
        }
    }

    @Override
    @PrePersist
    public void prePersist(Object object) {

        super.prePersist(object);
        if (log.isDebugEnabled()) {
            log.debug("", "InventoryEntityLifeCycleListener In prePersist: " + object);
        }
    }

    @Override
    @PreRemove
    public void preRemove(Object object) {

        super.preRemove(object);
        if (log.isDebugEnabled()) {
            log.debug("", "InventoryEntityLifeCycleListener In preRemove: " + object);
        }
    }

    @Override
    @PreUpdate
    public void preUpdate(Object object) {
        super.preUpdate(object);
        if (log.isDebugEnabled()) {
            log.debug("", "InventoryEntityLifeCycleListener In preUpdate: " + object);
        }
    }    
}
