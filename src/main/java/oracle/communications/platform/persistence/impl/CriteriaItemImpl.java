/*
 * A mutable holder of one search condition: the attribute name, the value and the CriteriaOperator
 * that compares them. All three stay null until their setters are called.
 */
package oracle.communications.platform.persistence.impl;

import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;

/**
 * A search condition.
 */
public class CriteriaItemImpl implements CriteriaItem {

    private String name;
    /**
     * Typed as Object so a condition can carry any value. For the pattern operators the value must
     * already contain its wildcards, since the operator does not add them.
     */
    private Object value;
    private CriteriaOperator operator;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public CriteriaOperator getOperator() {
        return operator;
    }

    public void setOperator(CriteriaOperator operator) {
        this.operator = operator;
    }
}
