package oracle.communications.inventory.api;

import java.io.Serializable;
import java.util.HashSet;

/**
 * This class holds transition information between two statuses.
 */
public class StateTransition implements Serializable {
	private static final long serialVersionUID = 1L;
	private static String LS = System
			.getProperty("line.separator");
	/**
	 * Because this is a HashSet, adding an equal status twice keeps one entry. getFromValues hands
	 * out this live set.
	 */
	private HashSet<Object> fromValues = new HashSet<Object>();
	private Object toValue;

	/**
	 * Retrieve a set of statuses that an entity can transit from. 
	 * 
	 * @return a set of statuses.
	 */
	public HashSet<Object> getFromValues() {
		return fromValues;
	}

	/**
	 * Assign a set of statuses that an entity can transit from.
	 * 
	 * @param fromValues A set of statuses.
	 */
	public void setFromValues(HashSet<Object> fromValues) {
		this.fromValues = fromValues;
	}

	/**
	 * Add a status that an entity can transit from.
	 * 
	 * @param from A status that an entity can transit from.
	 */
	public void addFromValue(Object from) {
		fromValues.add(from);
	}

	/**
	 * Retrieve a target status that an entity can transit to.
	 * 
	 * @return A target status that an entity can transit to.
	 */
	public Object getToValue() {
		return toValue;
	}

	/**
	 * Assign a target value that an entity can transit to.
	 * 
	 * @param to A target value that an entity can transit to.
	 */
	public void setToValue(Object to) {
		this.toValue = to;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\t\tfromValues: " + LS);
		for (Object from : fromValues) {
			sb.append("\t\t\t" + from.toString() + LS);
		}
		// A null target prints as null, and each from value gets its own line above it.
		String value = null;
		if (toValue != null) {
			value = toValue.toString();
		}
		sb.append("\t\ttoValue: " + value + LS);
		return sb.toString();
	}
}
