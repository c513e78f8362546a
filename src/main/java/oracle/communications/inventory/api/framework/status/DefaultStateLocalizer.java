/*
 * Maps an entity's administrative state to and from message keys of the form "status." followed by
 * the state's string value, and looks up localized text for those keys through MessageResource.
 * Only objects implementing LifeCycleManaged are handled; any other object gets null back or is
 * left unchanged. The keys built by getStatusKey and getStatusValues are in the form that
 * setStatusMessage and getSearchCriteria expect, since both strip the prefix by its length to
 * recover the raw state value.
 */
package oracle.communications.inventory.api.framework.status;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;

import oracle.communications.inventory.api.LifeCycleManaged;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.util.ReflectionUtil;
import oracle.communications.platform.persistence.AdminStateEnum;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.impl.CriteriaItemImpl;

import org.apache.commons.beanutils.PropertyUtils;

public class DefaultStateLocalizer implements StateLocalizer{

  /**
   * Prefix shared by every key built here; setStatusMessage and getSearchCriteria cut off exactly
   * its length, seven characters.
   */
  public static final String KEY_PREFIX = "status.";

  public String getStatusMessage(Class type, Object obj){
    if (!(obj instanceof LifeCycleManaged)) return null;
    LifeCycleManaged entity = (LifeCycleManaged)obj;
    AdminStateEnum adminState = entity.getAdminState();
    StringBuffer key = new StringBuffer(KEY_PREFIX);
    //adminState may not be set yet
    if (adminState != null){
      // The lookup receives the key, the entity type's name and the raw state string.
      key.append(adminState.getValueAsString());
      return MessageResource.getMessage(key.toString(), type.getName(),
                                        adminState.getValueAsString());
    }
    // An unset state yields an empty message here, whereas getStatusKey returns null for the same
    // entity.
    return "";
  }

  public String getStatusKey(Class type, Object obj){
    if (!(obj instanceof LifeCycleManaged)) return null;
    LifeCycleManaged entity = (LifeCycleManaged)obj;
    AdminStateEnum adminState = entity.getAdminState();
    //adminState may not be set yet
    if (adminState == null) return null;
    // For example, a state whose string value is X gives the key "status.X".
    StringBuffer key = new StringBuffer(KEY_PREFIX);
    key.append(adminState.getValueAsString());
    return key.toString();
  }

  public void setStatusMessage(Class type, Object obj, String statusKey){
    if (!(obj instanceof LifeCycleManaged)) return;
    try{
      // The enum class is read from the type of the entity's adminState property, and its static
      // getEnum(String) is then called reflectively with a null receiver, so any entity whose
      // state type offers that factory works without a compile-time link.
      Class stateType = PropertyUtils.getPropertyType(obj, "adminState");
      Method getEnumMethod = 
        ReflectionUtil.getMethod(stateType, "getEnum", 
                                 new Class[]{String.class});
      Object stateEnumValue = 
        getEnumMethod.invoke(null, statusKey.substring(KEY_PREFIX.length()));
      PropertyUtils.setProperty(obj, "adminState", stateEnumValue);
    }
    catch (Exception e){
      // Any failure is printed and swallowed; because the property is written last, the entity
      // keeps its old state when an earlier step fails.
      e.printStackTrace();
    }
  }

  /**
   * Get the current status values
   * @return Collection of status values
   */
  public Collection<StatusValue> getStatusValues(Class entityType, 
                                                 Class enumType){
    // Builds one StatusValue per enum constant in declaration order, keying each by the constant's
    // toString and passing the key itself as the last argument of the message lookup.
    Object[] constants = enumType.getEnumConstants();
    Collection<StatusValue> values = new ArrayList<StatusValue>();
    for (int i = 0; i < constants.length; i++){
      StringBuffer key = new StringBuffer(KEY_PREFIX);
      key.append(constants[i].toString());
      values.add(new StatusValue(key.toString(), 
                                 MessageResource.getMessage(key.toString(),
                                                            entityType.getName(), 
                                                            key.toString())));
    }
    return values;
  }
  
  /**
   * Get the criteria used to retrieve instances with the current status
   * value
   * @param statusKey the status key
   * @return Collection of criteria
   */
  public Collection<CriteriaItem> getSearchCriteria(Class entityType, 
                                                    String statusKey){
    Collection<CriteriaItem> criteria = new ArrayList<CriteriaItem>();
    CriteriaItem item = new CriteriaItemImpl();
    //we extract the desired state value to be searched
    item.setName("adminState");
    // The first seven characters are removed whatever they are, so the key is expected in the
    // "status." form; the remaining string is matched with EQUALS against the adminState
    // attribute.
    item.setValue(statusKey.substring(KEY_PREFIX.length()));
    item.setOperator(CriteriaOperator.EQUALS);    
    criteria.add(item);
    return criteria;
  }

  
  
}
