/*
 * Extends the named, reusable policy contract with lock settings: how many resources to lock, when
 * locks expire, whether existing locks are filtered, and the LockStrategy to apply.
 */
package oracle.communications.inventory.api.framework.policy;

import java.util.Date;

import oracle.communications.inventory.api.exception.ValidationException;

public interface LockPolicy extends InventoryPolicy {
	public static final long serialVersionUID = 1L;

	abstract long getNumberOfResources();

	abstract void setNumberOfResources(long noOfResources)throws ValidationException;

	abstract Date getExpirationTimeStamp();

	/**
	 * Only the Date overload declares ValidationException; the int overload takes a millisecond
	 * offset and declares none.
	 */
	abstract void setExpiration(Date expiry) throws ValidationException;

	abstract void setExpiration(int millis);

	abstract boolean isFilterExistingLocks();

	abstract void setFilterExistingLocks(boolean filterExistingLocks);

	abstract void setLockingStrategy(LockStrategy lockingStrategy);

	abstract LockStrategy getLockingStrategy();

}
