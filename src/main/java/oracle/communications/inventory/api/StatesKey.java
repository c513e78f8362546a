package oracle.communications.inventory.api;

import java.io.Serializable;

/**
 * This class is used to lookup a state transition. The purpose of this class is to 
 * mimic the same lookup key as the object being saved into the hashmap.
 * 
 */
public class StatesKey implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Zero means the hash has not been computed yet. A hash that comes out as zero is recomputed
	 * on every call.
	 */
	private volatile int hashCode = 0;
	private static String LS = System.getProperty("line.separator");
	private Class entityType;
	private Class specType;
	private String specName;
	private Object from;
	private Object to;

	/**
	 * This builds a new key through the setters and copies field references. The new key starts
	 * with an empty hash cache.
	 */
	public StatesKey clone() {
		StatesKey obj = new StatesKey();
		obj.setEntityType(this.getEntityType());
		obj.setSpecType(this.getSpecType());
		obj.setSpecName(this.getSpecName());
		obj.setFrom(this.getFrom());
		obj.setTo(this.getTo());
		return obj;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof StatesKey)) {
			return false;
		}
		StatesKey key = (StatesKey) obj;
		// Classes compare by name, and from and to compare by toString. So a state enum and a
		// String with the same text make equal keys, and ObjectState's toString is localized.
		if (((entityType == null) ? key.entityType == null : key.entityType != null && entityType
				.getName().equals(key.entityType.getName()))
				&& ((specType == null) ? key.specType == null : key.specType != null && specType
						.getName().equals(key.specType.getName()))
				&& ((specName == null) ? key.specName == null : specName
						.equals(key.specName))
				&& ((from == null) ? key.from == null : key.from != null && from.toString().equals(
						key.from.toString()))
				&& ((to == null) ? key.to == null : key.to != null && to.toString().equals(
						key.to.toString()))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		if (hashCode == 0) {
			// For example, with only specName "X" set, the hash is 37 * 17 + 88 = 717. Null fields
			// are skipped rather than hashed as zero.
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
			if (from != null) {
				result = 37 * result + from.toString().hashCode();
			}
			if (to != null) {
				result = 37 * result + to.toString().hashCode();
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
		// Every setter clears the cache. Change no field of a key already stored in a hash map, or
		// that key can no longer be found.
		resetHashCode();
	}

	/**
	 * This returns the cached value only, so it is zero until hashCode has run.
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
		sb.append("\t\tspecType: " + specType + LS);
		sb.append("\t\tspecName: " + specName + LS);
		sb.append("\t\tfrom: " + from + LS);
		sb.append("\t\tto: " + to + LS);
		sb.append("\t\thashCode: " + hashCode() + LS);
		return sb.toString();
	}

	/**
	 * Retrieve value to be transited from. 
	 * 
	 * @return value to be transited from.
	 */
	public Object getFrom() {
		return from;
	}

	/**
	 * Assign value to be transited from.
	 * 
	 * @param from A value to be transited from.
	 */
	public void setFrom(Object from) {
		this.from = from;
		resetHashCode();
	}

	/**
	 * Retrieve Status that an entity is transited to. 
	 * 
	 * @return An entity is transited to.
	 */
	public Object getTo() {
		return to;
	}

	/**
	 * Assign status that an entity is transited to.
	 * 
	 * @param to A status that an entity is transited to.
	 */
	public void setTo(Object to) {
		this.to = to;
		resetHashCode();
	}
}
