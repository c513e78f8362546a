package oracle.communications.inventory.api.entity;

import oracle.communications.platform.persistence.Persistent;

/** A test entity's API interface: the business interaction of the user environments. */
public interface BusinessInteraction extends Persistent {
}
