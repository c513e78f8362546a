/*
 * Carries a policy's name and reusable flag through plain accessors. The name stays null and
 * reusable stays false until their setters are called.
 */
package oracle.communications.inventory.api.framework.policy.impl;

import oracle.communications.inventory.api.framework.policy.InventoryPolicy;

/**
 * Base class of the named inventory policies.
 */
public class InventoryPolicyImpl implements InventoryPolicy {

	private String name;
	private boolean reusable;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setReusable(boolean reusable) {
		this.reusable = reusable;
	}

	public boolean isReusable() {
		return reusable;
	}
}
