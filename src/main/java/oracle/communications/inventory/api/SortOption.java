package oracle.communications.inventory.api;

/**
 * This class retrieves a search sort option for an attribute or characteristic.
 * 
 */
public class SortOption {
	private SortOrder sortOrder;
	private String sortProperty;
	private boolean characteristic;
	private String charEntityType;
	
	/**
	 * Construction for this object.
	 * 
	 * @param property a persistent attribute or characteristic.
	 * @param sortOrder  A sort order. 
	 * @param characteristic  <code>true</code> means that a name is a characteristic.
	 */
	public SortOption(String property, SortOrder sortOrder, boolean characteristic) {
		// The arguments are stored without checks. charEntityType stays null until
		// setCharEntityType is called.
		this.sortOrder = sortOrder;
		this.sortProperty = property;
		this.characteristic = characteristic;
	}
	
	/**
	 * Construction for this object.
	 * 
	 * @param property a persistent attribute (which can have a period separated path)
	 * @param sortOrder  A sort order. 
	 */
	public SortOption(String property, SortOrder sortOrder) {
		// This form leaves characteristic false, so the property is treated as an attribute path,
		// not a characteristic.
		this.sortOrder = sortOrder;
		this.sortProperty = property;
	}
	
	/**
	 * Retrieve a sort order for this object.
	 * 
	 * @return a sort order.
	 */
	public SortOrder getSortOrder() {
		return this.sortOrder;
	}
	
	/**
	 * Retrieve a sorting property name. 
	 * 
	 * @return a sorting property name.
	 */
	public String getSortProperty() {
		return this.sortProperty;
	}
	
	/**
	 * Tests is sorting property is a characteristic or not.
	 * @return <code>true</code> if property is a characteristic.
	 */
	public boolean isCharacteristic() {
		return this.characteristic;
	}

	/**
	 * Assign a fully qualified characteristic entity class name that owns a characteristic
	 */
	public void setCharEntityType(String charEntityType) {
		this.charEntityType = charEntityType;
	}

	/**
	 * Retrieve a fully qualified characteristic entity class name that owns a characteristic
	 */
	public String getCharEntityType() {
		return charEntityType;
	}
	
}
