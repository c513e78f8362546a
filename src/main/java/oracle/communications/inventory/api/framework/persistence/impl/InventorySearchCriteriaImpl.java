package oracle.communications.inventory.api.framework.persistence.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.framework.persistence.ExtendedCriteriaItem;
import oracle.communications.inventory.api.framework.persistence.InventorySearchCriteria;
import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.inventory.api.framework.policy.SearchPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.impl.SearchCriteriaImpl;

/**
 * <p>Inventory extended version of SearchCriteriaImpl, which is used to support building up
 * JPQL queries.
 *
 * @see oracle.communications.inventory.api.framework.persistence.InventorySearchCriteria
 * @see oracle.communications.platform.persistence.impl.SearchCriteriaImpl
 */
public class InventorySearchCriteriaImpl extends SearchCriteriaImpl implements InventorySearchCriteria {

    /**
     * map of criteria
     */
    private HashMap<String,CriteriaItem> criteriaMap = new HashMap<>();

    /**
     * range - two values denoting the start, and end of the return set
     */
    private long[] range = null;

    /**
     * CriterialItem element name, which is added to Criteria.
     */
    protected static final String LAST_MODIFIED_USER = "lastModifiedUser";

    /**
     * List of CriteriaItems binding parameters for ExtendedCharSchema tables
     */
    private List<CriteriaItem> characteristicData = new ArrayList<>();

    /**
     * Flag to indicate if the criteria is been dirtied
     */
    private boolean dirtyFlag = false;

    /**
     * Total count of matching records
     */
    private Long totalCount;

    /**
     * These names are map keys shared with setCriteriaItem, so an item named "filterName" added
     * directly is the name filter.
     */
    private static final String FILTER_ID = "filterId";
    private static final String FILTER_NAME = "filterName";
    private static final String FILTER_DESCRIPTION = "filterDescription";
    private static final String FILTER_SPECIFICATION = "specification.name";

    /**
     * Despite its name, this holds exactly the value last passed to setDistinct, and isDistinct
     * returns it unchanged. It is false until set.
     */
    private boolean isDistinctDetectionDisabled = false;

    /**
     * Filter to find the objects matching the administrative state filter.
     */
    private String adminStateFilter;

    private SearchPolicy policy = null;
    private LockPolicy lockPolicy = null;
    private String customJPQL;
    private List<String> customParams = new ArrayList<>();
    private List<Object> customValues = new ArrayList<>();
    private Map<Class, String> customVariables = new HashMap<>();
    private List<String> tags = null;
    private boolean isOrderDisabled = false;

    /**
     * Control if include pending resources in the search.
     */
    private boolean includePendingResources = true;

    /**
     * Hints map
     */
    Map hints = null;

    /**
     * <p>Retrieves a CriteriaItem that has the name that matches the parameter.
     *
     * @param criteriaName name of
     *  criteria item to get
     * @return CriteriaItem
     */
    public CriteriaItem getCriteriaItem(String criteriaName) {
        // An absent name returns null rather than throwing.
        if (criteriaName == null) {
            throw new IllegalArgumentException();
        }
        return criteriaMap.get(criteriaName);
    }

    /**
     * <p>Adds a CriteriaItem to the Criteria.
     *
     * @param criteriaItem The CriteriaItem to be added to the
     *  criteria.
     */
    public void setCriteriaItem(CriteriaItem criteriaItem) {
        if (criteriaItem == null) {
            throw new IllegalArgumentException();
        }

        if (criteriaItem.getName() == null) {
            throw new IllegalArgumentException();
        }

        // The map keeps one item per name, so a second item with the same name replaces the first.
        criteriaMap.put(criteriaItem.getName(), criteriaItem);
    }

    /**
     * <p>Adds a list of CriteriaItem entries to the Criteria.
     *
     * @param items list of
     *  criteria items to be added
     */
    public void addCriteriaItems(Collection<CriteriaItem> items) {
        if (items == null) {
            throw new IllegalArgumentException();
        }
        // Items are stored in iteration order, so when two share a name the later one wins.
        Iterator<CriteriaItem> it = items.iterator();
        while (it.hasNext()) {
            CriteriaItem criteriaItem = it.next();
            criteriaMap.put(criteriaItem.getName(), criteriaItem);
        }
    }

    /**
     * <p>Factory method that returns the concrete implementation of this class(
     * InventoryCriteriaItemImpl)
     *
     * @return the implementation
     */
    public CriteriaItem makeCriteriaItem() {
        // Each call returns a new, unregistered item, which has no effect until passed to
        // setCriteriaItem or a filter setter.
        return new InventoryCriteriaItemImpl();
    }

    /**
     * <p>Gets the range for this criteria.
     *
     * @return long[] the range
     */
    public long[] getRange() {
        // This returns the stored array itself, so writing to it changes this criteria. It is null
        // when no range is set or after unpopulateRange.
        return this.range;
    }

    /**
     * <p>Convenience method that accepts two Longs to specify the range.
     *
     * @param startRange the first value of the range
     * @param endRange the last value of the range
     */
    public void setRange(long startRange, long endRange) {
        // Each call creates a fresh array, so an array returned earlier by getRange keeps its old
        // values. For example, setRange(0, 49) stores {0, 49}.
        this.range = new long[2];
        this.range[0] = startRange;
        this.range[1] = endRange;
    }

    /**
     * <p>The unpopulateRange method sets the range to null.
     *
     */
    public void unpopulateRange() {
        this.range = null;
    }

    /**
     * The getLastModifiedUser returns the CriteriaItem that defines the userId
     * of the user account last modifying the entity to which this criteria
     * applies.
     *
     * @return CriteriaItem
     */
    public CriteriaItem getLastModifiedUser() {
        return getCriteriaItem(LAST_MODIFIED_USER);
    }

    /**
     * <p>The setLastModifiedUser method installs a criteria item that defines a userId of
     * the user account last modifying an entity to which this criteria will apply.
     *
     * @param criteriaItem the CriteriaItem that holds the ModifiedBy value
     */
    public void setLastModifiedUser(CriteriaItem criteriaItem) {
        if (criteriaItem == null) {
            throw new IllegalArgumentException();
        }
        // This overwrites the caller's item name, then replaces any item already held under
        // lastModifiedUser.
        criteriaItem.setName(LAST_MODIFIED_USER);
        this.setCriteriaItem(criteriaItem);
    }

    /**
     * Adds extended characteristic values to be used in a search
     *
     * @param aCharacteristicData a criteria item containing extended characteristics to
     *  include in the search criteria
     */
    public void setCharacteristicData(CriteriaItem aCharacteristicData) {
        if (aCharacteristicData == null) {
            throw new IllegalArgumentException();
        }

        if (aCharacteristicData.getName() == null) {
            throw new IllegalArgumentException();
        }
        // This is a list, not a map, so items with the same name are all kept in the order added.
        this.characteristicData.add(aCharacteristicData);
    }

    /**
     * Adds extended characteristics values to be used in a search
     *
     * @param aCharacteristicData list of
     *  characteristic data to include in the search criteria
     */
    public void addCharacteristicData(Collection<CriteriaItem> aCharacteristicData) {
        if (aCharacteristicData == null) {
            throw new IllegalArgumentException();
        }
        characteristicData.addAll(aCharacteristicData);
    }

    /**
     * Returns the extended characteristics search criteria in list form -
     * the extended characteristics value criteria items may be added to
     * this list to be included in the query criteria
     *
     * @return list of extended characteristics criteria
     */
    public List<CriteriaItem> getCharacteristicData() {
        // This returns the live list, and items added to it become part of the criteria.
        return characteristicData;
    }

    @Override
    public boolean isDirty() {
        // Only setDirty and makeDirty change this flag, and no other setter here marks the
        // criteria dirty.
        return dirtyFlag;
    }

    @Override
    public void setDirty(boolean isDirty) {
        dirtyFlag = isDirty;
    }

    @Override
    public void makeDirty() {
        dirtyFlag = true;
    }

    @Override
    public ExtendedCriteriaItem makeExtendedCriteriaItem() {
        return new ExtendedCriteriaItemImpl();
    }

    /**
     * Set the Total count of matching records for queries executed with the given OrderCriteria object
     * @param totalCount - count of matching records
     */
    @Override
    public void setTotalCount(Long totalCount) {
        // This is null until set, and nothing here computes the count.
        this.totalCount = totalCount;
    }

    /**
     * Total count of matching records for queries executed with the given OrderCriteria object
     * @return - count of matching records
     */
    @Override
    public Long getTotalCount() {
        return totalCount;
    }

    @Override
    public void addIdFilter(CriteriaItem criteriaItem) {
        if (criteriaItem == null) {
            throw new IllegalArgumentException();
        }
        // Each filter setter renames the given item to its fixed key and replaces any earlier
        // filter of that kind. One instance passed to two setters is stored under both keys but
        // carries only the last name.
        criteriaItem.setName(FILTER_ID);
        this.setCriteriaItem(criteriaItem);
    }

    @Override
    public void addNameFilter(CriteriaItem criteriaItem) {
        if (criteriaItem == null) {
            throw new IllegalArgumentException();
        }
        criteriaItem.setName(FILTER_NAME);
        this.setCriteriaItem(criteriaItem);
    }

    @Override
    public void addDescriptionFilter(CriteriaItem criteriaItem) {
        if (criteriaItem == null) {
            throw new IllegalArgumentException();
        }
        criteriaItem.setName(FILTER_DESCRIPTION);
        this.setCriteriaItem(criteriaItem);
    }

    @Override
    public void addSpecificationFilter(CriteriaItem criteriaItem) {
        if (criteriaItem == null) {
            throw new IllegalArgumentException();
        }
        criteriaItem.setName(FILTER_SPECIFICATION);
        this.setCriteriaItem(criteriaItem);
    }

    @Override
    public void addAdminStateFilter(String adminState) {
        // The value is stored as given, and null clears the filter.
        this.adminStateFilter = adminState;
    }

    @Override
    public CriteriaItem getIdFilter() {
        return getCriteriaItem(FILTER_ID);
    }

    @Override
    public CriteriaItem getNameFilter() {
        return getCriteriaItem(FILTER_NAME);
    }

    @Override
    public CriteriaItem getDescriptionFilter() {
        return getCriteriaItem(FILTER_DESCRIPTION);
    }

    @Override
    public CriteriaItem getSpecificationFilter() {
        return getCriteriaItem(FILTER_SPECIFICATION);
    }

    @Override
    public String getAdminStateFilter() {
        return adminStateFilter;
    }

    /**
     * <p>
     * This property may identify a search policy for persistence and search
     * operations. A default policy may be considered in the absence of a
     * defined one.
     *
     * @param policy the custom search policy
     */
    @Override
    public void setSearchPolicy(SearchPolicy policy) {
        this.policy = policy;
    }

    /**
     * @return the custom search policy
     */
    @Override
    public SearchPolicy getSearchPolicy() {
        return policy;
    }

    /**
     * <p>
     * This property may identify a lock policy for persistence and search
     * operations. A default policy may be considered in the absence of a
     * defined one.
     *
     * @param lockPolicy the custom lock policy
     */
    @Override
    public void setLockPolicy(LockPolicy lockPolicy) {
        this.lockPolicy = lockPolicy;
    }

    /**
     * @return the custom lock policy
     */
    @Override
    public LockPolicy getLockPolicy() {
        return lockPolicy;
    }

    /**
     * Setter method which helps to disable distinct
     * @param enableDistinct
     */
    @Override
    public void setDistinct(boolean enableDistinct) {

        isDistinctDetectionDisabled = enableDistinct;
    }

    /**
     * Boolean method to determine whether to disable distinct
     */
    @Override
    public boolean isDistinct() {

        return this.isDistinctDetectionDisabled;
    }

    @Override
    public void setDisableOrdering(boolean isOrderDisabled) {
        this.isOrderDisabled = isOrderDisabled;
    }

    @Override
    public boolean getDisableOrdering() {
        return isOrderDisabled;
    }

    /**
     * Sets the Hints passed by client , populates the same in UserContext as well
     * @param hints which has key/ Hint Name as the key and possible values of the hints
     */
    @Override
    public void setHints(Map hints) {
        this.hints = hints;
        // This must follow the assignment, because the copy into the user environment reads the
        // hints through getHints. A null map copies nothing.
        setHintsTOUserContext();
    }

    @Override
    public Map getHints() {
        // A null map is lazily replaced by the immutable empty map, so callers must not add to the
        // returned map unless setHints has supplied a mutable one.
        if (hints == null) {
            hints = Collections.emptyMap();
        }
        return hints;
    }

    @Override
    public void addHint(String key, String value) {
        // A hint added here goes only into the user environment, never into the hints map, so
        // getHints does not list it. A null key is ignored, and the hint is dropped when no user
        // environment exists.
        if (key != null) {
            UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
            if (env != null) {
                env.addUserData(key, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setHintsTOUserContext() {
        // Each key is cast to String, so a non-String key throws ClassCastException partway
        // through, after earlier keys were already copied.
        Set keys = getHints().keySet();
        if (!Utils.isEmpty(keys)) {
            UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
            if (env != null) {
                for (Object key : keys) {
                    env.addUserData((String) key, getHints().get(key));
                }
            }
        }
    }

    /**
     * Get custom query.
     *
     * @return
     */
    @Override
    public String getCustomJPQL() {
        return customJPQL;
    }

    /**
     * Set the custom query. any conformance the query statement is responsibility of user !
     *
     * @param customJPQL - any valid JPQL
     */
    @Override
    public void setCustomJPQL(String customJPQL) {
        this.customJPQL = customJPQL;
    }

    /**
     * Get ordered list of positional parameter names.
     * @return
     */
    @Override
    public List<String> getCustomParams() {
        return customParams;
    }

    /**
     * Get ordered list of positional parameter values.
     * @return
     */
    @Override
    public List<Object> getCustomValues() {
        return customValues;
    }

    /**
     * Adds a positional parameter and its value to the set.
     * @param param parameter names
     * @param value parameter values
     */
    @Override
    public void addCustomParameter(String param, Object value) {
        // Names and values are appended in pairs, so index i of getCustomParams matches index i of
        // getCustomValues.
        this.customParams.add(param);
        this.customValues.add(value);
    }

    /**
     * Sets complete positional parameters.
     * @param params parameter names
     * @param values parameter values
     */
    @Override
    public void setCustomParameters(String[] params, Object[] values) {
        // Both lists are cleared first, replacing all earlier parameters. A null array makes
        // Arrays.asList throw NullPointerException after the lists are already cleared.
        this.customParams.clear();
        this.customValues.clear();
        this.customParams.addAll(Arrays.asList(params));
        this.customValues.addAll(Arrays.asList(values));
    }

    public void setCustomVariables(Map<Class, String> customVariables) {
        // This replaces the map itself, so after null is passed addCustomVariable throws
        // NullPointerException.
        this.customVariables = customVariables;
    }

    public Map<Class, String> getCustomVariables() {
        return this.customVariables;
    }

    public void addCustomVariable(Class key, String value) {
        this.customVariables.put(key, value);
    }

    @Override
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public List<String> getTags() {
        return this.tags;
    }

    @Override
    public void addTag(String tag) {
        // When Utils.isEmpty holds, a new ArrayList replaces the list. Otherwise the tag is added
        // to the very list given to setTags.
        if (Utils.isEmpty(tags)) {
            this.tags = new ArrayList<>();
        }
        this.tags.add(tag);
    }

    @Override
    public void addTags(List<String> tags) {
        if (Utils.isEmpty(this.tags)) {
            this.tags = new ArrayList<>();
        }
        this.tags.addAll(tags);
    }
}
