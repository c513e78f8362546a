/*
 * A marker subtype of ValidationException with a fixed serialVersionUID of 1. It carries only the
 * message and cause given to its constructors.
 */
package oracle.communications.inventory.api.exception;

public class DeletedObjectException extends ValidationException {

    private static final long serialVersionUID = 1L;
    public DeletedObjectException() { super(); }
    public DeletedObjectException(String message) { super(message); }
    public DeletedObjectException(Throwable cause) { super(cause); }
    public DeletedObjectException(String message, Throwable cause)
            { super(message, cause); }

}
