package oracle.communications.inventory.api;

import oracle.communications.platform.persistence.AdminStateEnum;

/**
 * This extension of the TimeBound interface identifies an object/entity having 
 * administrative and object state. 
 */
public interface LifeCycleManaged extends TimeBound{

  /**
   * Return the class of the adminstrative state.
   * @return the class of the adminstrative state 
   */
  public Class getAdminStateEnumType();

  /**
   * Return the administrative state. 
   * @return the administrative state.
   */
  public AdminStateEnum getAdminState();

  /**
   * Assign the administrative state.
   * @param state administrative state.
   */
  public void setAdminState(AdminStateEnum state);

  /**
   * Tests if the administrative state is restricted for the object.
   * @return <code>true</code> if the administrative state is restricted.
   */
  public boolean getAdminStateRestricted();

  /**
   * Return the object state.
   * @return the object state. 
   */
  public ObjectState getObjectState();

  /**
   * Assign the object state to this object.
   * @param state the object state. 
   */
  public void setObjectState(ObjectState state);
  
  /**
   * Return activity value for the object. 
   * @return activity value.
   */
  public Activity getActivity();
  
  /**
   * Assign the activity value to this object. 
   * @param activity activity value.  
   */
  public void setActivity(Activity activity);

}
