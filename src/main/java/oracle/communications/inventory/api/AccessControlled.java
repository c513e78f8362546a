package oracle.communications.inventory.api;

/**
 * An entity whose access is controlled by its partition, its owner and its
 * access control list text.
 */
public interface AccessControlled {

    /**
     * The partition the entity belongs to, one of the three inputs of its access check.
     */
    public String getPartition();

    public String getOwner();

    public String getPermissions();
}
