package oracle.communications.inventory.api;

/**
 * Identifies an object/entity whose existence is bound in time.
 */
public interface TimeBound {
}
