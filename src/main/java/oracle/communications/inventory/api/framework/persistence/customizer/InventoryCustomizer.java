/*
 * Runs the descriptor customization chain for each persistent class. The platform PomsCustomizer
 * goes first, then the cache, entity, query and affinity customizers in that order, then any extra
 * DescriptorCustomizer classes named in system-config. Later steps can overwrite settings made
 * earlier on the same descriptor. Any failure is logged and swallowed in customize, so a
 * descriptor can end up partly customized without stopping the rest.
 */
package oracle.communications.inventory.api.framework.persistence.customizer;

import java.util.List;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.platform.persistence.impl.PomsCustomizer;

import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;

/**
 * The main customization and configuration class for Inventory Persistence
 * 
 */
public class InventoryCustomizer extends PomsCustomizer {

  private static final Log log = LogFactory.getLog(InventoryCustomizer.class);

  @Override
  public void customize(ClassDescriptor descriptor) {
    try {
      // Runs first so that the inventory customizers below act on, and may replace, what the
      // platform customizer set.
      super.customize(descriptor);

      // Inventory extension for configurable cache support.
      InventoryCacheCustomizer cacheCustomizer = new InventoryCacheCustomizer();
      // This step does nothing when uim.cache.config.customization.enabled is false.
      cacheCustomizer.customize(descriptor);

      InventoryEntityCustomizer entityCustomizer = new InventoryEntityCustomizer();
      entityCustomizer.customize(descriptor);

      InventoryQueryCustomizer queryCustomizer = new InventoryQueryCustomizer();
      queryCustomizer.customize(descriptor);

      InventoryAffinityCustomizer affinityCustomizer = new InventoryAffinityCustomizer();
      affinityCustomizer.customize(descriptor);

      // process any custom customizers defined in the SystemConfig.
      processExtensions(descriptor);
    } catch (Throwable t) {
      log.error("", "Class Descriptor Customization failed. Check Customizer logic.");
      log.error("", t);
    }
  }

  private void processExtensions(ClassDescriptor descriptor) throws Exception {
    // The list is read again for every descriptor. Each named class is loaded by its fully
    // qualified name, and a new instance is created for each entity.
    List<String> customizerClasses = SystemConfig.getInstance().getListProperty(
        "classDescriptorCustomizer.extensionList");
    if (customizerClasses != null && customizerClasses.size() > 0) {
      for (String className : customizerClasses) {
        try {
          Class klass = Class.forName(className);
          // The class needs a no-arg constructor and must implement DescriptorCustomizer.
          // Otherwise this line throws, and the rethrow below ends the remaining extensions for
          // this descriptor.
          DescriptorCustomizer customizer = (DescriptorCustomizer) klass.newInstance();
          customizer.customize(descriptor);
        } catch (ClassNotFoundException cnfe) {
          // An unknown class name is only logged, and the loop goes on with the next name.
          log.error("", "Invalid className specified in system-config.properties:" + className);
        } catch (Throwable t) {
          log.error("",
              "Error processing custom JPA Class Customizer. Customizer Classes:" + customizerClasses);
          throw t;
        }
      }
    }
  }

}
