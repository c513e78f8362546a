/* Stand-in for the OPSS identity store (the sign-in service): a name pattern in which the wildcard character matches any text. */
package oracle.security.idm;

import java.util.regex.Pattern;

public class SimpleSearchFilter {

    private String value;

    public SimpleSearchFilter(String value) {
        this.value = value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getWildCardChar() {
        return "*";
    }

    boolean matches(String name) {
        return name.matches(Pattern.quote(value).replace(getWildCardChar(), "\\E.*\\Q"));
    }
}
