package oracle.communications.platform.persistence;

/**
 * The administrative state of a life-cycle managed entity.
 */
public interface AdminStateEnum {

    /**
     * The administrative state in its string form.
     */
    public String getValueAsString();
}
