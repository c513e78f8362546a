package oracle.communications.inventory.api.exception;

/**
 * A recoverable error that is returned to the end user; the code is the
 * message id of the failure.
 */
public class ValidationException extends Exception {
    private static final long serialVersionUID = 1L;
    /**
     * The message id of the failure; no constructor sets it, so it stays null until setCode is
     * called.
     */
    private String code;

    public ValidationException() { super(); }

    public ValidationException(String message) { super(message); }

    public ValidationException(Throwable cause) { super(cause); }

    public ValidationException(String message, Throwable cause) { super(message, cause); }

    public String getCode() { return code; }

    public void setCode(String code) { this.code = code; }
}
