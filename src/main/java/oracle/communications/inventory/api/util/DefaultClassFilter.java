package oracle.communications.inventory.api.util;

/**
 * Default filter which accepts all classes.
 */
class DefaultClassFilter implements JavaArchiveUtil.IClassFilter {
    /**
     * Accept all classes.
     * 
     * @param classInfo
     *            the class to be tested.
     * @return always returns true.
     */
    public boolean accept(final JavaArchiveUtil.ClassInfo classInfo) {
        // Wrapped by a decorator, this leaves only that decorator's own test in effect.
        return true;
    }
}
