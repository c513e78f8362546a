package oracle.communications.inventory.api.util;

/**
 * Used to exclude non-interface information.
 */
class InterfacesOnlyFilter extends JavaArchiveUtil.ClassFilterDecorator {
    /**
     * Constructs a <tt>InterfacesOnlyFilter</tt> instance.
     * 
     * @param filter
     *            the client filter for this decorator.
     */
    public InterfacesOnlyFilter(final JavaArchiveUtil.IClassFilter filter) {
        super(filter);
    }

    /**
     * Asks the filter to determine whether the given class should be accepted.
     * 
     * @param classInfo
     *            the class to test.
     * @return true if the given class info was accepted, or false if it requested to exclude.
     */
    public boolean accept(final JavaArchiveUtil.ClassInfo classInfo) {
        // Non-interface classes are rejected before the wrapped filter is asked.
        if (classInfo.isInterface()) {
            return super.accept(classInfo);
        } else {
            return false;
        }
    }
}
