package oracle.communications.inventory.api;

import java.io.Serializable;

/**
 * This class is used to lookup an LifeCycleManagedActions. The purpose of this class is to 
 * mimic the same lookup key as the object being saved into the hashmap.
 * 
 */
public class LifeCycleManagedActionsKey implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * This is the cached hash, where zero means not yet computed. A hash that comes out as zero is
	 * therefore recomputed on every call.
	 */
	private volatile int hashCode = 0;
	private static String LS = System.getProperty("line.separator");
	private Class entityType;
	private boolean assignable;
	private Class specType;
	private String specName;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof LifeCycleManagedActionsKey)) {
			return false;
		}
		LifeCycleManagedActionsKey key = (LifeCycleManagedActionsKey) obj;
		// Types are compared by class name, not identity. Assignable is not compared, so keys that
		// differ only in it are equal.
		if (((specType == null) ? key.specType == null : key.specType != null && specType.getName()
				.equals(key.specType.getName()))
				&& ((specName == null) ? key.specName == null : specName
						.equals(key.specName))
				&& ((entityType == null) ? key.entityType == null : key.entityType != null && entityType
						.getName().equals(key.entityType.getName()))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (hashCode == 0) {
			// With every field null the hash is 17. Each non-null field is folded in as 37 times
			// the running result plus that field's hash.
			int result = 17;
			if (entityType != null) {
				result = 37 * result + entityType.getName().hashCode();
			}
			if (specType != null) {
				result = 37 * result + specType.getName().hashCode();
			}
			if (specName != null) {
				result = 37 * result + specName.hashCode();
			}
			hashCode = result;
		}
		return hashCode;
	}

	/**
	 * Retrieve an entity type.
	 * 
	 * @return an entity type.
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
		// Each identity setter clears the cache. Changing a key while it sits in a hash map leaves
		// it filed under its old hash.
		resetHashCode();
	}

	/**
	 * This returns the cached value without computing it, so it is zero until hashCode has run.
	 */
	public int getHashCode() {
		return hashCode;
	}

	public void resetHashCode() {
		this.hashCode = 0;
	}

	/**
	 * Retrieve a specification name.
	 * 
	 * @return a specification name.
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
		resetHashCode();
	}

	/**
	 * Retrieve a specification type.
	 * 
	 * @return A specification type.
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
		resetHashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\t\tentityType: " + entityType + LS);
		sb.append("\t\tassignable: " + assignable + LS);
		sb.append("\t\tspecType: " + specType + LS);
		sb.append("\t\tspecName: " + specName + LS);
		sb.append("\t\thashCode: " + hashCode() + LS);
		return sb.toString();
	}

	/**
	 * Retrieve an indicator if entity is specification type or instance.
	 * 
	 * @return A boolean indicator if entity is specification type or instance.
	 */
	public boolean isAssignable() {
		return assignable;
	}

	/**
	 * Assign an indicator if entity is specification type or instance.
	 * 
	 * @param assignable A boolean indicator if entity is specification type or instance.
	 */
	public void setAssignable(boolean assignable) {
		// No cache reset is needed here, because assignable is left out of equals and hashCode.
		this.assignable = assignable;
	}
}
