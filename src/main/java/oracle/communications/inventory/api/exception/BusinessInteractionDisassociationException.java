/*
 * Adds no behaviour to ValidationException. Its value is as a distinct type that catch blocks can
 * single out. Every constructor hands its message and cause straight to the matching superclass
 * constructor.
 */
package oracle.communications.inventory.api.exception;

public class BusinessInteractionDisassociationException extends ValidationException {

	private static final long serialVersionUID = 1L;
	public BusinessInteractionDisassociationException() { super(); }
	public BusinessInteractionDisassociationException(String message) { super(message); }
	public BusinessInteractionDisassociationException(Throwable cause) { super(cause); }
	public BusinessInteractionDisassociationException(String message, Throwable cause)
			{ super(message, cause); }

}
