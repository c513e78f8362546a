package oracle.communications.inventory.api;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This class holds the business actions that apply to an entity type
 * and/or a specification.
 * 
 */
public class LifeCycleManagedActions implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private static String LS = System
			.getProperty("line.separator");
	private Class entityType;
	private boolean assignable;
	private Class specType;
	private String specName;
	/**
	 * Because this is a HashSet, an action equal to one already present is not added again.
	 */
	private HashSet<Object> businessActions = new HashSet<Object>();

	/**
	 * Retrieve a key of this object.
	 * 
	 * @return a key of this object.
	 */
	public LifeCycleManagedActionsKey generateKey() {
		// A new key is built from the four identity fields on each call, and businessActions never
		// takes part. Later field changes do not reach a key already made.
		LifeCycleManagedActionsKey key = new LifeCycleManagedActionsKey();
		key.setEntityType(entityType);
		key.setAssignable(assignable);
		key.setSpecType(specType);
		key.setSpecName(specName);
		return key;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		String name = null;
		// A null entity or spec type prints as null instead of throwing.
		if (entityType != null) {
			name = entityType.getName();
		}
		sb.append("\tentityType: " + name + LS);
		sb.append("\tassignable: " + assignable + LS);
		name = null;
		if (specType != null) {
			name = specType.getName();
		}
		sb.append("\tspecType: " + name + LS);
		sb.append("\tspecName: " + specName + LS);
		sb.append("\tactions: ");
		// Actions are separated by spaces in HashSet iteration order, which need not match
		// insertion order.
		Iterator itr = businessActions.iterator();
		while (itr.hasNext()) {
			Object action = itr.next();
			sb.append(action.toString() + " ");
		}
		sb.append(LS + "\tkey: " + LS);
		// The key's own toString follows, including its hash code.
		sb.append(generateKey());
		return sb.toString();
	}

	/**
	 * Retrieve an indicator if entity is instance or type.
	 * 
	 * @return <code>true</code> if entity is instance.
	 */
	public boolean isAssignable() {
		return assignable;
	}

	/**
	 * Assign an indicator if entity is instance or type.
	 * 
	 * @param assignable <code>true</code> if entity is instance.
	 */
	public void setAssignable(boolean assignable) {
		this.assignable = assignable;
	}

	/**
	 * Retrieve a set of business actions. 
	 * 
	 * @return a set of business actions.
	 */
	public HashSet<Object> getBusinessActions() {
		return businessActions;
	}

	/**
	 * Assign a set of business actions.
	 * 
	 * @param businessActions A set of business actions.
	 */
	public void setBusinessActions(HashSet<Object> businessActions) {
		this.businessActions = businessActions;
	}

	/**
	 * Retrieve class of the entity to apply business state transition. 
	 * 
	 * @return class of the entity to apply business state transition.
	 */
	public Class getEntityType() {
		return entityType;
	}

	/**
	 * Assign an entity type. 
	 * 
	 * @param entityType An entity type.
	 */
	public void setEntityType(Class entityType) {
		this.entityType = entityType;
	}

	/**
	 * Retrieve specification name.
	 * 
	 * @return specification name.
	 */
	public String getSpecName() {
		return specName;
	}

	/**
	 * Assign a specification name.
	 * 
	 * @param specName A specification name.
	 */
	public void setSpecName(String specName) {
		this.specName = specName;
	}

	/**
	 * Retrieve specification type. 
	 * 
	 * @return specification type.
	 */
	public Class getSpecType() {
		return specType;
	}

	/**
	 * Assign a specification type.
	 * 
	 * @param specType A specification type.
	 */
	public void setSpecType(Class specType) {
		this.specType = specType;
	}
}
