/*
 * Entity named BusinessInteraction on TestEntity's state, with the default inheritance mapping.
 */
package oracle.communications.inventory.api.entity;

import javax.persistence.Entity;
import javax.persistence.Inheritance;

@Entity(name = "BusinessInteraction")
@Inheritance
public class BusinessInteractionDAO extends TestEntity implements BusinessInteraction {
}
