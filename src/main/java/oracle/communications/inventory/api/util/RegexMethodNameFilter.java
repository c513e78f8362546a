package oracle.communications.inventory.api.util;

import java.util.regex.Pattern;

/**
 * The RegexMethodNameFilter class extends {@link JavaArchiveUtil.MethodFilterDecorator} and is used to filter method
 * names based on a regular expression. This is useful, for example, when you want to filter out all methods based on
 * a prefix in a particular naming style.
 */
class RegexMethodNameFilter extends JavaArchiveUtil.MethodFilterDecorator {
  private final Pattern pattern;

  /**
   * Create the filter; the regex must be neither null nor empty.
   * @param filter the filter
   * @param regex the regex
   */
  public RegexMethodNameFilter(final JavaArchiveUtil.IMethodFilter filter, final String regex) {
    // The call to super must come first, so validation follows construction of the decorator.
    super(filter);
    if (regex == null) {
      String errorString = "RegexMethodNameFilter.create() - Null argument: regex";
      throw new NullPointerException(errorString);
    }
    if (regex.length() == 0) {
      String errorString = "RegexMethodNameFilter.create() - Empty string argument: regex";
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
    // The pattern must match the whole method name, so "get.*" accepts "getName" but not "forget".
    // Non-matching names never reach the wrapped filter.
    if (pattern.matcher(methodInfo.getName()).matches()) {
      return super.accept(methodInfo);
    }
    return false;
  }
}
