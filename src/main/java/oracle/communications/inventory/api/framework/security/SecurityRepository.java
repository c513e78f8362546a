/*
 * Declares a single lookup that loads a persistent business interaction by name.
 */
package oracle.communications.inventory.api.framework.security;

import oracle.communications.platform.persistence.Persistent;

public interface SecurityRepository {
    
    Persistent loadBusinessInteraction(String name);
    
}
