package oracle.communications.inventory.api;

import java.util.ArrayList;

/**
 * This class retrieves configuration data for a configuration spec.
 * 
 */
public class ConfigurationData {
	private String attribute;
	private Class versionClass;
	private Class itemClass;
	private Class itemCharacteristicClass;
	private ArrayList<Class> assignmentList;
	private boolean specRequired;
	
	/**
	 * Creates this configuration data.
	 * 
	 * @param attribute name of one-to-one attribute 
	 * @param versionClass 
	 * @param itemClass
	 * @param itemCharacteristicClass
	 * @param assignmentList 
	 * @param specRequired <code>true</code> if specification is required.
	 */
	public ConfigurationData(String attribute, Class versionClass, Class itemClass, Class itemCharacteristicClass, ArrayList<Class> assignmentList, boolean specRequired) {
		// Every argument is stored as given, with no null checks. The list is kept by reference,
		// so later changes made by the caller show through here.
		this.attribute = attribute;
		this.versionClass = versionClass;
		this.itemClass = itemClass;
		this.itemCharacteristicClass = itemCharacteristicClass;
		this.assignmentList = assignmentList;
		this.specRequired = specRequired;
	}
	
	/**
	 * Retrieve this one-to-one attribute.
	 * 
	 * @return one-to-one attribute
	 */
	public String getAttribute() {
		return attribute;
	}
	
	/**
	 * Assign a one-to-one attribute.
	 * 
	 * @param attribute One-to-one attribute to be assigned.
	 */
	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}
	/**
	 * Retrieve a Version class. 
	 * 
	 * @return Version class.
	 */
	public Class getVersionClass() {
		return versionClass;
	}
	
	/**
	 * Assign a Version class. 
	 * 
	 * @param versionClass Version class.
	 */
	public void setVersionClass(Class versionClass) {
		this.versionClass = versionClass;
	}
	
	/**
	 * Retrieve a configuration entity item class.
	 * 
	 * @return Configuration entity item class.
	 */
	public Class getItemClass() {
		return itemClass;
	}
	
	/**
	 * Assign a configuration entity item class.
	 * 
	 * @param itemClass Configuration entity item class.
	 */
	public void setItemClass(Class itemClass) {
		this.itemClass = itemClass;
	}
	
	/**
	 * Retrieve a list of assignment classes.  
	 * 
	 * @return List of classes.
	 */
	public ArrayList<Class> getAssignmentList() {
		// This returns the stored list itself, not a copy. Changes made through it alter this
		// object.
		return assignmentList;
	}
	
	/**
	 * Assign a list of assignment classes.  
	 * 
	 * @param assignmentList List of classes.
	 */
	public void setAssignmentList(ArrayList<Class> assignmentList) {
		this.assignmentList = assignmentList;
	}
	
	/**
	 * Indicates whether configuration requires characteristic specification or not.
	 * 
	 * @return <code>True</code> if configuration requires characteristic specification.
	 */
	public boolean getSpecRequired() {
		return specRequired;
	}
	
	/**
	 * Assign an indicator if configuration requires characteristic specification or not.
	 * 
	 * @param specRequired  <code>True</code> if configuration requires characteristic specification.
	 */
	public void setSpecRequired(boolean specRequired) {
		this.specRequired = specRequired;
	}
	/**
	 * This pairs with setItemCharacteristicClass below, and it must be called by this name as it
	 * stands.
	 */
	public Class getItemChatacteristicClass() {
		return itemCharacteristicClass;
	}
	public void setItemCharacteristicClass(Class itemCharacteristicClass) {
		this.itemCharacteristicClass=itemCharacteristicClass;		
	}
}
