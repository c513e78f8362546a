/*
 * Declares the shared policy contract: a settable name and a reusable flag, with every policy
 * Serializable.
 */
package oracle.communications.inventory.api.framework.policy;

import java.io.Serializable;

public interface InventoryPolicy extends Serializable {
	public static final long serialVersionUID = 1L;
	
	public void setName(String name);
	
	public String getName();

	public void setReusable(boolean reusable);
	
	public boolean isReusable();
	
}
