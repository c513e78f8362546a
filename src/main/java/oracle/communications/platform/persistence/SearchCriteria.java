package oracle.communications.platform.persistence;

/**
 * The criteria of a search.
 */
public interface SearchCriteria {
}
