package oracle.communications.inventory.api.framework.persistence.customizer;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;

/**
 * To customize Eclipselink Query
 */
public class InventoryQueryCustomizer implements DescriptorCustomizer {

  private final boolean debugEnabled;

  /** Constant for log. */
  private static final Log log = LogFactory.getLog(InventoryCustomizer.class);

  private static final String KEY_QUERY_CUSTOMIZATION_ENABLE = "uim.query.customization.enabled";

  public InventoryQueryCustomizer() {
    debugEnabled = log.isDebugEnabled();
  }

  /**
   * This will customize JPA Entity.
   * @param descriptor, object of class ClassDescriptor
   * @return void does not return anything
   **/
  @Override
  public void customize(final ClassDescriptor descriptor) {
    // The property is read on every call and defaults to false, so nothing changes unless it is
    // set.
    boolean customizerEnabled = SystemConfig.getInstance().getBooleanProperty(
        KEY_QUERY_CUSTOMIZATION_ENABLE, false);
    if (customizerEnabled) {
      customizeQuery(descriptor);
    }
  }

  /**
   * this will customizes the query.
   * @param descriptor, ClassDescriptor to be modified
   **/
  private void customizeQuery(final ClassDescriptor descriptor) {
    // The class names must match exactly; subclasses of these DAOs are not changed.
    if (descriptor.getJavaClassName().equals("oracle.communications.platform.entity.impl.BusinessInteractionDAO")
        || descriptor.getJavaClassName()
            .equals("oracle.communications.platform.entity.impl.BusinessInteractionItemDAO")) {

      // Queries on these two descriptors then read only root-class rows, not subclass rows.
      descriptor.getDescriptorInheritancePolicy().setShouldReadSubclasses(false);
      if (debugEnabled) {
        log.debug("", "Added ShouldReadSubclasses for " + descriptor.getJavaClassName());
      }

    }

  }

}
