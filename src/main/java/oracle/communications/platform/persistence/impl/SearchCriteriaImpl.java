package oracle.communications.platform.persistence.impl;

import oracle.communications.platform.persistence.SearchCriteria;

/**
 * Base class of the search criteria.
 */
public class SearchCriteriaImpl implements SearchCriteria {
}
