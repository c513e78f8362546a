package oracle.communications.platform.util;

import oracle.communications.platform.persistence.impl.TypeRegistryBean;

import org.eclipse.persistence.config.DescriptorCustomizer;
import org.eclipse.persistence.config.SessionCustomizer;
import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.sessions.Session;

/**
 * Session customizer of the persistence unit: registers the entity types in the type registry, then applies the
 * descriptor customizer named by the persistence unit property poms.descriptor.customizer to every entity descriptor.
 */
public class PomsSessionCustomizer implements SessionCustomizer {

    public static final String DESCRIPTOR_CUSTOMIZER = "poms.descriptor.customizer";

    public void customize(Session session) throws Exception {
        // Registration runs first and whether or not the customizer property is set, so the type
        // registry sees every descriptor before any customizer changes it.
        TypeRegistryBean.getInstance().register(session.getDescriptors().values());
        Object customizerClass = session.getProperty(DESCRIPTOR_CUSTOMIZER);
        if (customizerClass != null) {
            // The property must be the name of a DescriptorCustomizer class with a no-argument
            // constructor, or this throws and customization fails; one instance serves all
            // descriptors.
            DescriptorCustomizer customizer = (DescriptorCustomizer) Class.forName((String) customizerClass).newInstance();
            for (ClassDescriptor descriptor : session.getDescriptors().values()) {
                customizer.customize(descriptor);
            }
        }
    }
}
