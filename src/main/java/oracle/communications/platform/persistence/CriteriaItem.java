package oracle.communications.platform.persistence;

/**
 * A search condition: the named attribute compared by the operator with the value.
 */
public interface CriteriaItem {

    public String getName();

    public void setName(String name);

    /**
     * The value the operator compares with; for a pattern operator it carries the caller's
     * wildcards.
     */
    public Object getValue();

    public void setValue(Object value);

    public CriteriaOperator getOperator();

    public void setOperator(CriteriaOperator operator);
}
