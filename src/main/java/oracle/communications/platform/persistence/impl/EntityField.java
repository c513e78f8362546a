package oracle.communications.platform.persistence.impl;

/**
 * Names a persistent field of an entity.
 */
public class EntityField {

    /**
     * The field name, fixed at construction.
     */
    private final String fieldName;

    public EntityField(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
