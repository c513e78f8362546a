package oracle.communications.inventory.api.util;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Produces delimited output that can be read into Excel (or another spreadsheet) for
 * review.
 * 
 * <p>
 * The delimiter can be changed as desired.
 * </p>
 */
class CsvFormatter implements JavaArchiveUtil.IMethodFormatter {
	/** Used to build a unique name for each method. */
	private final Map<String, Integer> usedNames = new HashMap<String, Integer>();;

	/**
	 * Default constructor.
	 */
	public CsvFormatter() {
		super();
	}

	/**
	 * @see oracle.communications.inventory.api.util.JavaArchiveUtil.IMethodFormatter#format(JavaArchiveUtil.MethodInfo)
	 */
	public String format(final JavaArchiveUtil.MethodInfo methodInfo) {
		/* The separator used between the fields. */
		final String CSV_DELIMITER = "#";
		// Builds one row: unique name, description, then modifiers, return type, qualified method
		// name and parameters. Example for a public getName returning String in class a.Foo:
		// Foo.getName#Get Name#public String a.Foo.getName(...).
		final StringBuffer buffer = new StringBuffer();

		// Append uniquely generated name.
		buffer.append(assignUniqueName(methodInfo));

		// Append description
		buffer.append(CSV_DELIMITER);
		buffer.append(generateDescription(methodInfo));

		// Append method signature
		// should modifier go into its own column perhaps?
		buffer.append(CSV_DELIMITER);
		buffer.append(generateModifierString(methodInfo));

		buffer.append(" ");
		buffer.append(methodInfo.getReturnType());
		buffer.append(" ");
		buffer.append(methodInfo.getEnclosingClass().getFullyQualifiedClassName());
		buffer.append(".");
		buffer.append(methodInfo.getName());
		buffer.append("(");
		buffer.append(methodInfo.getParameters());
		buffer.append(")");

		return buffer.toString();
	}

	/**
	 * Assign a unique name to the method based on the class name and method name. If the same
	 * name is used repeatedly then a running count is appended to the name. This gives a prefixed
	 * group of similar method in alphabetical order and/or ordinal order.
	 * 
	 * @param methodInfo
	 *            the method to assign a name.
	 * @return a unique name.
	 */
	private String assignUniqueName(final JavaArchiveUtil.MethodInfo methodInfo) {
		// Keyed by the simple class name, so same-named classes in different packages share one
		// counter.
		String name = methodInfo.getEnclosingClass().getClassName() + "." + methodInfo.getName();

		Integer currentCount = usedNames.get(name);

		// Make up a new name based on first time used or keep track of
		// how many times the name has been used.
		if (currentCount == null) {
			currentCount = new Integer(1);
			usedNames.put(name, currentCount);
		} else {
			currentCount = currentCount + 1;
			usedNames.put(name, currentCount);
			name += currentCount.toString();
		}

		return name;
	}

	/**
	 * Generate a description field based on the method name.
	 * 
	 * @param methodInfo
	 *            the method for generating the description.
	 * @return the description.
	 */
	private String generateDescription(final JavaArchiveUtil.MethodInfo methodInfo) {
		// Convert to upper case for a nice description.
		final char[] methodName = methodInfo.getName().toCharArray();
		final StringBuffer description = new StringBuffer();
		// A space goes before an uppercase letter only after a non-uppercase one, so capital runs
		// stay joined: getURLValue gives Get URLValue. An empty name gives an empty description.
		for (int i = 0; i < methodName.length; i++) {
			if (i == 0) {
				description.append(Character.toUpperCase(methodName[i]));
			} else {
				final char current = methodName[i];
				final char previous = methodName[i - 1];

				if (Character.isUpperCase(current) && !Character.isUpperCase(previous)) {
					description.append(' ');
					description.append(current);
				} else {
					description.append(current);
				}
			}
		}
		return description.toString();
	}

	/**
	 * Builds up the string representation.
	 * 
	 * @param methodInfo
	 *            the method for building up the string.
	 * @return the string representation of the modifiers.
	 */
	private String generateModifierString(final JavaArchiveUtil.MethodInfo methodInfo) {
		final int modifiers = methodInfo.getModifiers();
		final StringBuffer modifierString = new StringBuffer();

		// Explicitly set the modifiers.
		if (Modifier.isPublic(modifiers)) {
			modifierString.append(Modifier.toString(Modifier.PUBLIC));
		} else if (Modifier.isProtected(modifiers)) {
			modifierString.append(Modifier.toString(Modifier.PROTECTED));
		} else if (Modifier.isPrivate(modifiers)) {
			modifierString.append(Modifier.toString(Modifier.PRIVATE));
		}

		if (Modifier.isAbstract(modifiers)) {
			modifierString.append(" ");
			modifierString.append(Modifier.toString(Modifier.ABSTRACT));
		}

		if (Modifier.isStatic(modifiers)) {
			modifierString.append(" ");
			modifierString.append(Modifier.toString(Modifier.STATIC));
		}

		if (methodInfo.hasVarArgs()) {
			modifierString.append(" ");
			// "transient" shares its bit with variable args
			modifierString.append(Modifier.toString(Modifier.TRANSIENT));
		}

		// If this is an Interface then call it out to make it easier to spot.
		if (methodInfo.getEnclosingClass().isInterface()) {
			// Appends the word interface.
			modifierString.append(" ");
			modifierString.append(Modifier.toString(Modifier.INTERFACE));
		}

		return modifierString.toString();
	}
}
