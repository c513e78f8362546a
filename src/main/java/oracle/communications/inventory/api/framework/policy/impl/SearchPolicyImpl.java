/*
 * Stores the options a search runs under: sort options, result options, fetch size, query limit
 * and paging query hint. These are plain fields behind the SearchPolicy getters and setters. No
 * setter validates or copies its argument. Only the named constructor does more than leave the
 * field defaults, by passing its argument to setName.
 */
package oracle.communications.inventory.api.framework.policy.impl;

import java.util.List;

import oracle.communications.inventory.api.SearchResultsOption;
import oracle.communications.inventory.api.SortOption;
import oracle.communications.inventory.api.framework.policy.SearchPolicy;

public class SearchPolicyImpl extends InventoryPolicyImpl 
        implements SearchPolicy{

    private List<SortOption> sortOptions = null;
    private SearchResultsOption searchResultsOption = null;
    /**
     * A fresh policy has fetch size 0 and null in every object field until the setters are called.
     */
    private int fetchSize = 0;
    /**
     * It is an Integer rather than an int, so the query limit can be left null.
     */
    private Integer queryLimit = null;
    
    private String pagingQueryHint = null;
    
    
    public SearchPolicyImpl() {
        //default constructor. 
    }
    
    public SearchPolicyImpl(String policyName) {
        setName(policyName);
    }
    
    
    /**
     * Sets the sort options.
     * @param sortOptions
     */
    public void setSortOptions(List<SortOption> sortOptions){
        // The list is kept as passed, so later changes the caller makes to it show up in this
        // policy.
        this.sortOptions =  sortOptions;
    }
    
    /**
     * Sets the search result options.
     * @param searchResultsOption
     */
    public void setSearchResultsOption(SearchResultsOption searchResultsOption){
        this.searchResultsOption =  searchResultsOption;
    }
    
    /**
     * Gets the sort options.
     * @return
     */
    public List<SortOption> getSortOptions(){
        return sortOptions;
    }
    
    /**
     * Gets the search result options.
     * @return
     */
    public SearchResultsOption getSearchResultsOption() {
        return searchResultsOption;
    }
    
    /**
     * Sets the fetch size.
     * @param fetchSize
     */
    public void setFetchSize(int fetchSize){
      this.fetchSize =  fetchSize;
    }
    
    /**
     * Gets the fetch size.
     * @return
     */
    public int getFetchSize(){
        return fetchSize;
    }

	@Override
    public void setQueryLimit(Integer queryLimit) {
		this.queryLimit = queryLimit;
	}

	@Override
	public Integer getQueryLimit() {
		return this.queryLimit;
	}

	@Override
	public String getPagingQueryHint() {
		return this.pagingQueryHint;
	}

	@Override
	public void setPagingQueryHint(String pagingQueryHint) {
		this.pagingQueryHint = pagingQueryHint;
	}
    
}
