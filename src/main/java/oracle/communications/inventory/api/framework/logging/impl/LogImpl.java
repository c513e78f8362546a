package oracle.communications.inventory.api.framework.logging.impl;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.LoggingResource;
import oracle.communications.inventory.api.framework.policy.RequestPolicyHelper;
import oracle.communications.inventory.api.framework.resource.MessageResource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * LogImpl is the implementation of the Log interface.
 */
public class LogImpl implements Log {

    /**
     * One resource is shared by all instances and obtained when the class initialises.
     */
    protected static LoggingResource resource = LogFactory.getResource();
    public static String MESSAGE_ID_PREFIX = "[INV-";
    public static String MESSAGE_ID_POSTFIX = "] ";
    protected Logger log;
    protected Logger appServerLog;

    /**
     * Constructor
     * 
     * @param log the log
     */
    public LogImpl(Logger log) {
        this.log = log;

        // This is fetched once per instance and may be null, so every write to it is null-guarded.
        appServerLog = LogFactory.getAppServerLogger();
    }

    public void fatal(String key, Object... args)
            throws LogFatalException {
        String msg = getMessage(key, args);
        log.fatal(msg);
        if (appServerLog != null) {
            appServerLog.fatal(msg);
        }
        // fatal always ends by throwing, after writing to both loggers. The exception text is
        // exactly the logged text, and no level check applies before logging.
        throw new LogFatalException(msg);
    }

    public void fatal(String key, Throwable t, Object... args)
            throws LogFatalException {
        String msg = getMessage(key, args);
        log.fatal(msg, t);
        if (appServerLog != null) {
            appServerLog.fatal(msg, t);
        }
        throw new LogFatalException(msg, t);
    }

    public void fatal(String key, Boolean clientVisible, Object... args)
            throws LogFatalException {
        String msg = getMessage(key, args);
        log.fatal(msg);
        if (appServerLog != null) {
            appServerLog.fatal(msg);
        }
        throw new LogFatalException(msg);
    }

    public void fatal(String key, Boolean clientVisible, Throwable t, Object... args)
            throws LogFatalException {
        String msg = getMessage(key, args);
        log.fatal(msg, t);
        if (appServerLog != null) {
            appServerLog.fatal(msg, t);
        }
        throw new LogFatalException(msg, t);
    }

    public void exception(String key, Exception e, Object... args)
            throws Exception {
        // This method is to create a loggable, translatable exception. If the argument exception is not the same as the translatable exception,
        // the argument exception will be wrapped by the translatable exception.
        String msg = getMessage(key, args);
        // The message is resolved again inside error(). The translated exception, not e, is what
        // gets logged, so the logged cause chain matches what is thrown.
        Exception translatedException = this.getTranslatedException(e, msg);
        error(key, translatedException, args);
        // This is thrown even when ERROR is disabled; only the log write depends on the level.
        throw translatedException;
    }

    public void exception(String key, RuntimeException e, Object... args)
            throws RuntimeException {
        // This method is to create a loggable, translatable exception. If the argument exception is not the same as the translatable exception,
        // the argument exception will be wrapped by the translatable exception.
        String msg = getMessage(key, args);
        RuntimeException translatedException = this.getTranslatedException(e, msg);
        error(key, translatedException, args);
        throw translatedException;
    }

    public void exception(String key, Boolean clientVisible, Exception e, Object... args)
            throws Exception {
        // This method is to create a loggable, translatable exception. If the argument exception is not the same as the translatable exception,
        // the argument exception will be wrapped by the translatable exception.
        String msg = getMessage(key, args);
        Exception translatedException = this.getTranslatedException(e, msg);
        error(key, clientVisible, translatedException, args);
        throw translatedException;
    }

    public void exception(String key, Boolean clientVisible, RuntimeException e, Object... args)
            throws RuntimeException {
        // This method is to create a loggable, translatable exception. If the argument exception is not the same as the translatable exception,
        // the argument exception will be wrapped by the translatable exception.
        String msg = getMessage(key, args);
        RuntimeException translatedException = this.getTranslatedException(e, msg);
        error(key, clientVisible, translatedException, args);
        throw translatedException;
    }

    public void validationException(String key, Throwable throwable, Object... args)
            throws ValidationException {
        // Functions Error Codes are to be logged and returned to the end user.
        // This method wraps all ValidationExceptions and other exceptions into recoverable errors so that they are
        // appropriately sent to the end user.
        String msg = getMessage(key, args);
        ValidationException translatedException = getValidationException(throwable, msg);
        error(key, translatedException, args);
        throw translatedException;
    }

    public void validationException(String key, Boolean clientVisible, Throwable throwable, Object... args)
            throws ValidationException {
        // Functions Error Codes are to be logged and returned to the end user.
        // This method wraps all ValidationExceptions and other exceptions into recoverable errors so that they are
        // appropriately sent to the end user.
        String msg = getMessage(key, args);
        ValidationException translatedException = getValidationException(throwable, msg);
        error(key, clientVisible, translatedException, args);
        throw translatedException;
    }

    /**
     * A ValidationException subclass keeps its concrete type only if it has a public (String)
     * constructor. Any other throwable becomes a plain ValidationException. The original is never
     * attached as the cause; only its stack trace is copied.
     */
    protected ValidationException getValidationException(Throwable throwable, String msg) {
        ValidationException ve = null;
        try {
            if (throwable instanceof ValidationException) {
                java.lang.reflect.Constructor throwableConstructor = throwable.getClass().getConstructor(String.class);
                ve = (ValidationException) throwableConstructor.newInstance(msg);
            } else {
                ve = new ValidationException(msg);
            }
            ve.setStackTrace(throwable.getStackTrace());

            return ve;
        } catch (Exception e) {
            ve = new ValidationException(msg);
            ve.setStackTrace(throwable.getStackTrace());
            return ve;
        }
    }

    /**
     * The runtime class needs a public (String, Throwable) constructor. For example, an
     * IllegalStateException becomes new IllegalStateException(msg, e) with e as its cause. Without
     * that constructor, or if creating it fails in any way, e itself is returned, so the thrown
     * exception keeps its own message and msg goes only to the log.
     */
    private Exception getTranslatedException(Exception e, String msg) {
        // This method is to get a loggable, translatable exception from the argument exception and message.
        // This method will try to create an instance of the same type as the argument exception with the translated
        // message, with the argument exception as the cause. If this fails, the argument exception will be returned.
        Exception translatedException = null;
        try {
            java.lang.reflect.Constructor exceptionConstructor = e.getClass().getConstructor(String.class, Throwable.class);
            translatedException = (Exception) exceptionConstructor.newInstance(msg, e);
            // The new instance takes e's stack trace, so its top frames show where e was thrown,
            // not this helper.
            translatedException.setStackTrace(e.getStackTrace());
            return translatedException;
        } catch (Exception ignoredException) {
            return e;
        }
    }

    /**
     * This overload keeps the result unchecked, so the RuntimeException variants of exception()
     * need no checked throws clause at the call site.
     */
    private RuntimeException getTranslatedException(RuntimeException e, String msg) {
        // This method is to get a loggable, translatable exception from the argument exception and message.
        // This method will try to create an instance of the same type as the argument exception with the translated
        // message, with the argument exception as the cause. If this fails, the argument exception will be returned.
        RuntimeException translatedException = null;
        try {
            java.lang.reflect.Constructor exceptionConstructor = e.getClass().getConstructor(String.class, Throwable.class);
            translatedException = (RuntimeException) exceptionConstructor.newInstance(msg, e);
            translatedException.setStackTrace(e.getStackTrace());
            return translatedException;
        } catch (Exception ignoredException) {
            return e;
        }
    }

    public void error(String key, Object... args) {
        // The level test comes before getMessage, so resource lookup and formatting are skipped
        // when ERROR is off. The appServerLog write follows log's level, not appServerLog's own.
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            log.error(msg);
            if (appServerLog != null) {
                appServerLog.error(msg);
            }
        }
    }

    public void error(String key, Throwable t, Object... args) {
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            log.error(msg, t);
            if (appServerLog != null) {
                appServerLog.error(msg, t);
            }
        }
    }

    public void error(String key, Boolean clientVisible, Object... args) {
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            log.error(msg);
            if (appServerLog != null) {
                appServerLog.error(msg);
            }
        }
    }

    public void error(String key, Boolean clientVisible, Throwable t, Object... args) {
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            log.error(msg, t);
            if (appServerLog != null) {
                appServerLog.error(msg, t);
            }
        }
    }

    /**
     * The message is logged at ERROR, then the intermediate policy check runs, and that check is
     * what can raise ValidationException. When ERROR is disabled on log, neither the write nor the
     * policy check happens.
     */
    public void validationError(String key, Object... args)
            throws ValidationException {
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            logAndCheckPolicy(msg, null);
        }
    }

    public void validationError(String key, Throwable t, Object... args)
            throws ValidationException {
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            logAndCheckPolicy(msg, t);
        }
    }

    public void validationError(String key, Boolean clientVisible, Object... args)
            throws ValidationException {
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            logAndCheckPolicy(msg, null);
        }
    }

    public void validationError(String key, Boolean clientVisible, Throwable t, Object... args)
            throws ValidationException {
        if (log.isEnabledFor(Level.ERROR)) {
            String msg = getMessage(key, args);
            logAndCheckPolicy(msg, t);
        }
    }

    public void warn(String key, Object... args) {
        if (log.isEnabledFor(Level.WARN)) {
            String msg = getMessage(key, args);
            log.warn(msg);
            if (appServerLog != null) {
                appServerLog.warn(msg);
            }
        }
    }

    public void warn(String key, Throwable t, Object... args) {
        if (log.isEnabledFor(Level.WARN)) {
            String msg = getMessage(key, args);
            log.warn(msg, t);
            if (appServerLog != null) {
                appServerLog.warn(msg, t);
            }
        }
    }

    public void warn(String key, Boolean clientVisible, Object... args) {
        if (log.isEnabledFor(Level.WARN)) {
            String msg = getMessage(key, args);
            log.warn(msg);
            if (appServerLog != null) {
                appServerLog.warn(msg);
            }
        }
    }

    public void warn(String key, Boolean clientVisible, Throwable t, Object... args) {
        if (log.isEnabledFor(Level.WARN)) {
            String msg = getMessage(key, args);
            log.warn(msg, t);
            if (appServerLog != null) {
                appServerLog.warn(msg, t);
            }
        }
    }

    public void info(String key, Object... args) {
        if (log.isInfoEnabled()) {
            String msg = getMessage(key, args);
            log.info(msg);
            if (appServerLog != null) {
                appServerLog.info(msg);
            }
        }
    }

    public void info(String key, Throwable t, Object... args) {
        if (log.isInfoEnabled()) {
            String msg = getMessage(key, args);
            log.info(msg, t);
            if (appServerLog != null) {
                appServerLog.info(msg, t);
            }
        }
    }

    public void info(String key, Boolean clientVisible, Object... args) {
        if (log.isInfoEnabled()) {
            String msg = getMessage(key, args);
            log.info(msg);
            if (appServerLog != null) {
                appServerLog.info(msg);
            }
        }
    }

    public void info(String key, Boolean clientVisible, Throwable t, Object... args) {
        if (log.isInfoEnabled()) {
            String msg = getMessage(key, args);
            log.info(msg, t);
            if (appServerLog != null) {
                appServerLog.info(msg, t);
            }
        }
    }

    public void debug(String key, Object... args) {
        if (log.isDebugEnabled()) {
            String msg = getMessage(key, args);
            if (log.isDebugEnabled()) {
                log.debug(msg);
            }
            // Only debug also tests the app-server logger's own level before writing to it.
            if (appServerLog != null && appServerLog.isDebugEnabled()) {
                appServerLog.debug(msg);
            }
        }
    }

    public void debug(String key, Throwable t, Object... args) {
        if (log.isDebugEnabled()) {
            String msg = getMessage(key, args);
            if (log.isDebugEnabled()) {
                log.debug(msg, t);
            }
            if (appServerLog != null && appServerLog.isDebugEnabled()) {
                appServerLog.debug(msg, t);
            }
        }
    }

    public void trace(String key, Object... args) {
        if (log.isTraceEnabled()) {
            String msg = getMessage(key, args);
            log.trace(msg);
            if (appServerLog != null) {
                appServerLog.trace(msg);
            }
        }
    }

    public void trace(String key, Throwable t, Object... args) {
        if (log.isTraceEnabled()) {
            String msg = getMessage(key, args);
            log.trace(msg, t);
            if (appServerLog != null) {
                appServerLog.trace(msg, t);
            }
        }
    }

    /**
     * Logs a confirmation message at info level whenever warn logging is enabled.
     * 
     * @see oracle.communications.inventory.api.framework.logging.Log#confirmationMessage(java.lang.String, java.lang.Object[])
     */
    public void confirmationMessage(String key, Object... args) {
        if (log.isEnabledFor(Level.WARN)) {
            String msg = getMessage(key, args);
            log.info(msg);
            if (appServerLog != null) {
                appServerLog.info(msg);
            }
        }
    }

    public boolean isFatalEnabled() {
        return log.isEnabledFor(Level.FATAL);
    }

    public boolean isErrorEnabled() {
        return log.isEnabledFor(Level.ERROR);
    }

    public boolean isWarnEnabled() {
        return log.isEnabledFor(Level.WARN);
    }

    public boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }

    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    public boolean isTraceEnabled() {
        return log.isTraceEnabled();
    }

    /**
     * Key lookup and argument substitution for every method in this class go through
     * MessageResource.
     */
    private String getMessage(String key, Object... args) {
        String message = MessageResource.getMessage(key, args);
        return message;
    }

    /**
     * Both loggers are written before the policy check, so the error is recorded even when the
     * check throws.
     */
    private void logAndCheckPolicy(String msg, Throwable t) throws ValidationException {
        if (null == t) {
            log.error(msg);
        } else {
            log.error(msg, t);
        }

        if (appServerLog != null) {
            if (null == t) {
                appServerLog.error(msg);
            } else {
                appServerLog.error(msg, t);
            }
        }

        // An exception from here propagates unchanged to the validationError caller.
        RequestPolicyHelper.checkPolicyIntermediate();
    }

}
