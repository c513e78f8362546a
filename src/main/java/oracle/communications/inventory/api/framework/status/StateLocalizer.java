package oracle.communications.inventory.api.framework.status;

import java.util.Collection;

import oracle.communications.platform.persistence.CriteriaItem;

/**
 * Maps an entity's admin state to a message key and text, and back again. setStatusMessage and
 * getSearchCriteria take a key in the form getStatusKey returns, which in the default
 * implementation is "status." plus the state value.
 */
public interface StateLocalizer {
  
  /**
   * Get the state message
   * @param type The entity type
   * @param obj The entity whose status message should be retrieved
   * @return The status message
   */
  public String getStatusMessage(Class type, Object obj);
  
  /**
   * Get a key to the status message
   * @param type The entity type
   * @param obj The entity whose status key should be retrieved
   * @return The status key
   */
  public String getStatusKey(Class type, Object obj);
  
  /**
   * Set the state of the entity, using the state corresponding to the given
   * message
   * @param type The entity type
   * @param obj The entity whose state should be set
   * @param statusKey The status key
   */
  public void setStatusMessage(Class type, Object obj, String statusKey);
  
  /**
   * Get the current status values
   * @param entityType the entity type
   * @param enumType the class of an enum
   * @return Collection of status values
   */
  public Collection<StatusValue> getStatusValues(Class entityType, 
                                                 Class enumType);
  
  /**
   * Get the criteria used to retrieve instances with the current status
   * value
   * @param entityType the entity type
   * @param statusKey the status key
   * @return Collection of criteria
   */
  public Collection<CriteriaItem> getSearchCriteria(Class entityType, 
                                                    String statusKey);
  
}
