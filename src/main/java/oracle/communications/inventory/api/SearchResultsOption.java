package oracle.communications.inventory.api;

/**
 * This defines the options that can be specified for the results when searching
 * for objects.
 */
public enum SearchResultsOption {

	COUNT("COUNT"), 
	RESULTS("RESULTS"), 
	COUNT_AND_RESULTS("COUNT_AND_RESULTS");
	/**
	 * String Representation of the enumerated value
	 */
	private final String value;

	SearchResultsOption(String value) {
		this.value = value;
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
		// This only builds the key. The enum has no toString override, so toString gives the
		// constant name, not localized text.
		return getClass().getName() + "." + getValueAsString();
	}

	/**
	 * Return the value of the enum.
	 * 
	 * @return The value of the enum.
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
	public static SearchResultsOption getEnum(String value) {
		// This is an exact, case-sensitive match. Null or an unknown string gives null.
		for (SearchResultsOption e : SearchResultsOption.values()) {
			if (String.valueOf(e.getValue()).equals(value)) {
				return e;
			}
		}
		return null;
	}
}
