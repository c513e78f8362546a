package oracle.communications.inventory.api.framework.persistence;

import oracle.communications.inventory.api.exception.ValidationException;

/**
 * This Exception should be thrown when a uniqueness constraint is violated.
 */
public class DuplicateEntityException extends ValidationException {

    private static final long serialVersionUID = 1L;

    /**
     * The failure details become the message of the parent validation exception.
     */
    public DuplicateEntityException(final String failureDetails) {
        super(failureDetails);
    }
}
