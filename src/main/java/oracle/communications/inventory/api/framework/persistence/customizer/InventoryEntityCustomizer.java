package oracle.communications.inventory.api.framework.persistence.customizer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import oracle.communications.inventory.api.Version;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;

/**
 * Customizer for UIM entity descriptors.
 */
public class InventoryEntityCustomizer implements DescriptorCustomizer {

  private final boolean debugEnabled;

  /** Constant for log. */
  private static final Log log = LogFactory.getLog(InventoryEntityCustomizer.class);

  /** Generic entity for DeviceInterface SpecializedObject. */
  private static final String ENTITY_DEVICE_INTERFACE_SPECIALIZED = "DeviceInterface";
  
  /** Generic entity for PipeConfigurationItem SpecializedObject. */
  private static final String ENTITY_PIPE_CONFIGURATION_ITEM_SPECIALIZED = "PipeConfigurationItem";

  /** Maps of an entity class to its base class and of a base class to its versioned class. */
  private static Map baseMap = null;
  private static Map versionedMap = null;

  static {
    // TypeRegistryBean is reached by reflection, so this class loads without it; any lookup
    // failure leaves registry, baseMap and versionedMap null.
    Object registry = null;
    try {
      Class typeRegistryBeanClazz = Class.forName("oracle.communications.platform.persistence.impl.TypeRegistryBean");
      Method getInstanceMethod = typeRegistryBeanClazz.getMethod("getInstance");
      registry = getInstanceMethod.invoke(null);
    } catch (ClassNotFoundException ex) {
    } catch (NoSuchMethodException ex) {
    } catch (IllegalAccessException ex) {
    } catch (InvocationTargetException ex) {
    }

    if (registry != null) {
      Method getBaseMapMethod = null;
      Method getVersionedMapMethod = null;
      try {
        getBaseMapMethod = registry.getClass().getMethod("getBaseMap");
        getVersionedMapMethod = registry.getClass().getMethod("getVersionedMap");
      } catch (NoSuchMethodException ex) {
      }

      // Each map is loaded on its own; a failure leaves that map null, and customizeEntity then
      // adds no constraint dependencies, since it needs both maps.
      if (getBaseMapMethod != null) {
        try {
          baseMap = (Map) getBaseMapMethod.invoke(registry);
        } catch (Throwable ex) {
        }
      }
      if (getVersionedMapMethod != null) {
        try {
          versionedMap = (Map) getVersionedMapMethod.invoke(registry);
        } catch (Throwable ex) {
        }
      }
    }
  }

  /**
   * it is a default constructor.
   */
  public InventoryEntityCustomizer() {
    // The debug level is read once per instance, so a later change to the log level is not seen by
    // this customizer.
    debugEnabled = log.isDebugEnabled();
  }

  /**
   * This will customize JPA Entity.
   * @param descriptor, object of class ClassDescriptor
   * @return void does not return anything
   **/
  @Override
  public void customize(final ClassDescriptor descriptor) {
    customizeEntity(descriptor);
  }

  /**
   * Customizes JPA Entity.
   *
   * @param descriptor, ClassDescriptor to be modified
   **/
  private void customizeEntity(final ClassDescriptor descriptor) {
    // add query key for Entity Descriptor
    if (ENTITY_DEVICE_INTERFACE_SPECIALIZED.equals(descriptor.getAlias())) {
      descriptor.addDirectQueryKey("mediaInterfacesOrder",
          "LD_DEVICEINTERFACES_ORDER");
      descriptor.addDirectQueryKey("subinterfacesOrder",
          "DI_SUBINTERFACES_ORDER");
      if (debugEnabled) {
        log.debug("", "added mediaInterfacesOrder for " + descriptor.getJavaClassName());
      }
    }
    if (ENTITY_PIPE_CONFIGURATION_ITEM_SPECIALIZED.equals(descriptor.getAlias())) {
    	descriptor.addDirectQueryKey("childconfigitemsorder",
    	        "CHILDCONFIGITEMS_ORDER");
        if (debugEnabled) {
          log.debug("", "added childconfigitemsorder for " + descriptor.getJavaClassName());
        }
      }
    
    // Clear event listeners for entity if they are disabled by config.
    if (SystemConfig.getInstance().getBooleanProperty("uim.disable.entity.event.listeners", true)) {
      if (descriptor.getEventManager() != null) {
        if (descriptor.getEventManager().getEntityListenerEventListeners().size() > 0) {
          descriptor.getEventManager().getEntityListenerEventListeners().clear();
        }
      }
    }

    // Add constraint dependencies on the base and versioned classes of a versioned entity.
    Class clazz = descriptor.getJavaClass();
    // The lookup has two steps: entity class to base class, then base class to versioned class.
    // Both must resolve, or nothing is added.
    if (clazz != null && Version.class.isAssignableFrom(clazz) && baseMap != null && versionedMap != null) {
      Class baseClazz = (Class) baseMap.get(clazz);
      Class versionedClazz = (Class) versionedMap.get(baseClazz);
      if (versionedClazz != null && baseClazz != null) {
        // Constraint dependencies make the versioned and base classes be written before this
        // entity in commit order.
        descriptor.addConstraintDependency(versionedClazz);
        descriptor.addConstraintDependency(baseClazz);
      }
    }

  }

}
