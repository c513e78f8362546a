package oracle.communications.inventory.api;

/**
 * This class holds reference data for dependent entities when reference name is reversed.
 */
public class ReferenceData {
	private String attribute;
	private Class referenceClass;
	private String referencedAttribute;
	
	/**
	 * Creates reference data for a dependent entity.
	 * 
	 * @param attribute Entity attribute name
	 * @param referenceClass Reference entity class name
	 * @param referencedAttribute  Reference entity attribute name.
	 */
	public ReferenceData(String attribute, Class referenceClass, String referencedAttribute) {
		// The values are stored as given, with no checks. The referenced attribute has no setter,
		// so it is fixed once the object is constructed.
		this.attribute = attribute;
		this.referenceClass = referenceClass;
		this.referencedAttribute = referencedAttribute;
	}

	/**
	 * Assign a name of an entity attribute. 
	 * 
	 * @param attribute An attribute name.
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	
	/**
	 * Retrieve a name of an entity attribute name. 
	 * 
	 * @return An entity attribute name.
	 */
	public String getAttribute() {
		return attribute;
	}

	/**
	 * Assign a reference class.
	 * 
	 * @param referenceClass A reference class.
	 */
	public void setReferenceClass(Class referenceClass) {
		this.referenceClass = referenceClass;
	}
	
	/**
	 * Retrieve a reference class. 
	 * 
	 * @return A reference class.
	 */
	public Class getReferenceClass() {
		return referenceClass;
	}

	/**
	 * Retrieve a name of a reference entity attribute. 
	 * 
	 * @return A reference entity attribute name.
	 */
	public String getReferencedAttribute() {
		return referencedAttribute;
	}
}
