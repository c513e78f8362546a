package oracle.communications.inventory.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * This represents a transition of either a live object or an inventory template object.
 */
public class Transition implements Serializable, Cloneable {

    /** Serial version */
    private static final long serialVersionUID = 1L;

    /** Line Separator */
    private static String LS = System.getProperty("line.separator");

    /* Keys */
    private String groupName;
    /**
     * transitionName and groupName are not part of generateKey, so transitions that differ only in
     * these produce equal keys.
     */
    private String transitionName;
    private Class entityType; // This could be an interface such as Equipment.
    /**
     * Copied into the key. When that key is the argument to TransitionKey.equals, a key whose
     * entity type is a sub-type of this one also matches.
     */
    private boolean assignable;
    private boolean useAsDefault;
    private Class specType;
    private String specName;
    private Object businessAction;

    /* Used to indicate if the Edit Ticket (BusinessAction) modal window should be presented */
    private boolean businessActionSelectable;

    /**
     * A business state transition equal to one already in the set is not added twice.
     * generateLiveBusinessStateKeys and toString need this set to be non-null, but the setter
     * accepts null.
     */
    private HashSet<BusinessStateTransition> businessStateTransitions;

    private Activity objectActivity;
    private ObjectStateTransition objectStateTransition;

    /* Used to invoke on dependent objects */
    private HashSet<Dependant> dependants;

    /** Indicates this for template-only objects */
    private boolean templateOnly;

    /**
     *  This is used to indicate the given transition was copied instead of being directly assigned
     *  to an object.
     */
    private boolean cloned;

    /**
     * Gets whether or not this transition is a clone.
     *
     * @return cloned
     */
    public boolean isCloned() {
        return cloned;
    }

    /**
     * Sets whether or not this transition is a clone.
     * @param cloned
     */
    public void setCloned(boolean cloned) {
        this.cloned = cloned;
    }

    /**
     * Constructor.
     */
    public Transition() {
        // Both sets start empty so the add methods and the loops work without null checks.
        businessStateTransitions = new HashSet<BusinessStateTransition>();
        dependants = new HashSet<Dependant>();
        templateOnly = false;
        cloned = false;
    }

    /**
     * Clone method.
     *
     * @return a clone of this transition.
     */
    public Transition clone() {

        // Field-by-field copy. The two sets and the other object references are shared, not
        // copied, so adding to a set on the clone also changes this transition. The cloned flag is
        // not copied and stays false.
        Transition obj = new Transition();
        obj.setGroupName(this.getGroupName());
        obj.setTransitionName(this.getTransitionName());
        obj.setEntityType(this.getEntityType());
        obj.setAssignable(this.isAssignable());
        obj.setUseAsDefault(this.isUseAsDefault());
        obj.setSpecType(this.getSpecType());
        obj.setSpecName(this.getSpecName());
        obj.setBusinessAction(this.getBusinessAction());
        obj.setBusinessActionSelectable(this.isBusinessActionSelectable());
        obj.setBusinessStateTransitions(this.getBusinessStateTransitions());
        obj.setObjectActivity(this.getObjectActivity());
        obj.setObjectStateTransition(this.getObjectStateTransition());
        obj.setDependants(this.getDependants());
        obj.setTemplateOnly(this.isTemplateOnly());

        return obj;
    }

    /**
     * @return a key to identify this transition.
     */
    public TransitionKey generateKey() {

        // Only the matching fields go into the key. groupName, transitionName, useAsDefault,
        // templateOnly, the state transitions and dependants are left out.
        TransitionKey key = new TransitionKey();

        key.setBusinessAction(this.businessAction);
        key.setEntityType(this.entityType);
        key.setAssignable(this.assignable);
        key.setObjectActivity(this.objectActivity);
        key.setSpecType(this.specType);
        key.setSpecName(this.specName);

        return key;
    }

    /**
     * @return a collection of keys, one for each business state.
     */
    public Collection<StatesKey> generateLiveBusinessStateKeys() {

        // One key per from-value of each live state. Example: two business state transitions whose
        // live states have from-values {A, B} and {C} give three keys, each paired with the
        // to-value of its own live state.
        ArrayList<StatesKey> list = new ArrayList<StatesKey>();

        for (BusinessStateTransition businessStateTransition : businessStateTransitions) {

            StateTransition liveState = businessStateTransition.getLiveState();

            Object to = null;
            HashSet<Object> fromStates = null;
            // A business state transition with no live state, or whose live state has null
            // from-values, adds no keys.
            if (liveState != null) {
                to = liveState.getToValue();
                fromStates = liveState.getFromValues();
            }

            if (fromStates != null) {
                for (Object from : fromStates) {
                    StatesKey key = new StatesKey();
                    key.setEntityType(this.entityType);
                    key.setSpecType(this.specType);
                    key.setSpecName(this.specName);
                    key.setFrom(from);
                    key.setTo(to);
                    list.add(key);
                }
            }
        }

        return list;
    }

    /**
     * @return true if this is a business transition; false otherwise.
     */
    public boolean isBusinessTransition() {

        if (this.businessAction != null) {
            return true;
        }

        return false;
    }

    /**
     * @return true if this is an object transition; false otherwise.
     */
    public boolean isObjectTransition() {

        // A business action takes precedence, so a transition with both an action and an activity
        // counts only as a business transition. With neither set, both methods return false.
        if (!isBusinessTransition() && this.objectActivity != null) {
            return true;
        }

        return false;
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
    }

    /**
     * @return the businessStateTransitions
     */
    public HashSet<BusinessStateTransition> getBusinessStateTransitions() {
        return businessStateTransitions;
    }

    /**
     * @param businessStateTransitions the businessStateTransitions to set
     */
    public void setBusinessStateTransitions(
            HashSet<BusinessStateTransition> businessStateTransitions) {
        this.businessStateTransitions = businessStateTransitions;
    }

    /**
     * Add support for multiple business states on the same action.
     *
     * @param businessStateTransition to add.
     */
    public void addBusinessStateTransition(BusinessStateTransition businessStateTransition) {
        this.businessStateTransitions.add(businessStateTransition);
    }

    /**
     * @return the dependants
     */
    public HashSet<Dependant> getDependants() {
        return dependants;
    }

    /**
     * @param dependants the dependants to set
     */
    public void setDependants(HashSet<Dependant> dependants) {
        this.dependants = dependants;
    }

    /**
     * Add support for multiple dependents on the same action.
     *
     * @param dependant to add.
     */
    public void addDependant(Dependant dependant) {
        this.dependants.add(dependant);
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
    }

    /**
     * @param entityClass to set.
     */
    public void setEntityType(String entityClass) {
        // Any failure, including a null or unknown name, leaves entityType as it was. A class that
        // is found is loaded and initialized.
        try {
            this.entityType = Class.forName(entityClass);
        } catch (Exception e) {
            // Doesn't have to be a class. Continue as if everything is ok.
        }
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
    }

    /**
     * @return the objectStateTransition
     */
    public ObjectStateTransition getObjectStateTransition() {
        return objectStateTransition;
    }

    /**
     * @param objectStateTransition the objectStateTransition to set
     */
    public void setObjectStateTransition(
            ObjectStateTransition objectStateTransition) {
        this.objectStateTransition = objectStateTransition;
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
    }

    /**
     * @param specClass to set.
     */
    public void setSpecType(String specClass) {
        // Same rule as setEntityType(String): on any failure specType keeps its previous value.
        try {
            this.specType = Class.forName(specClass);
        } catch (Exception e) {
            // Doesn't have to be a class. Continue as if everything is ok.
        }
    }

    /**
     * @return the transitionName
     */
    public String getTransitionName() {
        return transitionName;
    }

    /**
     * @param transitionName the transitionName to set
     */
    public void setTransitionName(String transitionName) {
        this.transitionName = transitionName;
    }

    /**
     * @return the useAsDefault
     */
    public boolean isUseAsDefault() {
        return useAsDefault;
    }

    /**
     * @param useAsDefault the useAsDefault to set
     */
    public void setUseAsDefault(boolean useAsDefault) {
        this.useAsDefault = useAsDefault;
    }

    /**
     * @return a string representation of this transition.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\tgroupName: " + this.groupName + LS);
        sb.append("\ttemplateOnly: " + this.templateOnly + LS);
        sb.append("\ttransitionName: " + this.transitionName + LS);
        sb.append("\tbusinessAction: " + this.businessAction + LS);
        sb.append("\tobjectActivity: " + this.objectActivity + LS);
        String name = null;
        if (this.entityType != null) {
            name = this.entityType.getName();
        }
        sb.append("\tentityType: " + name + LS);
        sb.append("\tassignable: " + this.assignable + LS);
        name = null;
        if (this.specType != null) {
            name = this.specType.getName();
        }
        sb.append("\tspecType: " + name + LS);
        sb.append("\tspecName: " + this.specName + LS);

        sb.append("\tbusinessStateTransitions: " + LS);
        // Each entry's own toString supplies its line breaks.
        for (BusinessStateTransition bState : this.businessStateTransitions) {
            sb.append(bState);
        }

        sb.append("\tobjectStateTransition: " + LS);
        if (objectStateTransition != null) {
            sb.append(this.objectStateTransition.toString());
        }

        sb.append("\tdependants: " + LS);
        for (Dependant dep : this.dependants) {
            sb.append(dep);
        }

        sb.append("\tkey: " + LS);
        // Printing the key also computes and caches its hash code.
        sb.append(this.generateKey());

        return sb.toString();
    }

    /**
     * @return the groupName
     */
    public String getGroupName() {
        return groupName;
    }

    /**
     * @param groupName the groupName to set
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * @return the templateOnly
     */
    public boolean isTemplateOnly() {
        return templateOnly;
    }

    /**
     * @param templateOnly the templateOnly to set
     */
    public void setTemplateOnly(boolean templateOnly) {
        this.templateOnly = templateOnly;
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

    /**
     * @return the businessActionSelectable
     */
    public boolean isBusinessActionSelectable() {
        return businessActionSelectable;
    }

    /**
     * This flag tells clients whether the modal window for picking the edit ticket
     * should be presented.
     *
     * @param businessActionSelectable the businessActionSelectable to set
     */
    public void setBusinessActionSelectable(boolean businessActionSelectable) {
        this.businessActionSelectable = businessActionSelectable;
    }
}
