/*
 * Entity recording, as an EntityRowLock, the entity id of the row it locks.
 */
package oracle.communications.inventory.api.entity;

import javax.persistence.Entity;

import oracle.communications.inventory.api.EntityRowLock;

@Entity(name = "GadgetRowLock")
public class GadgetRowLock extends TestEntity implements EntityRowLock {
    private long lockedEntityId;

    public long getLockedEntityId() { return lockedEntityId; }
    public void setLockedEntityId(long lockedEntityId) { this.lockedEntityId = lockedEntityId; }
}
