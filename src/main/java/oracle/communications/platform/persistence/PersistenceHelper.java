package oracle.communications.platform.persistence;

import oracle.communications.platform.persistence.impl.TypeRegistryBean;

/**
 * Gives the persistence layer's shared objects.
 */
public class PersistenceHelper {

    /**
     * The same registry that TypeRegistryBean.getInstance() returns.
     */
    public static TypeRegistryBean typeRegistry = TypeRegistryBean.getInstance();
}
