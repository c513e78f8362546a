/*
 * Signals an aborted activity as a ValidationException subtype with no state of its own. Each
 * constructor passes its message and cause unchanged to the superclass.
 */
package oracle.communications.inventory.api.exception;

public class ActivityAbortedException extends ValidationException {

    private static final long serialVersionUID = 1L;
    public ActivityAbortedException() { super(); }
    public ActivityAbortedException(String message) { super(message); }
    public ActivityAbortedException(Throwable cause) { super(cause); }
    public ActivityAbortedException(String message, Throwable cause) { super(message, cause); }
}
