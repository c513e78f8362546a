package oracle.communications.inventory.api;

import java.io.Serializable;

/**
 * Unique key to identify an activity-to-business Action or business Action-to-activity mapping.
 *
 */
public class TransitionKey implements Serializable {

    /** Serial version */
    private static final long serialVersionUID = 1L;

    /** The current hashcode */
    private volatile int hashCode = 0;

    /** Line Separator */
    private static String LS = System.getProperty("line.separator");

    /* Keys */
    private Object businessAction;
    /**
     * assignable is read only in equals, on the argument side. It is not part of hashCode, so
     * setAssignable does not reset the cached hash.
     */
    private Activity objectActivity;
    private Class entityType;
    private boolean assignable;
    private Class specType;
    private String specName;


    /**
     * Constructor.
     */
    public TransitionKey() {
    }

    /**
     * Clone method.
     *
     * @return a clone of this class.
     */
    public TransitionKey clone() {

        // The cached hash is not copied and is computed again on first use.
        TransitionKey obj = new TransitionKey();
        obj.setEntityType(this.getEntityType());
        obj.setAssignable(this.isAssignable());
        obj.setSpecType(this.getSpecType());
        obj.setSpecName(this.getSpecName());
        obj.setBusinessAction(this.getBusinessAction());
        obj.setObjectActivity(this.getObjectActivity());

        return obj;
    }

    /**
     * Check for equality.
     *
     * @param obj to check.
     * @return true for equality; false otherwise.
     */
    public boolean equals(Object obj) {

        // First check for the correct type.
        if (!(obj instanceof TransitionKey)) {
            return false;
        }

        TransitionKey key = (TransitionKey)obj;

        // Business actions and activities compare by their toString text, not by equals, so
        // distinct objects with the same text match.
        if (!(this.businessAction == null ? key.businessAction == null : key.businessAction != null && this.businessAction.toString().equals(key.businessAction.toString()))) {
            return false;
        }

        if (!(this.objectActivity == null ? key.objectActivity == null : key.objectActivity != null && this.objectActivity.toString().equals(key.objectActivity.toString()))) {
            return false;
        }

        // Spec types compare by class name, so same-named classes from different class loaders
        // count as equal.
        if (!(this.specType == null ? key.specType == null : key.specType != null && this.specType.getName().equals(key.specType.getName()))) {
            return false;
        }

        if(!(this.specName == null ? key.specName == null : this.specName.equals(key.specName))) {
            return false;
        }

        // Actions with equal text but of different classes still make different keys.
        if (this.businessAction != null && key.businessAction != null) {
            if (!this.businessAction.getClass().getName().equals(key.businessAction.getClass().getName())) {
                return false;
            }
        }

        if (this.entityType != null) {
            if (key.entityType == null) {
                return false;
            }
            // The argument's assignable flag decides this test. If it is set, this key's entity
            // type may be the argument's type or any sub-type of it. The result can therefore
            // depend on which key calls equals.
            if (!key.assignable) {
                // The two entity types must match exactly.
                if (!key.entityType.getName().equals(this.entityType.getName())) {
                    return false;
                }
            } else {
                // The two entity types must match including sub-classes.
                if (!key.entityType.isAssignableFrom(this.entityType)) {
                    return false;
                }
            }
        } else {
            if (key.entityType != null) {
                return false;
            }
        }

        return true;
    }

    /**
     * @return the hash code for this object.
     */
    public int hashCode() {
        // Zero marks the hash as not yet computed. A result that is itself zero is recomputed on
        // every call. Setters of hashed fields reset it.
        if (this.hashCode == 0) {
            int result = 17;
            if (this.businessAction != null) {
                // Uses the same text and class-name forms as equals, so equal keys get equal
                // hashes.
                result = 37 * result + this.businessAction.toString().hashCode();
                result = 37 * result + this.businessAction.getClass().getName().hashCode();
            }
            if (this.objectActivity != null) {
                result = 37 * result + this.objectActivity.toString().hashCode();
            }
            // The entity type is left out: an assignable key equals the keys of sub-classes.

            if (this.specType != null) {
                result = 37 * result + this.specType.getName().hashCode();
            }

            if (this.specName != null) {
                result = 37 * result + this.specName.hashCode();
            }

            this.hashCode = result;
        }
        return this.hashCode;
    }

    /**
     * @return the businessAction
     */
    public Object getBusinessAction() {
        return businessAction;
    }

    /**
     * @param businessAction the businessAction to set
     */
    public void setBusinessAction(Object businessAction) {
        this.businessAction = businessAction;
        this.resetHashCode();
    }

    /**
     * @return the entityType
     */
    public Class getEntityType() {
        return entityType;
    }

    /**
     * @param entityType the entityType to set
     */
    public void setEntityType(Class entityType) {
        this.entityType = entityType;
        this.resetHashCode();
    }

    /**
     * @return the hashCode
     */
    public int getHashCode() {
        return hashCode;
    }

    /**
     * Reset the hashcode property. Must call this if any property used by hashCode changes!
     */
    public void resetHashCode() {
        hashCode = 0;
    }

    /**
     * @return the objectActivity
     */
    public Activity getObjectActivity() {
        return objectActivity;
    }

    /**
     * @param objectActivity the objectActivity to set
     */
    public void setObjectActivity(Activity objectActivity) {
        this.objectActivity = objectActivity;
        this.resetHashCode();
    }

    /**
     * @return the specName
     */
    public String getSpecName() {
        return specName;
    }

    /**
     * @param specName the specName to set
     */
    public void setSpecName(String specName) {
        this.specName = specName;
        this.resetHashCode();
    }

    /**
     * @return the specType
     */
    public Class getSpecType() {
        return specType;
    }

    /**
     * @param specType the specType to set
     */
    public void setSpecType(Class specType) {
        this.specType = specType;
        this.resetHashCode();
    }

    /**
     * @return a string representation of this key.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\t\tbusinessAction: " + this.businessAction + LS);
        sb.append("\t\tobjectActivity: " + this.objectActivity + LS);
        sb.append("\t\tentityType: " + this.entityType + LS);
        sb.append("\t\tassignable: " + this.assignable + LS);
        sb.append("\t\tspecType: " + this.specType + LS);
        sb.append("\t\tspecName: " + this.specName + LS);
        sb.append("\t\thashCode: " + this.hashCode() + LS);
        return sb.toString();
    }

    /**
     * @return the assignable
     */
    public boolean isAssignable() {
        return assignable;
    }

    /**
     * @param assignable the assignable to set
     */
    public void setAssignable(boolean assignable) {
        this.assignable = assignable;
    }
}
