package oracle.communications.inventory.api;

/**
 * This class holds transition information between two statuses.
 */
public class BIStateTransition extends StateTransition {
	private static final long serialVersionUID = 1L;
	private static String LS = System
			.getProperty("line.separator");
	private String biSpecName;
	
	/**
	 * Retrieve the name of a business interaction specification that owns this transition. 
	 * @return The name of a business interaction specification.
	 */
	public String getBiSpecName() {
		return biSpecName;
	}
	
	/**
	 * Assign business interaction specification's Name to this transition. 
	 * @param biSpecName The name of a business interaction specification.
	 */
	public void setBiSpecName(String biSpecName) {
		this.biSpecName = biSpecName;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The spec name line comes first, followed by the parent's from and to lines. A null name
		// prints as null.
		sb.append("\t\tbiSpecName: " + biSpecName + LS);
		sb.append(super.toString());
		return sb.toString();
	}
}
