package oracle.communications.inventory.api;

import java.util.HashSet;
import java.util.Set;

/**
 * This extension of the Versioned interface identifies an object having life-cycle status.
 * 
 * @param <E> A parameterized Version interface.
 *  
 */
public interface BusinessInteractionEnabled<E extends Version> extends Versioned<E> {
	
	public Set<? extends Version> getVersions();
	
	/**
	 * The setter needs a HashSet of E, while the getter returns any Version set.
	 */
	public void setVersions(HashSet<E> versions);
	       
}
