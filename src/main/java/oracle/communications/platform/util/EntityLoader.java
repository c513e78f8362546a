package oracle.communications.platform.util;

/**
 * Loads entities for a session customizer that it is registered with.
 */
public interface EntityLoader {
}
