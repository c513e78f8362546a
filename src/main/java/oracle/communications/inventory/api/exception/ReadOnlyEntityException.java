/*
 * An unchecked exception, because it extends RuntimeException. Its constructors only pass message
 * and cause to the superclass.
 */
package oracle.communications.inventory.api.exception;

public class ReadOnlyEntityException extends RuntimeException {

    public ReadOnlyEntityException() { super(); }
    public ReadOnlyEntityException(String message) { super(message); }
    public ReadOnlyEntityException(Throwable cause) { super(cause); }
    public ReadOnlyEntityException(String message, Throwable cause) { super(message, cause); }

}
