package oracle.communications.inventory.api.framework.policy;

import java.util.List;

import oracle.communications.inventory.api.SearchResultsOption;
import oracle.communications.inventory.api.SortOption;

/**
 * Search settings: sort order, result options, fetch size, a nullable query limit and a paging
 * query hint.
 */
public interface SearchPolicy extends InventoryPolicy {

    /**
     * Sets the sort options.
     * @param sortOptions
     */
    public void setSortOptions(List<SortOption> sortOptions);

    /**
     * Sets the search result options.
     * @param searchResultsOption
     */
    public void setSearchResultsOption(SearchResultsOption searchResultsOption);

    /**
     * Gets the sort options.
     * @return
     */
    public List<SortOption> getSortOptions();

    /**
     * Gets the search result options.
     * @return
     */
    public SearchResultsOption getSearchResultsOption();

    /**
     * Sets the fetch size.
     * @param fetchSize
     */
    public void setFetchSize(int fetchSize);

    /**
     * Gets the fetch size.
     * @return
     */
    public int getFetchSize();
    
    /**
     * Sets the query limit
     * @param queryLimit
     */
    public void setQueryLimit(Integer queryLimit);
    
    /**
     * Gets the query limit
     * @return
     */
    public Integer getQueryLimit();
    
    /**
     * Sets the pagingQueryHint
     * @param pagingQueryHint
     */
    public void setPagingQueryHint(String pagingQueryHint);
    
    /**
     * Gets the  pagingQueryHint
     * @return
     */
    public String getPagingQueryHint();
    
}
