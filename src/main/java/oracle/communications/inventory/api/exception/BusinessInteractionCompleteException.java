/*
 * A ValidationException subtype with no fields, so callers can catch this case apart from other
 * validation failures. Its four constructors forward message and cause unchanged.
 */
package oracle.communications.inventory.api.exception;

public class BusinessInteractionCompleteException extends ValidationException {

	private static final long serialVersionUID = 1L;
	public BusinessInteractionCompleteException() { super(); }
	public BusinessInteractionCompleteException(String message) { super(message); }
	public BusinessInteractionCompleteException(Throwable cause) { super(cause); }
	public BusinessInteractionCompleteException(String message, Throwable cause)
			{ super(message, cause); }

}
