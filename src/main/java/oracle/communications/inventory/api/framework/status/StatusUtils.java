/*
 * Chooses a StateLocalizer for each entity type and hands status message, status value and search
 * criteria requests to it. A static map from entity type to localizer is filled once at class load
 * with a single reflectively created localizer for a Service type. Lookups first try the exact
 * type, then a registered supertype, and finally fall back to a shared DefaultStateLocalizer.
 */
package oracle.communications.inventory.api.framework.status;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.communications.inventory.api.util.ReflectionUtil;
import oracle.communications.platform.persistence.CriteriaItem;

/**
 * Utility class for status values
 */
public class StatusUtils {
  
  /**
   * A concurrent map, because lookups add cache entries for subtypes while other threads may be
   * reading or iterating it.
   */
  private static Map<Class, StateLocalizer> localizers = 
                                            new ConcurrentHashMap<Class, StateLocalizer>();
  
  private static StateLocalizer defaultLocalizer = new DefaultStateLocalizer();
  
  static{
    // Runs after the field initializers above, which must stay declared first so the map exists
    // when it is filled.
    initializeLocalizers();
  }
  
  static void initializeLocalizers(){
    try{
      //get the classes of state localizers
      Class entityType = 
          Class.forName("oracle.communications.inventory.api.entity.Service");
      Class localizerClass = 
          Class.forName("oracle.communications.inventory.api.service.impl.ServiceStateLocalizer");
      StateLocalizer localizer = 
          (StateLocalizer)localizerClass.newInstance();
      localizers.put(entityType, localizer);
    }
    catch (Exception e){
      // If either class cannot be loaded or instantiated, the map stays empty and every type uses
      // the default localizer.
      e.printStackTrace();
    }
  }
  
  protected static StateLocalizer getStateLocalizer(Class type){
    StateLocalizer localizer = localizers.get(type);
    if (localizer == null){
      Iterator iterator = localizers.entrySet().iterator();
      Map.Entry<Class, StateLocalizer> entry = null;
      while (true){
        if (!iterator.hasNext()) break;
        entry = (Map.Entry<Class, StateLocalizer>)iterator.next();
        // A subtype of a registered type, such as an implementation of Service, reuses that
        // localizer, and the match is cached under the exact type so later lookups skip the scan;
        // a type with no match is not cached and is scanned again on each call.
        if (entry.getKey().isAssignableFrom(type)){
          localizer = entry.getValue();
          localizers.put(type, localizer);
          break;
        }
      }
    }
    return localizer != null ? localizer : defaultLocalizer;
  }
  
  
  public static String getStatusMessage(Object registry, Object obj){
    if (obj == null) return null;
    Class type = null;
    // The registry's interfaceFor(Class) is found and called reflectively to turn the object's
    // concrete class into its entity type; if it is absent or fails, type stays null and the
    // default localizer is used.
    Method method = 
      ReflectionUtil.getMethod(registry.getClass(), "interfaceFor", 
                               new Class[]{Class.class});
    if (method != null){
      try{
        type = (Class)method.invoke(registry, obj.getClass());
      }
      catch (InvocationTargetException e) {}
      catch (IllegalAccessException e) {}
    }
    StateLocalizer localizer = 
      type != null ? getStateLocalizer(type) : defaultLocalizer;
    return localizer.getStatusMessage(type, obj);
  }
  
  
  public static Collection<StatusValue> getStatusValues(Class entityType, 
                                                        Class enumType){
    StateLocalizer localizer = getStateLocalizer(entityType);
    return localizer.getStatusValues(entityType, enumType);
  }
  
  public static Collection<CriteriaItem> getSearchCriteria(Class entityType, 
                                                           String statusKey){
    StateLocalizer localizer = getStateLocalizer(entityType);
    return localizer.getSearchCriteria(entityType, statusKey);
  }
  
}
