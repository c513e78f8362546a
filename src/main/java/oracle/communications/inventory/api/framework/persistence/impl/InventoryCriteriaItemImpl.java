package oracle.communications.inventory.api.framework.persistence.impl;

import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

/**
 * Use this class to create criteria item parameter.
 */
public class InventoryCriteriaItemImpl extends CriteriaItemImpl {

}
