/*
 * Criteria item that also carries a string naming its field value's type.
 */
package oracle.communications.inventory.api.framework.persistence;

public interface ExtendedCriteriaItem extends InventoryCriteriaItem {
    String getFieldValueType();

    void setFieldValueType(String valueType);
}
