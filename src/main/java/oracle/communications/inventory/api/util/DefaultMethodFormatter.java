package oracle.communications.inventory.api.util;

/**
 * The default formatter that produces output similar to what "javap" would produce.
 */
class DefaultMethodFormatter implements JavaArchiveUtil.IMethodFormatter {

	/**
	 * The package name of the most recently formatted method.
	 */
	private String currentPackageName;

	/**
	 * Default constructor.
	 */
	public DefaultMethodFormatter() {
		super();
	}

	/**
	 * Constructs a formatted unique method string to represent the argument method.
	 * 
	 * @param methodInfo
	 *            the method to be decorated.
	 * @return a string representation of the method.
	 */
	public String format(final JavaArchiveUtil.MethodInfo methodInfo) {
		/* A prefix just to make it pretty. */
		final String INDENT = Constants.TAB4;
		final StringBuffer buffer = new StringBuffer();
		// To make things a little bit prettier (less verbose) we
		// will show the package name once and only once for all
		// of the following classes.
		if (currentPackageName == null) {
			currentPackageName = methodInfo.getEnclosingClass().getPackageName();
			buffer.append(currentPackageName);
			buffer.append("\n");
		} else if (!currentPackageName.equals(methodInfo.getEnclosingClass().getPackageName())) {
			currentPackageName = methodInfo.getEnclosingClass().getPackageName();

			// Start a whole new package.
			buffer.append("\n");
			buffer.append(currentPackageName);
			buffer.append("\n");
		}
		// The class line is repeated before every method.
		buffer.append(INDENT);
		buffer.append(methodInfo.getEnclosingClass().getClassName());
		buffer.append(".class");
		buffer.append("\n");
		buffer.append(INDENT);
		buffer.append(INDENT);
		// This builds up the method signature as a persisted result
		buffer.append(methodInfo.getModifierString());
		buffer.append(" ");
		buffer.append(methodInfo.getReturnType());
		buffer.append(" ");
		buffer.append(methodInfo.getName());
		buffer.append("(");
		buffer.append(methodInfo.getParameters());
		buffer.append(")");
		final String thrown = methodInfo.getThrown();
		// The throws clause is added only when the thrown list is non-empty.
		if (thrown != null && thrown.length() > 0) {
			buffer.append(" throws ");
			buffer.append(thrown);
		}

		return buffer.toString();
	}
}
