package oracle.communications.inventory.api.entity;

import oracle.communications.inventory.api.AccessControlled;
import oracle.communications.platform.persistence.Persistent;

/** A test entity's API interface: an access-controlled entity in a partition. */
public interface Gadget extends Persistent, AccessControlled {
}
