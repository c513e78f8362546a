package oracle.communications.inventory.api;

import oracle.communications.platform.persistence.Persistent;

/**
 *  This is the version interface to support versioning.
 */
public interface Version<E extends Versioned> {

    /**
     * @return  the master live object that this version is managing.
     */
    public <T extends Versioned> E getMasterVersion();

    /**
     * @param masterVersion for this version.
     */
    public void setMasterVersion(E masterVersion);

    /**
     * Copy the data from a version to a non version master object.
     *
     * @param masterObject to update with data from the version.
     */
    public void copyToMasterObject(E masterObject);

    /**
     * When a life cycle state transitions to a Live state this property tells the
     * underlying implementation to do nothing with the given object for the specified
     * transition.
     *
     * @return true to do nothing; false otherwise.
     */
    public boolean isIgnoreLifeCycleManaged();

    /**
     * @param ignoreLifeCycleManaged indicates if this object should perform Version
     * and Life Cycle Managed transition.
     */
    public void setIgnoreLifeCycleManaged(boolean ignoreLifeCycleManaged);

    /**
     * Gets the business interaction that created this version object.
     *
     * @return The business interaction that created this version
     * object if any; null otherwise.
     */
    public Persistent getBusinessInteraction();

    /**
     * Sets the business interaction that created this version object.
     *
     * @param businessInteraction that created this version object.
     */
    public void setBusinessInteraction(Persistent businessInteraction);

}
