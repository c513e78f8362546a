package oracle.communications.inventory.api;

import oracle.communications.platform.persistence.Persistent;

/**
 * <p>A EntityRowLock provides a mechanism to lock a business entity by introducing a row in EntityRowLock table, 
 * which can used for updating rather than locking the business entity table.
 *</p>
 */
public interface EntityRowLock extends Persistent, TimeBound {
  	
	
	/**
	 * Return the id of the business entity  being locked.
	 * @return EntityId
	 */
	public long getLockedEntityId();

	/**
	 * Set the id of the business entity being locked.
	 * @param lockedEntityId
	 */
	public void setLockedEntityId(long lockedEntityId);
	
}
