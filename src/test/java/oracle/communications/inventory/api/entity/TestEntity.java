/*
 * Mapped superclass that gives each test entity a numeric primary key, a text id and a name.
 */
package oracle.communications.inventory.api.entity;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import oracle.communications.platform.persistence.Persistent;

/** The persistent state the test entities share. */
@MappedSuperclass
public abstract class TestEntity implements Persistent {
    @Id
    private long entityId;
    private String id;
    private String name;

    public long getEntityId() { return entityId; }
    public void setEntityId(long entityId) { this.entityId = entityId; }
    /**
     * Built from the runtime class, so a GadgetDAO with entity id 7 gives "GadgetDAO-7".
     */
    public String getOid() { return getClass().getSimpleName() + "-" + entityId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
