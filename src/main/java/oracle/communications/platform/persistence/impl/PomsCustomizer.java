package oracle.communications.platform.persistence.impl;

import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;

/**
 * Base of the descriptor customizers that PomsSessionCustomizer applies to every entity descriptor.
 */
public class PomsCustomizer implements DescriptorCustomizer {

    /**
     * Does nothing; a subclass overrides it to change the descriptor.
     */
    public void customize(ClassDescriptor descriptor) {
    }
}
