package oracle.communications.inventory.api.util;

/**
 * Used to exclude everything except methods that have a declaring interface.
 */
class InterfaceImplOnlyFilter extends JavaArchiveUtil.MethodFilterDecorator {
	/**
	 * Constructs a <tt>InterfaceImplOnlyFilter</tt> instance.
	 * 
	 * @param filter
	 *            the client filter for this decorator.
	 */
	public InterfaceImplOnlyFilter(final JavaArchiveUtil.IMethodFilter filter) {
		super(filter);
	}

	/**
	 * Only pass on the method info to the service provider site if the method upon
	 * which it is based has a declaring interface on it. This filters out extension
	 * methods.
	 * 
	 * @param methodInfo
	 *            the method to test.
	 * @return true if the method is from an interface.
	 */
	public boolean accept(final JavaArchiveUtil.MethodInfo methodInfo) {
		// Methods without a declaring interface are rejected before the wrapped filter is asked.
		if (methodInfo.getDeclaringInterface() != null) {
			return super.accept(methodInfo);
		} else {
			return false;
		}
	}
}
