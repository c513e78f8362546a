package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.Versioned;
import oracle.communications.platform.persistence.Persistent;

/** A test entity's API interface: a versioned specification. */
public interface PartSpecification extends Persistent, Versioned {
}
