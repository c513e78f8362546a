package oracle.communications.inventory.api.framework.policy;

import java.util.Collection;

import oracle.communications.inventory.api.framework.persistence.InventoryFinder;
import oracle.communications.inventory.api.framework.persistence.InventorySearchCriteria;

/**
 * Pluggable locking: an implementation gets the search criteria, a finder and this policy, and
 * returns the resulting collection.
 */
public interface LockStrategy {
	//user will be required to implement this interface to implement a custom locking strategy using policy approach
	
	public Collection lockResources(InventorySearchCriteria is, InventoryFinder inventoryFinder, LockPolicy lockPolicy);
}
