/*
 * Holds the settings for a lock request: a resource count, an expiry instant, a flag for filtering
 * existing locks and a LockStrategy. The validating setters report bad input through
 * log.validationException. The maximum row count and the default expiry come from SystemConfig,
 * falling back to 100 rows and 30000 ms.
 */
package oracle.communications.inventory.api.framework.policy.impl;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.inventory.api.framework.policy.LockStrategy;
import oracle.communications.inventory.api.util.Utils;

public class LockPolicyImpl extends InventoryPolicyImpl implements LockPolicy {

	private static Log log = LogFactory.getLog();
	/**
	 * Zero is the default count, and setNumberOfResources accepts zero without the maximum check.
	 */
	private long noOfResources = 0; // Default is set to zero
	/**
	 * Stays null until a setter runs or getExpirationTimeStamp first reads it.
	 */
	private Date expiry;
	private boolean filterExistingLocks = false; // Default is
									// set to false
	private LockStrategy lockingStrategy;

	/**
	 * @return the noOfResources
	 */
	public long getNumberOfResources() {
		return noOfResources;
	}

	/**
	 * @param noOfResources
	 *            the noOfResources to set
	 */
	public void setNumberOfResources(long noOfResources) throws ValidationException {
		// check for min record count
		if (noOfResources < 0) {
			log.validationException("consumer.minNoOfRecords",
					new IllegalArgumentException());
		}
		// zero skips the max check
		if (noOfResources == 0) {
			this.noOfResources =  noOfResources;
			return;
		}
		// check for max number of allowed locked rows
		long maxNoOfResources = SystemConfig.getInstance().getLongProperty(
				"lockPolicy.MaxSupportedRowLocks",
				100L);

		// Example: with the fallback maximum of 100, a request for 150 triggers
		// consumer.maxNoOfRecordsExeeded with 100 as its argument.
		if(noOfResources > maxNoOfResources){
			log.validationException("consumer.maxNoOfRecordsExeeded",
					new IllegalArgumentException(), maxNoOfResources);
		}
		this.noOfResources = noOfResources;
	}

	
	@Override
	public Date getExpirationTimeStamp() {
		// The expiry is computed on the first read as now plus
		// lockPolicy.defaultRowLockExpirationDuration (30000 ms by default) and then cached. Later
		// reads return that same instant and do not slide forward.
		if (expiry == null) {
			GregorianCalendar stateExpiry = new GregorianCalendar();
			int durationInMillis = SystemConfig.getInstance().getIntProperty(
					"lockPolicy.defaultRowLockExpirationDuration", 30000);
			stateExpiry.add(Calendar.MILLISECOND, durationInMillis);
			expiry = stateExpiry.getTime();
		}
		return expiry;
	}
	
	@Override
	public  void setExpiration(Date expiry) throws ValidationException {
		// reject dates in the past
		if (Utils.earlierThan(expiry, new Date())) {
			log.validationException("consumer.DateLessthanCurrentTime",
					new IllegalArgumentException());
		}
		this.expiry = expiry;
	}
	
	@Override
	public  void setExpiration(int millis) {
		
		// The offset counts from the moment of the call, so 5000 sets the expiry five seconds
		// after now. This overload does not run the past-date check of the Date overload.
		GregorianCalendar stateExpiry = new GregorianCalendar();
		stateExpiry.add(Calendar.MILLISECOND, millis);
		expiry = stateExpiry.getTime();
	}

	@Override
	public boolean isFilterExistingLocks() {
		return filterExistingLocks;
	}

	@Override
	public void setFilterExistingLocks(boolean filterExistingLocks) {
		this.filterExistingLocks = filterExistingLocks;
	}

	@Override
	public LockStrategy getLockingStrategy() {
		return lockingStrategy;
	}

	@Override
	public void setLockingStrategy(LockStrategy lockingStrategy) {
		this.lockingStrategy = lockingStrategy;
	}

}
