package oracle.communications.inventory.api;

import java.io.Serializable;

/**
 * This class holds business information about a state and the set of business interaction 
 * specification name to status transition mappings. 
 */
public class BusinessStateTransition extends ObjectStateTransition implements Serializable {
	private static final long serialVersionUID = 1L;
	private static String LS = System
			.getProperty("line.separator");
	private boolean byCharacteristic;
	//Characteristic specification name; an empty name is stored as null.
	private String charSpecName;
	
	//State name for this transition; an empty name is stored as null.
	private String stateName;

	/**
	 * Indicates that target BI state is built based on characteristic value or legacy based.
	 *  
	 * @return <code>true</code> if BI state is based on characteristic value.
	 */
	public boolean isByCharacteristic() {
		// This is false unless set, which means the BI state is not built from a characteristic
		// value.
		return byCharacteristic;
	}

	/**
	 * Assign this indicator to this BI transition. 
	 * 
	 * @param byCharacteristic <code>true</code> if BI state is based on characteristic value.
	 */
	public void setByCharacteristic(boolean byCharacteristic) {
		this.byCharacteristic = byCharacteristic;
	}

	
	/**
	 * Retrieve a state name
	 *  
	 * @return state name to trigger situation based event
	 */
	
	public String getStateName() {
		return stateName;
	}

	/**
	 * Assign a state name to this BI transition
	 * 
	 * @param stateName a state name
	 */
	public void setStateName(String stateName) {
		// Empty and null both end up stored as null, so callers need to test only for null.
		if(stateName == null || "".equals(stateName)){
			stateName = null;
		}
		this.stateName = stateName;
	}
	
	/**
	 * Retrieve a concrete grandsub type spec name for Service spec. 
	 * If BI state is based on characteristic value.
	 *  
	 */
	public String getCharSpecName() {
		return charSpecName;
	}

	public void setCharSpecName(String charSpecName) {
		// This uses the same empty-to-null rule as setStateName.
		if(charSpecName == null || "".equals(charSpecName)){
			charSpecName = null;
		}
		this.charSpecName = charSpecName;
	}
	
	@Override
	public String toString() {
		// This object's own fields print first, then the inherited BI states and live state.
		StringBuilder sb = new StringBuilder();
		sb.append("\t\tisCharacteristic: " + byCharacteristic + LS);
		sb.append("\t\tCharacteristic specification name: " + charSpecName + LS);
		sb.append("\t\tstateName: " + stateName + LS);
		sb.append(super.toString());
		return sb.toString();
	}
}
