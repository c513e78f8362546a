package oracle.communications.inventory.api;

import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.util.Utils;

/**
 * This enum lists the transition to a particular lifecycle state.
 */
public enum Activity {

	CREATE("CREATE"),
	UPDATE("UPDATE"),
	DEACTIVATE("DEACTIVATE"),
    ACTIVATE("ACTIVATE"),
    DELETE("DELETE"),
 	NO_CHANGE("NO_CHANGE"),
    DISCONNECT("DISCONNECT");
    /**
     * String Representation of the enumerated value
     */
    private final String value;

    /**
     * Each constant's value is the same text as its name, and getEnum looks constants up by that
     * value.
     */
    Activity(String value) {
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
      // The key looks like oracle.communications.inventory.api.Activity.CREATE. When Utils.isEmpty
      // reports the message as empty, the raw value is returned instead.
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
       // The result depends on the message resource. Use getValue when the text must stay the same
       // in every locale.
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
    public static Activity getEnum(String value) {
      // This is an exact, case-sensitive match on the raw value. A null or unknown string gives
      // null.
      for (Activity e : Activity.values()) {
        if (String.valueOf(e.getValue()).equals(value)) {
          return e;
        }
      }
      return null;
    }    
}
