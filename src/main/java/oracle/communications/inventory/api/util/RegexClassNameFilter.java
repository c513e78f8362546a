package oracle.communications.inventory.api.util;

import java.util.regex.Pattern;

/**
 * The RegexClassNameFilter class extends {@link JavaArchiveUtil.ClassFilterDecorator} and is used to filter class names
 * based on a regular expression.
 */
class RegexClassNameFilter extends JavaArchiveUtil.ClassFilterDecorator {
  private final Pattern pattern;

  /**
   * Create the filter; the regex must be neither null nor empty.
   * @param filter the filter
   * @param regex the regex
   */
  public RegexClassNameFilter(final JavaArchiveUtil.IClassFilter filter, final String regex) {
    // The call to super must come first, so the decorator is built before the regex is validated.
    super(filter);
    if (regex == null) {
      String errorString = "RegexClassNameFilter.create() - Null argument: regex";
      throw new NullPointerException(errorString);
    }
    // An empty pattern could only ever match an empty name, so it is rejected here.
    if (regex.length() == 0) {
      String errorString = "RegexClassNameFilter.create() - Empty string argument: regex";
      throw new IllegalArgumentException(errorString);
    }
    this.pattern = Pattern.compile(regex);
  }

  /*
   * (non-Javadoc)
   * @see oracle.communications.inventory.api.util.JavaArchiveUtil.ClassFilterDecorator#accept(oracle.communications.inventory.api.util.JavaArchiveUtil.ClassInfo)
   */
  @Override
  public boolean accept(final JavaArchiveUtil.ClassInfo classInfo) {
    // The child filter is only executed when the fully qualified class name matches
    if (pattern.matcher(classInfo.getFullyQualifiedClassName()).matches()) {
      // The pattern must match the whole fully qualified name, for example "com\\.x\\..*Impl". A
      // non-matching class is rejected without consulting the wrapped filter.
      return super.accept(classInfo);
    }
    return false;
  }
}
