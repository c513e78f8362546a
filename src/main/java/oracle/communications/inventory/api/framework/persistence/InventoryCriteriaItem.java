/*
 * Marker subtype of the platform CriteriaItem that adds no members.
 */
package oracle.communications.inventory.api.framework.persistence;

import oracle.communications.platform.persistence.CriteriaItem;

public interface InventoryCriteriaItem extends CriteriaItem {
}
