/*
 * Gadget entity holding partition, owner and permissions strings, with a many-to-one link to a
 * PartSpecificationDAO.
 */
package oracle.communications.inventory.api.entity;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity(name = "Gadget")
public class GadgetDAO extends TestEntity implements Gadget {
    private String partition;
    private String owner;
    private String permissions;
    @ManyToOne
    private PartSpecificationDAO specification;

    public GadgetDAO() {
    }

    /**
     * The text id is "G" followed by the entity id; for example, 7 gives "G7".
     */
    public GadgetDAO(long entityId, String name, String partition, String owner, String permissions) {
        setEntityId(entityId);
        setId("G" + entityId);
        setName(name);
        this.partition = partition;
        this.owner = owner;
        this.permissions = permissions;
    }

    public String getPartition() { return partition; }
    public String getOwner() { return owner; }
    public String getPermissions() { return permissions; }
}
