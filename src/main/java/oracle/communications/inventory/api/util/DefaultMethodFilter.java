package oracle.communications.inventory.api.util;

/**
 * This one accepts all methods.
 */
class DefaultMethodFilter implements JavaArchiveUtil.IMethodFilter {
    /**
     * Test if this instance accepts all methods. If there is a requirement for filtering methods
     * then substitute an alternate method decorator implementation.
     * 
     * @param methodInfo
     *            captures the salient attributes of any method.
     * @return true in all cases.
     */
    public boolean accept(final JavaArchiveUtil.MethodInfo methodInfo) {
        // Wrapped by a decorator, this leaves only that decorator's own test in effect.
        return true;
    }

}
