package oracle.communications.platform.persistence;

/**
 * The operators of a search condition.
 */
public enum CriteriaOperator {
    EQUALS, NOT_EQUALS, BEGINS_WITH, CONTAINS, ENDS_WITH,
    EQUALS_IGNORE_CASE, NOT_EQUALS_IGNORE_CASE, BEGINS_WITH_IGNORE_CASE, CONTAINS_IGNORE_CASE, ENDS_WITH_IGNORE_CASE,
    LIKE, NOT_LIKE;

    /**
     * Returns the JPQL condition comparing the field with the named parameter; the
     * caller puts the wildcards of a pattern operator into the parameter value.
     */
    public static String translateStringMatch(String fieldName, String paramName, CriteriaOperator operator, boolean ignoreCase) {
        // The _IGNORE_CASE operators always compare in upper case; the flag makes every operator
        // do so.
        boolean upper = ignoreCase || operator.name().endsWith("_IGNORE_CASE");
        String field = upper ? "UPPER(" + fieldName + ")" : fieldName;
        String param = upper ? "UPPER(:" + paramName + ")" : ":" + paramName;
        switch (operator) {
        case EQUALS:
        case EQUALS_IGNORE_CASE:
            return " " + field + " = " + param + " ";
        case NOT_EQUALS:
        case NOT_EQUALS_IGNORE_CASE:
            return " " + field + " <> " + param + " ";
        case NOT_LIKE:
            return " " + field + " NOT LIKE " + param + " ";
        default:
            // BEGINS_WITH, CONTAINS, ENDS_WITH, LIKE and their ignore-case forms all become LIKE;
            // e.g. BEGINS_WITH on o.name with p gives " o.name LIKE :p ", so the value must be
            // abc%.
            return " " + field + " LIKE " + param + " ";
        }
    }
}
