package oracle.communications.inventory.api.framework.logging.impl;

/**
 * A <code>LogFatalException</code> is a non-recoverable error
 * indicating that an application has reached an unrecoverable state.
 */
public class LogFatalException extends Error {
  /**
	 * <code>serialVersionUID</code> for this class
	 */
	public static final long serialVersionUID = 1L;

/**
   * Creates a <code>LogFatalException</code>.
   */
  public LogFatalException() {
    super();
  }
  /**
   * Creates a <code>LogFatalException</code>.
   * @param message The exception message.
   */
  public LogFatalException(final String message) {
    super(message);
  }
  /**
   * Creates a <code>LogFatalException</code>.
   * @param message The exception message.
   * @param cause The exception cause.
   */
  public LogFatalException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Creates a <code>LogFatalException</code>.
   * @param cause The exception cause.
   */
  public LogFatalException(final Throwable cause) {
    super(cause);
  }
}
