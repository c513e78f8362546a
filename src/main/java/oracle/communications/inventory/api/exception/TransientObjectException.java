/*
 * A ValidationException subtype holding no extra state. Each of its four constructors forwards
 * message and cause to the superclass constructor with the same arguments.
 */
package oracle.communications.inventory.api.exception;

public class TransientObjectException extends ValidationException {

	private static final long serialVersionUID = 1L;
	public TransientObjectException() { super(); }
	public TransientObjectException(String message) { super(message); }
	public TransientObjectException(Throwable cause) { super(cause); }
	public TransientObjectException(String message, Throwable cause)
			{ super(message, cause); }

}
