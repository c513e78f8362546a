/*
 * Specification entity with an object state and the gadgets that refer to it. It implements
 * Versioned without keeping any versions, so versioning code sees it as having no version object.
 */
package oracle.communications.inventory.api.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.OneToMany;

import oracle.communications.inventory.api.ObjectState;
import oracle.communications.inventory.api.Version;
import oracle.communications.inventory.api.Versioned;

@Entity(name = "PartSpecification")
public class PartSpecificationDAO extends TestEntity implements PartSpecification {
    /**
     * Stored as the enum constant's name, so renaming a constant leaves stored rows that no longer
     * match it.
     */
    @Enumerated(EnumType.STRING)
    private ObjectState objectState;
    /**
     * Inverse side of GadgetDAO.specification; the gadget row holds the foreign key, so this set
     * alone does not change links.
     */
    @OneToMany(mappedBy = "specification")
    private Set<GadgetDAO> gadgets;

    public PartSpecificationDAO() {
    }

    public PartSpecificationDAO(long entityId, String name, ObjectState objectState) {
        setEntityId(entityId);
        setName(name);
        this.objectState = objectState;
    }

    /**
     * Every Versioned getter returns null, false or 0, and every setter or copy does nothing.
     */
    public Set<? extends Version> getVersions() { return null; }
    public void setVersions(HashSet versions) { }
    public Version getVersionObject() { return null; }
    public Version getVersionObject(boolean autoCreate) { return null; }
    public Version getCurrentVersionObject() { return null; }
    public void setVersionObject(Version versionObject) { }
    public Version makeVersionObject() { return null; }
    public void copyToVersionObject(Version versionObject) { }
    public void copyToVersionedObject(Versioned masterObject) { }
    public boolean isIgnoreVersion() { return false; }
    public void setIgnoreVersion(boolean ignoreVersion) { }
    public boolean isVersionRemoved() { return false; }
    public void setVersionRemoved(boolean versionRemoved) { }
    public int getCurrentLifeCycleStatus() { return 0; }
    public void setCreatedObjectsForVersioning(Collection createdObjects) { }
    public void setUpdatedObjectsForVersioning(Collection updatedObjects) { }
    public void setDeletedObjectsForVersioning(Collection deletedObjects) { }
    public Version getNonTransientVersionObject() { return null; }
}
