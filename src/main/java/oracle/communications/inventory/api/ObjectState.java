package oracle.communications.inventory.api;

import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.util.Utils;

/**
 * This enum represents the various Object states.
 */
public enum ObjectState {

	PLANNED("PLANNED"),
	QUEUED("QUEUED"),
	ACTIVE("ACTIVE"),
	INACTIVE("INACTIVE"),
	CANCELLED("CANCELLED"),
	DELETED("DELETED");
	/**
     * String Representation of the enumerated value
     */
    private final String value;

    /**
     * Each constant's value equals its name, and getEnum looks constants up by that value.
     */
    ObjectState(String value) {
      this.value = value;
    }
    
    /**
     * Return the localized value for an enum. If localized value is not found in the 
     * {@link oracle.communications.inventory.api.framework.resource.MessageResource MessageResource}, the
     * unlocalized value is returned.
     * 
     * @return the localized value for an enum if it exists, else the unlocalized value.
     */
    public String getLocalizedValue() {
      // The key looks like oracle.communications.inventory.api.ObjectState.ACTIVE. When
      // Utils.isEmpty reports the message as empty, the raw value is used instead.
      String localizedValue = MessageResource.getMessage(getValueKey());
      if (Utils.isEmpty(localizedValue)) localizedValue = value;
      return localizedValue;
    }
    
    /**
     * Return localized enum value
     * 
     * @return the localized value for an enum if it exists, else the unlocalized value.
     */
    public String toString() {     
       // This returns localized text, so any comparison made through toString sees this text
       // rather than the raw value.
       return getLocalizedValue(); 
    }
    
    /**
     * Return the string value of the enum
     * 
     * @return The value of the enum as a string, not the key
     */
    public String getValueAsString() {
      return String.valueOf(value);
    }

    /**
     * Returns the resource key for the enum value.
     * 
     * @return The resource key for the enum value.
     */
    public String getValueKey() {
      return getClass().getName() + "." + getValueAsString();
    }
    
    /**
     * Return the unlocalized value of the enum.
     * 
     * @return The unlocalized value.
     */
    public String getValue() {
      return value;
    }

    /**
     * Find the enum constant whose value matches the given string.
     * 
     * @param value The value to look up.
     * @return The matching constant, or <code>null</code> if none matches.
     */
    public static ObjectState getEnum(String value) {
      // This is an exact, case-sensitive match. Null or an unknown string gives null.
      for (ObjectState e : ObjectState.values()) {
        if (String.valueOf(e.getValue()).equals(value)) {
          return e;
        }
      }
      return null;
    }    
}
