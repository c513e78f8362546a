package oracle.communications.inventory.api.util;

import java.util.regex.Pattern;

/**
 * The RegexInterfaceImplNameFilter class extends {@link JavaArchiveUtil.MethodFilterDecorator} and is used to filter
 * interface implementations based on a regular expression. This is useful, for example, when you want to filter out
 * all implementations based on a prefix or suffix in the interface names.
 */
class RegexInterfaceImplNameFilter extends JavaArchiveUtil.MethodFilterDecorator {
  private final Pattern pattern;

  /**
   * Create the filter; the regex must be neither null nor empty.
   * @param filter the filter
   * @param regex the regex
   */
  public RegexInterfaceImplNameFilter(final JavaArchiveUtil.IMethodFilter filter, final String regex) {
    // The call to super must come first, so the wrapped filter is set before the regex is checked.
    super(filter);
    if (regex == null) {
      String errorString = "RegexInterfaceImplNameFilter.create() - Null argument: regex";
      throw new NullPointerException(errorString);
    }
    if (regex.length() == 0) {
      String errorString = "RegexInterfaceImplNameFilter.create() - Empty string argument: regex";
      throw new IllegalArgumentException(errorString);
    }
    this.pattern = Pattern.compile(regex);
  }

  /*
   * (non-Javadoc)
   * @see oracle.communications.inventory.api.util.JavaArchiveUtil.MethodFilterDecorator#accept(oracle.communications.inventory.api.util.JavaArchiveUtil.MethodInfo)
   */
  @Override
  public boolean accept(final JavaArchiveUtil.MethodInfo methodInfo) {
    final String declaringInterface = methodInfo.getDeclaringInterface();
    // A method with no declaring interface is always rejected. Otherwise the whole interface name
    // must match before the wrapped filter runs.
    if (declaringInterface != null && pattern.matcher(declaringInterface).matches()) {
      return super.accept(methodInfo);
    }
    return false;
  }
}
