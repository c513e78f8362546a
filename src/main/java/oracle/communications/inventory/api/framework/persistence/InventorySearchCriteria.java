package oracle.communications.inventory.api.framework.persistence;

import java.util.List;
import java.util.Map;

import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.inventory.api.framework.policy.SearchPolicy;
import oracle.communications.platform.persistence.CriteriaItem;
import oracle.communications.platform.persistence.SearchCriteria;

/**
 * Search criteria for inventory finders. Beyond the platform criteria it carries fixed id, name,
 * description, specification and admin-state filters, search and lock policies, query hints,
 * optional custom JPQL with its parameters, a total count and tags. The dirty flag decides whether
 * the criteria is persisted. New criteria must start dirty, and setting a criteria item leaves the
 * flag unchanged, so call makeDirty() after setting one on new criteria. Custom parameter names
 * and values are read back as two separate lists, so the name at each index pairs with the value
 * at the same index. setCustomParameters therefore takes name and value arrays of equal length.
 */
public interface InventorySearchCriteria extends SearchCriteria {

    /**
     * Returns true if the SearchCriteria has been modified. New SearchCriteria must be dirty initially so that default get actions are entered into the database. If a SearchCriteria is modified it
     * may be desirable to update it in the database. <p>
     * @return dirty flag to indicate modification.
     */
    public boolean isDirty();

    /**
     * Sets the dirty flag. <p>
     * @param dirty flag modification since load.
     */
    public void setDirty(boolean dirty);

    /**
     * Use makeDirty() when setting a CriteriaItem so that a new SearchCriteria is persisted and a reloaded SearchCriteria has the Criteria filters set. Setting a CriteriaItem does not affect the
     * SearchCriteria dirty flag but a new SearchCriteria item must be persisted. <p>
     */
    public void makeDirty();

    /**
     * Returns a Criteria Item for payload or extended criteria. NOTE: if the CriteriaItem is set into the criteria, the value must satisfy the setter for the value type set. This is validation that
     * requires utility that is not in this interface. <p>
     *
     * @return CriteriaItem
     */
    public ExtendedCriteriaItem makeExtendedCriteriaItem();

    /**
     * Sets the total number of records based on the criteria in the search list.
     *
     * @param count
     */
    public void setTotalCount(Long count);

    /**
     * Gets the total count on number of rows based on the filter criteria in the payload
     *
     * @return the total count
     */
    public Long getTotalCount();

    /**
     * Add a criteria to filter by record id. Only some Criteria Items may be meaningfully set to SearchCriteria fields. See SearchCriteria or the actual interface for a complete list of applicable
     * criteria items. <p>
     *
     * @param id to filter on.
     */
    public void addIdFilter(CriteriaItem id);

    /**
     * Add a criteria to filter by name. Only some Criteria Items may be meaningfully set to SearchCriteria fields. See SearchCriteria or the actual interface for a complete list of applicable
     * criteria items. <p>
     *
     * @param name to filter on.
     */
    public void addNameFilter(CriteriaItem name);

    /**
     * Add a criteria to filter by description. Only some Criteria Items may be meaningfully set to SearchCriteria fields. See SearchCriteria or the actual interface for a complete list of applicable
     * criteria items. <p>
     *
     * @param description to filter on.
     */
    public void addDescriptionFilter(CriteriaItem description);

    /**
     * Add a criteria to filter by specification. Only some Criteria Items may be meaningfully set to SearchCriteria fields. See SearchCriteria or the actual interface for a complete list of applicable
     * criteria items. <p>
     *
     * @param specification to filter on.
     */
    public void addSpecificationFilter(CriteriaItem specification);

    /**
     * Add a criteria to filter by administration state. <p>
     *
     * @param adminState to filter on.
     */
    public void addAdminStateFilter(String adminState);

    /**
     * Get the id filter from this search. <p>
     * @return the id filter.
     */
    public CriteriaItem getIdFilter();

    /**
     * Get the name filter from this search. <p>
     * @return the name filter.
     */
    public CriteriaItem getNameFilter();

    /**
     * Get the description filter from this search. <p>
     * @return the description filter.
     */
    public CriteriaItem getDescriptionFilter();

    /**
     * Get the specification filter from this search. <p>
     * @return the specification.
     */
    public CriteriaItem getSpecificationFilter();

    /**
     * Get the administration state filter from this search. <p>
     * @return the administration state.
     */
    public String getAdminStateFilter();


    /**
     * Sets the filters associated to the search.
     *
     * @param filter
     */
    public void setSearchPolicy(SearchPolicy filter);

    /**
     * Gets the filters associated to the search.
     *
     * @return the search policy
     */
    public SearchPolicy getSearchPolicy();

    /**
     * Sets lock policy.
     *
     * @param policy
     */
    public void setLockPolicy(LockPolicy policy);

    /**
     * Gets lock policy.
     *
     * @return the lock policy
     */
    public LockPolicy getLockPolicy();

    /**
     * Sets the fetch distinct flag in the SearchCriteria. This flag determines if the returned by find should be distinct (no duplicates) or may contain duplicates. Sets the DISTINCT keyword in the
     * root JPQL statement.
     *
     * @param distinct flag - true = distinct results, false = duplicates allowed
     */
    public void setDistinct(boolean distinct);

    /**
     * Gets the value of the distinct flag in the SearchCriteria. This flag determines if the returned by find should have distinct values (no duplicates) or may contain duplicates.
     *
     * @return value of the distinct flag
     */
    public boolean isDistinct();

    /**
     * Sets the disable default ordering flag in the SearchCriteria. This flag determines if the order by clause should be included in the JPQL statement
     *
     * @param disableOrdering flag - true = disable default ordering, false - default behaviour
     */
    public void setDisableOrdering(boolean disableOrdering);    
    
    /**
     * Gets the value of the disable default ordering flag in the SearchCriteria. This flag determines if the order by clause should be included in the JPQL statement
     *
     * @return value of disable default ordering flag
     */
    public boolean getDisableOrdering();

    /**
     * Sets hints into the SearchCriteria.
     * @param hints Map of name value pair
     */
    public void setHints(Map hints);

    /**
     * Gets the associated hints from the SearchCriteria
     * @return hints as a Map of name value pair
     */
    public Map getHints();

    /**
     * Adds hints to the SearchCriteria
     * @param name the name of the hint
     * @param value the value of the hint
     */
    public void addHint(String name, String value);

    /**
     * Gets the customJPQL in the SearchCriteria. This is optional in the Search criteria
     *
     * @return customJPQL
     */
    public String getCustomJPQL();

    /**
     * Sets the customJPQL in the SearchCriteria
     *
     * @param string customJPQL
     */
    public void setCustomJPQL(String string);

    /**
     * Gets the customParams for JPQL in the SearchCriteria. This is optional in the Search criteria
     *
     * @return a List of customParams
     */
    public List<String> getCustomParams();

    /**
     * Gets the values for customParams in the SearchCriteria. This is optional in the Search criteria
     *
     * @return a List of customParams values
     */
    public List<Object> getCustomValues();    
    
    /**
     * Add a name and value pair in the SearchCriteria as a customParam to map to the customJPQL.
     * This is optional in the Search criteria
     *
     */
    public void addCustomParameter(String name, Object value);

    /**
     * Set the name and value arrays in the SearchCriteria as customParams to map to the customJPQL.
     * This is optional in the Search criteria
     *
     */
    public void setCustomParameters(String[] columns, Object[] values);

    /**
     * Tags attached to this search. setTags takes a whole list, while addTag and addTags take one
     * tag or several.
     */
    List<String> getTags();

    void setTags(List<String> tags);
    
    void addTag(String tag);
    
    void addTags(List<String> tags);
    
}
