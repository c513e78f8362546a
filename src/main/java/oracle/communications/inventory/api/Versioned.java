package oracle.communications.inventory.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Implemented by master objects. Each master is paired with version objects of type E, which point
 * back to it through Version.getMasterVersion.
 */
public interface Versioned<E extends Version> {

    public Set<? extends Version> getVersions();

    /**
     * Takes a HashSet of E, while getVersions returns a Set of any Version type. A set returned by
     * the getter therefore cannot be passed back here unchanged without a cast.
     */
    public void setVersions(HashSet<E> versionObjs);

    /**
     * @return  the version object of this master object.
     */
    public E getVersionObject();

    /**
     * Get the version object of this master object.
     * @param autoCreate whether to create the version object if none exists.
     * @return the version object.
     */
    public E getVersionObject(boolean autoCreate);

    /**
     * @return the active version object of this master object.
     */
    public E getCurrentVersionObject();
    /**
     * @param versionObject for this version.
     */
    public void setVersionObject(E versionObject);

    public E makeVersionObject();

    /**
     * Copy the data from the master object to a version  object.
     *
     * @param versionObject to update with data from the master.
     */
    public void copyToVersionObject(Version versionObject);

    /**
     * Copy the data in a version object to a non version object.This is to
     * update the non versioned object data when versioned object data is modified
     *
     */
    public void copyToVersionedObject(Versioned masterObject);

    /**
     * When a transition is going from a Live state to a Live state this property tells the
     * underlying implementation to do nothing with the given object for the specified
     * transition.
     *
     * @return true to do nothing; false otherwise.
     */
    public boolean isIgnoreVersion();

    /**
     * @param ignoreVersion to indicate if work shall be performed.
     */
    public void setIgnoreVersion(boolean ignoreVersion);

    /**
     * When a entity that implements Versioned interface is removed from a master entity collection
     * during transaction, delete this version.
     *
     */
    public boolean isVersionRemoved();

    /**
     * Sets the versionRemoved property. If true, indicates this entity's version entity should be
     * destroyed on transaction.
     *
     * @param versionRemoved Version removed flag.
     */
    public void setVersionRemoved(boolean versionRemoved);

    public int getCurrentLifeCycleStatus();

    /**
     * Sets the list of entities that are going to be persisted during the current transaction and
     * they need to be versioned.
     *
     * @param createdObjects List of entities persisted and is versionable.
     */
    public void setCreatedObjectsForVersioning(Collection createdObjects);

    /**
     * Sets the list of entities that are going to be updated during the current transaction and
     * they need to be versioned.
     *
     * @param updatedObjects List of entities updated and is versionable.
     */
    public void setUpdatedObjectsForVersioning(Collection updatedObjects);

    /**
     * Sets the list of entities that are going to be deleted during the current transaction and
     * they need version information to be deleted.
     *
     * @param deletedObjects List of entities deleted and was versionable.
     */
    public void setDeletedObjectsForVersioning(Collection deletedObjects);

    /**
     * Returns the version object (If any). This method makes sure a transient version object is
     * not returned.
     * 
     * @return the non-transient version object, or null.
     */
    public E getNonTransientVersionObject(); 
}
