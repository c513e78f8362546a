/*
 * Extends RuntimeException, so it is unchecked and methods may throw it without declaring it. The
 * four constructors forward message and cause unchanged.
 */
package oracle.communications.inventory.api.exception;

public class InvalidBusinessInteractionException extends RuntimeException {

    public InvalidBusinessInteractionException() { super(); }
    public InvalidBusinessInteractionException(String message) { super(message); }
    public InvalidBusinessInteractionException(Throwable cause) { super(cause); }
    public InvalidBusinessInteractionException(String message, Throwable cause) { super(message, cause); }

}
