package oracle.communications.platform.persistence;

/**
 * A persistent entity, known by its entity id and its oid ("Class-123").
 */
public interface Persistent {

    /**
     * The numeric id; the oid joins the class name to it, e.g. Class-123.
     */
    public long getEntityId();

    public String getOid();
}
