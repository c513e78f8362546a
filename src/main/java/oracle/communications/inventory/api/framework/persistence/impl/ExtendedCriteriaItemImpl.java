package oracle.communications.inventory.api.framework.persistence.impl;

import oracle.communications.inventory.api.framework.persistence.ExtendedCriteriaItem;

/**
 * Use this class to create criteria item parameter for a specialized field.
 */
public class ExtendedCriteriaItemImpl extends InventoryCriteriaItemImpl implements ExtendedCriteriaItem {

  /**
   * Stored as given with no checks; it is null until set.
   */
  private String fieldValueType;

  @Override
  public String getFieldValueType() {
    return fieldValueType;
  }

  @Override
  public void setFieldValueType(final String fieldValueType) {
    this.fieldValueType = fieldValueType;
  }
}
