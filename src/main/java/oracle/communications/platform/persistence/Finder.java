package oracle.communications.platform.persistence;

/**
 * Finds persistent entities.
 */
public interface Finder {
}
