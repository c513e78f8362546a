package oracle.communications.inventory.api.framework.logging;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.impl.LogFatalException;

/**
 * This is the Logging interface for Inventory. It provides convenience methods for all log levels, and translation of
 * keys into human-readable and potentially-localizable descriptions.
 *
 */
public interface Log {

    /**
     * Construct a fatal message and throw a LogFatalException - it will cause a roll back to occur due to getting
     * thrown.
     * @param message the message id to describe the fatal
     * @param params the parameters to substitute into the message
     * @throws LogFatalException
     */
    public void fatal(final String message, Object... params) throws LogFatalException;

    /**
     * Construct a fatal message and throw a LogFatalException - it will cause a roll back to occur due to getting
     * thrown.
     * @param message     the message id to describe the fatal condition
     * @param thrown      a throwable from the origination of the problem to record in the log
     * @param params	  the parameters to substitute into the message
     * @throws LogFatalException
     */
    public void fatal(final String message, final Throwable thrown, Object... params) throws LogFatalException;

    /**
     * Construct a fatal message and throw a LogFatalException - it will cause a roll back to occur due to getting
     * thrown.
     * @param message         the message id to describe the fatal condition
     * @param clientVisible   indicates if the <message> should be visible by the client UI
     * @param params		  the parameters to substitute into the message
     * @throws LogFatalException
     */
    public void fatal(final String message, final Boolean clientVisible, Object... params) throws LogFatalException;

    /**
     * Construct a fatal message and throw a LogfatalException - it will cause a roll back to occur due to getting
     * thrown.
     * @param message         the message id to describe the fatal condition
     * @param clientVisible   indicates if the <message> should be visible by the client UI
     * @param thrown          a throwable from the origination of the problem to record in the log
     * @param params	   the parameters to substitute into the message
     * @throws LogFatalException
     */
    public void fatal(final String message, final Boolean clientVisible, final Throwable thrown, Object... params) throws LogFatalException;

    /**
     * Construct an Exception message and throw an Exception.
     * @param message the message id to describe the exception
     * @param ex      a Exception from the origination of the problem to record in the log
     * @param params	 the parameters to substitute into the message
     * @throws Exception
     */
    public void exception(final String message, final Exception ex, Object... params) throws Exception;

    /**
     * Construct an Runtime Exception message and throw an RuntimeException.
     * @param message the message id to describe the exception
     * @param ex      a Exception from the origination of the problem to record in the log
     * @param params	the parameters to substitute into the message
     * @throws RuntimeException
     */
    public void exception(final String message, final RuntimeException ex, Object... params) throws RuntimeException;

    /**
     * Construct an Exception message and throw an Exception - it will ensure that the message is displayable in UIM.
     * @param message         the message id to describe the exception
     * @param clientVisible   indicates if the <message> should be visible by the client UI
     * @param ex              a Exception from the origination of the problem to record in the log
     * @param params	   the parameters to substitute into the message
     * @throws Exception
     */
    public void exception(final String message, final Boolean clientVisible, final Exception ex, Object... params) throws Exception;

     /**
      * Construct an Runtime Exception message and throw an RuntimeException.
      * @param message         the message id to describe the exception
      * @param clientVisible   indicates if the <message> should be visible by the client UI
      * @param ex              a Runtime Exception from the origination of the problem to record in the log
      * @param params	    the parameters to substitute into the message
      * @throws RuntimeException
      */
    public void exception(final String message, final Boolean clientVisible, final RuntimeException ex, Object... params) throws RuntimeException;

    /**
     * Construct an Exception message and throw a ValidationException - it will cause a roll back to occur due to
     * getting thrown
     * @param message         the message id to describe the validation exception
     * @param thrown          a throwable from the origination of the problem to record in the log
     * @param params	   the parameters to substitute into the message
     * @throws ValidationException
     */
    public void validationException(final String message, final Throwable thrown, Object... params) throws ValidationException;

    /**
     * Construct an Exception message and throw a ValidationException - it will cause a roll back to occur due to
     * getting thrown.
     * @param message         the message id to describe the exception
     * @param clientVisible   indicates if the <message> should be visible by the client UI
     * @param thrown          a throwable from the origination of the problem to record in the log
     * @param params	   the parameters to substitute into the message
     * @throws ValidationException
     */
    public void validationException(final String message, final Boolean clientVisible, final Throwable thrown, Object... params) throws ValidationException;

    /**
     * Construct a message of ERROR severity and throw a context-sensitive validation exception - it will cause a roll
     * back to occur due to getting thrown.
     * @param message the message id to describe the error and its context
     * @param params	 the parameters to substitute into the message
     * @throws ValidationException
     */
    public void validationError(final String message, Object... params) throws ValidationException;

    /**
     * Construct a message of ERROR severity and throw a context-sensitive validation exception - it will cause a roll
     * back to occur due to getting thrown.
     * @param message the message id to describe the error and its context
     * @param thrown  a <code>Throwable</code> with additional information to describe the error and its context
     * @param params	the parameters to substitute into the message
     * @throws ValidationException
     */
    public void validationError(final String message, final Throwable thrown, Object... params) throws ValidationException;

    /**
     * Construct a message of ERROR severity and throw a context-sensitive validation exception - it will cause a roll
     * back to occur due to getting thrown.
     * @param message       the message id to describe the error and its context
     * @param clientVisible indicates if the <message> should be visible by the client UI
     * @param params	 the parameters to substitute into the message
     * @throws ValidationException
     */
    public void validationError(final String message, final Boolean clientVisible, Object... params) throws ValidationException;

    /**
     * Construct a message of ERROR severity and throw a context-sensitive validation exception - it will cause a roll
     * back to occur due to getting thrown.
     * @param message       the message id to describe the error and its context
     * @param clientVisible indicates if the <message> should be visible by the client UI
     * @param thrown        a <code>Throwable</code> with additional information to describe the error and its context
     * @param params	the parameters to substitute into the message
     * @throws ValidationException
     */
    public void validationError(final String message, final Boolean clientVisible, final Throwable thrown, Object... params) throws ValidationException;

    /**
     * Construct a message of ERROR severity.
     * @param message the message id to describe the error
     * @param params	 the parameters to substitute into the message
     */
    public void error(final String message, Object... params);

    /**
     * Construct a message of ERROR severity.
     * @param message the message id to describe the error
     * @param thrown  a throwable from the error if there was one
     * @param params	 the parameters to substitute into the message
     */
    public void error(final String message, final Throwable thrown, Object... params);

    /**
     * Construct a message of ERROR severity.
     * @param message       the message id to describe the error
     * @param clientVisible indicates if the message should be visible by the client UI
     * @param params	 the parameters to substitute into the message
     */
    public void error(final String message, final Boolean clientVisible, Object... params);

    /**
     * Construct a message of ERROR severity.
     * @param message       the message id to describe the error
     * @param clientVisible indicates if the message should be visible by the client UI
     * @param thrown        a throwable from the error if there was one
     * @param params	 the parameters to substitute into the message
     */
    public void error(final String message, final Boolean clientVisible, final Throwable thrown, Object... params);

    /**
     * Construct a message of CONFIRMATION severity.
     * @param message message id to describe the confirmation
     * @param params	 the parameters to substitute into the message
     */
    public void confirmationMessage(final String message, Object... params);
                                                           
    /**
     * Construct a message of WARNING severity.
     * @param message the message id to describe the warning
     * @param params	 the parameters to substitute into the message
     */
    public void warn(final String message, Object... params);

    /**
     * Construct a message of WARNING severity.
     * @param message the message id to describe the warning
     * @param thrown  a <code>Throwable</code> to substitute into the warning
     * @param params	 the parameters to substitute into the message
     */
    public void warn(final String message, final Throwable thrown, Object... params);

    /**
     * Construct a message of WARNING severity.
     * @param message       the message id to describe the warning
     * @param clientVisible indicates if the message should be visible by the client UI
     * @param params	 the parameters to substitute into the message
     */
    public void warn(final String message, final Boolean clientVisible, Object... params);

    /**
     * Construct a message of WARNING severity.
     * @param message       the message id to describe the warning
     * @param clientVisible indicates if the message should be visible by the client UI
     * @param thrown        a throwable from which to substitute into the warning
     * @param params	 the parameters to substitute into the message
     */
    public void warn(final String message, final Boolean clientVisible, final Throwable thrown, Object... params);

    /**
     * Construct a message of INFO severity.
     * @param message the message id to describe the information to record in the information message
     * @param params	 the parameters to substitute into the message
     */
    public void info(final String message, Object... params);

    /**
     * Construct a message of INFO severity.
     * @param message the message id to describe the information to record in the information message
     * @param thrown  a <code>Throwable</code> to substitute into the warning
     * @param params	 the parameters to substitute into the message
     */
    public void info(final String message, final Throwable thrown, Object... params);

    /**
     * Construct a message of INFO severity.
     * @param message       the message id to describe the information to record in the information message
     * @param clientVisible indicates if the message should be visible by the client UI
     * @param params	 the parameters to substitute into the message
     */
    public void info(final String message, final Boolean clientVisible, Object... params);

    /**
     * Construct a message of INFO severity.
     * @param message       the message id to describe the information to record in the information message
     * @param clientVisible indicates if the message should be visible by the client UI
     * @param thrown        a <code>Throwable</code> to substitute into the warning
     * @param params	 the parameters to substitute into the message
     */
    public void info(final String message, final Boolean clientVisible, final Throwable thrown, Object... params);

    /**
     * Construct a message of DEBUG severity.
     * @param message the message id to record in the debug message
     * @param params	 the parameters to substitute into the message
     */
    public void debug(final String message, Object... params);

    /**
     * Construct a message of DEBUG severity.
     * @param message the message id to record in the debug message
     * @param thrown  a <code>Throwable</code> to substitute into the warning
     * @param params	 the parameters to substitute into the message
     */
    public void debug(final String message, final Throwable thrown, Object... params);

    /**
     * Construct a message of TRACE severity.
     * @param message the message id to record in the trace message
     * @param params	 the parameters to substitute into the message
     */
    public void trace(final String message, Object... params);

    /**
     * Construct a message of TRACE severity.
     * @param message the message id to record in the trace message
     * @param thrown  a <code>Throwable</code> to substitute into the warning
     * @param params	 the parameters to substitute into the message
     */
    public void trace(final String message, final Throwable thrown, Object... params);

    /**
     * Return if the FATAL severity level is enabled
     * @return returns if the FATAL severity level is enabled
     */
    public boolean isFatalEnabled();

    /**
     * Return if the ERROR severity level is enabled
     * @return  returns if the ERROR severity level is enabled
     */
    public boolean isErrorEnabled();

    /**
     * Return if the WARNING severity level is enabled
     * @return returns if the WARNING severity level is enabled
     */
    public boolean isWarnEnabled();
    
    /**
     * Return if the INFO severity level is enabled
     * @return returns if the INFO severity level is enabled
     */
    public boolean isInfoEnabled();                 

    /**
     * Return if the DEBUG severity level is enabled
     * @return returns if the DEBUG severity level is enabled
     */
    public boolean isDebugEnabled();

    /**
     * Return if the TRACE severity level is enabled
     * @return returns if the TRACE severity level is enabled
     */
    public boolean isTraceEnabled();

}
