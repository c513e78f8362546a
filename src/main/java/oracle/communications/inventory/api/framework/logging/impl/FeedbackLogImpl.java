/*
 * Sends localized log calls both to the per-user feedback provider and to the inherited log4j
 * logger. Each method resolves the key into a message using the current user's locale, and looks
 * up a message id stored under the key plus ".id". It passes both, with the level, logger name and
 * key, to FeedbackProviderImpl and delegates to LogImpl. Fatal, error, warn, info and confirmation
 * feedback is written even when the log4j level is off, except that the clientVisible overloads
 * then write only visible entries. Debug and trace feed back only when enabled, and always with
 * visibility false. The exception methods wrap the caught exception in a localized copy, log it
 * through error, and rethrow that copy.
 */
package oracle.communications.inventory.api.framework.logging.impl;

import java.lang.reflect.Constructor;
import java.util.Locale;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class FeedbackLogImpl extends LogImpl {

	/**
	 * LogImpl keeps the log4j logger as the inherited log field, which every method here reads for
	 * level checks and the logger name.
	 */
	public FeedbackLogImpl(Logger log) {
		super(log);
	}

	/**
	 * Feedback is recorded before super.fatal, which is declared to throw LogFatalException, so
	 * the entry already exists if that call throws; the other three fatal overloads keep the same
	 * order and add the throwable, the visibility flag, or both.
	 */
	@Override
	public void fatal(String key, Object ... args) throws LogFatalException {
		String msg = getMessage(key, args);
		FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.FATAL, msg, getMessageId(key), log.getName(), key);
		super.fatal(key, args);
	}

	@Override
	public void fatal(String key, Throwable t, Object ... args) throws LogFatalException {
		String msg = getMessage(key, args);
		FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.FATAL, msg, getMessageId(key), t, log.getName(), key);
		super.fatal(key, t, args);
	}

	@Override
	public void fatal(String key, Boolean clientVisible, Object ... args) throws LogFatalException {
		String msg = getMessage(key, args);
		FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.FATAL, msg, getMessageId(key), clientVisible, log.getName(), key);
		super.fatal(key, clientVisible, args);
	}

	@Override
	public void fatal(String key, Boolean clientVisible, Throwable t, Object ... args) throws LogFatalException {
		String msg = getMessage(key, args);
		FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.FATAL, msg, getMessageId(key), clientVisible, t, log.getName(), key);
		super.fatal(key, clientVisible, t, args);
	}

	/**
	 * Builds the localized message and swaps e for a translated copy that carries it, with e as
	 * the cause. It logs the copy through this class's error overload, which reaches feedback and
	 * log4j, then throws the copy instead of the original, so the method never returns normally.
	 */
	@Override
	public void exception(String key, Exception e, Object ... args) throws Exception {
		String msg = getMessage(key, args);
		e = getTranslatedException(e, msg);
		error(key, e, args);
		throw e;
	}

	/**
	 * An argument whose static type is RuntimeException binds to this overload rather than the
	 * Exception one, and the matching private translator keeps the type, so the rethrow stays
	 * unchecked.
	 */
	@Override
	public void exception(String key, RuntimeException e, Object ... args) throws RuntimeException {
		String msg = getMessage(key, args);
		e = getTranslatedException(e, msg);
		error(key, e, args);
		throw e;
	}

	/**
	 * Passes clientVisible on to error, so with ERROR disabled the feedback entry is written only
	 * when the flag is true.
	 */
	@Override
	public void exception(String key, Boolean clientVisible, Exception e, Object ... args) throws Exception {
		String msg = getMessage(key, args);
		e = getTranslatedException(e, msg);
		error(key, clientVisible, e, args);
		throw e;
	}

	@Override
	public void exception(String key, Boolean clientVisible, RuntimeException e, Object ... args) throws RuntimeException {
		String msg = getMessage(key, args);
		e = getTranslatedException(e, msg);
		error(key, clientVisible, e, args);
		throw e;
	}

	/**
	 * LogImpl.getValidationException receives the throwable and the localized message and supplies
	 * the exception, which is logged as an error and then thrown.
	 */
	@Override
	public void validationException(String key, Throwable throwable, Object ... args) throws ValidationException {
		String msg = getMessage(key, args);
		ValidationException ex = super.getValidationException(throwable, msg);
		error(key, ex, args);
		throw ex;
	}

	@Override
	public void validationException(String key, Boolean clientVisible, Throwable throwable, Object ... args) throws ValidationException {
		String msg = getMessage(key, args);
		ValidationException ex = super.getValidationException(throwable, msg);
		error(key, clientVisible, ex, args);
		throw ex;
	}

	/**
	 * Reflectively finds a public (String, Throwable) constructor on e's exact runtime class and
	 * builds a new instance from the localized message with e as the cause. It copies e's stack
	 * trace so the trace still points at the original throw site, not at this method. Any failure,
	 * such as a missing or inaccessible constructor or one that throws, is swallowed and e is
	 * returned unchanged. Example: an IllegalStateException becomes new IllegalStateException(msg,
	 * e), while a NullPointerException, which lacks that constructor, comes back as is.
	 */
	@SuppressWarnings("unchecked")
	private Exception getTranslatedException(Exception e, String msg) {
		try {
			Constructor exceptionConstructor = e.getClass().getConstructor(new Class[] { String.class, Throwable.class });
			Exception translatedException = (Exception) exceptionConstructor.newInstance(new Object[] { msg, e });
			translatedException.setStackTrace(e.getStackTrace());
			return translatedException;
		} catch (Exception ignoredException) {}

		return e;
	}

	/**
	 * RuntimeException twin of the method above, so the unchecked exception overloads can rethrow
	 * without widening to Exception; the fallback rules are the same.
	 */
	@SuppressWarnings("unchecked")
	private RuntimeException getTranslatedException(RuntimeException e, String msg) {
		try {
			Constructor exceptionConstructor = e.getClass().getConstructor(new Class[] { String.class, Throwable.class });
			RuntimeException translatedException = (RuntimeException) exceptionConstructor.newInstance(new Object[] { msg, e });
			translatedException.setStackTrace(e.getStackTrace());
			return translatedException;
		} catch (Exception ignoredException) {}

		return e;
	}

	/**
	 * Feedback is written in both branches; the ERROR check only decides whether log4j also gets
	 * the message, so feedback does not depend on logger configuration.
	 */
	@Override
	public void error(String key, Object ... args) {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), log.getName(), key);
			super.error(key, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), log.getName(), key);
		}
	}

	/**
	 * Unlike the other error forms, this one writes to log4j before feedback when ERROR is
	 * enabled. The disabled branch calls the provider overload that takes no visibility flag.
	 */
	@Override
	public void error(String key, Throwable t, Object ... args) {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			super.error(key, t, args);
			// Visible is the default, and it is also the value kept when the check below throws.
			boolean clientVisible = true;
			try {
			// An empty message is hidden once the provider already holds visible errors, so a
			// blank entry is not shown beside them.
			if(FeedbackProviderImpl.hasVisibleErrors() && msg.isEmpty()){
				clientVisible = false;
			}
			} catch (RuntimeException ex) {
				// no user environment to collect feedback on
			}
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, t, log.getName(), key);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), t, log.getName(), key);
		}
	}

	/**
	 * With ERROR disabled, feedback is written only when clientVisible is true; that condition
	 * unboxes the Boolean, so a null flag throws NullPointerException on this path.
	 */
	@Override
	public void error(String key, Boolean clientVisible, Object ... args) {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, log.getName(), key);
			super.error(key, clientVisible, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, log.getName(), key);
		}
	}

	@Override
	public void error(String key, Boolean clientVisible, Throwable t, Object ... args) {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, t, log.getName(), key);
			super.error(key, clientVisible, t, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, t, log.getName(), key);
		}
	}

	/**
	 * Feedback is recorded before super.validationError, which is declared to throw
	 * ValidationException, so the entry survives if it throws. With ERROR disabled, super is not
	 * called at all and only feedback is written.
	 */
	@Override
	public void validationError(String key, Object... args) throws ValidationException {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), log.getName(), key);
			super.validationError(key, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), log.getName(), key);
		}
	}

	@Override
	public void validationError(String key, Throwable t, Object... args) throws ValidationException {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), t, log.getName(), key);
			super.validationError(key, t, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), t, log.getName(), key);
		}
	}

	/**
	 * Follows the Boolean error pattern: on a disabled level, only visible messages are fed back,
	 * and a null flag fails on unboxing.
	 */
	@Override
	public void validationError(String key, Boolean clientVisible, Object ... args) throws ValidationException {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, log.getName(), key);
			super.validationError(key, clientVisible, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, log.getName(), key);
		}
	}

	@Override
	public void validationError(String key, Boolean clientVisible, Throwable t, Object ... args) throws ValidationException {
		if (log.isEnabledFor(Level.ERROR)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, t, log.getName(), key);
			super.validationError(key, clientVisible, t, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.ERROR, msg, getMessageId(key), clientVisible, t, log.getName(), key);
		}
	}

	/**
	 * Warnings map to WARNING feedback and, like error, are fed back whatever the WARN setting;
	 * the Boolean overloads below skip invisible messages when WARN is off.
	 */
	@Override
	public void warn(String key, Object ... args) {
		if (log.isEnabledFor(Level.WARN)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), log.getName(), key);
			super.warn(key, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), log.getName(), key);
		}
	}

	@Override
	public void warn(String key, Throwable t, Object ... args) {
		if (log.isEnabledFor(Level.WARN)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), t, log.getName(), key);
			super.warn(key, t, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), t, log.getName(), key);
		}
	}

	@Override
	public void warn(String key, Boolean clientVisible, Object ... args) {
		if (log.isEnabledFor(Level.WARN)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), clientVisible, log.getName(), key);
			super.warn(key, clientVisible, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), clientVisible, log.getName(), key);
		}
	}

	@Override
	public void warn(String key, Boolean clientVisible, Throwable t, Object ... args) {
		if (log.isEnabledFor(Level.WARN)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), clientVisible, t, log.getName(), key);
			super.warn(key, clientVisible, t, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.WARNING, msg, getMessageId(key), clientVisible, t, log.getName(), key);
		}
	}

	/**
	 * Info maps to NOTE feedback; isInfoEnabled gates only the log4j write in the overloads
	 * without a flag.
	 */
	@Override
	public void info(String key, Object ... args) {
		if (log.isInfoEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), log.getName(), key);
			super.info(key, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), log.getName(), key);
		}
	}

	@Override
	public void info(String key, Throwable t, Object ... args) {
		if (log.isInfoEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), t, log.getName(), key);
			super.info(key, t, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), t, log.getName(), key);
		}
	}

	@Override
	public void info(String key, Boolean clientVisible, Object ... args) {
		if (log.isInfoEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), clientVisible, log.getName(), key);
			super.info(key, clientVisible, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), clientVisible, log.getName(), key);
		}
	}

	@Override
	public void info(String key, Boolean clientVisible, Throwable t, Object ... args) {
		if (log.isInfoEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), clientVisible, t, log.getName(), key);
			super.info(key, clientVisible, t, args);
		} else if (clientVisible) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.NOTE, msg, getMessageId(key), clientVisible, t, log.getName(), key);
		}
	}

	/**
	 * Debug feedback is written only when log4j debug is enabled and always with clientVisible
	 * false; the trace methods below do the same at TRACE.
	 */
	@Override
	public void debug(String key, Object ... args) {
		if (log.isDebugEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.DEBUG, msg, getMessageId(key), false, log.getName(), key);
			super.debug(key, args);
		}
	}

	@Override
	public void debug(String key, Throwable t, Object ... args) {
		if (log.isDebugEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.DEBUG, msg, getMessageId(key), false, t, log.getName(), key);
			super.debug(key, t, args);
		}
	}

	@Override
	public void trace(String key, Object ... args) {
		if (log.isTraceEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.TRACE, msg, getMessageId(key), false, log.getName(), key);
			super.trace(key, args);
		}
	}

	@Override
	public void trace(String key, Throwable t, Object ... args) {
		if (log.isTraceEnabled()) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.log(FeedbackProvider.FeedbackLevel.TRACE, msg, getMessageId(key), false, t, log.getName(), key);
			super.trace(key, t, args);
		}
	}

	/**
	 * Sends a CONFIRMATION entry through the provider's confirmationMessage, which also receives
	 * the raw args. The log4j copy is written by super.warn, so it appears only when WARN is
	 * enabled.
	 */
	@Override
	public void confirmationMessage(String key, Object... args) {
		if (log.isEnabledFor(Level.WARN)) {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.confirmationMessage(FeedbackProvider.FeedbackLevel.CONFIRMATION, msg, getMessageId(key), log.getName(), key, args);
			super.warn(key, args);
		} else {
			String msg = getMessage(key, args);
			FeedbackProviderImpl.confirmationMessage(FeedbackProvider.FeedbackLevel.CONFIRMATION, msg, getMessageId(key), log.getName(), key, args);
		}
	}

	/**
	 * A null locale from getLocale is handed to MessageResource unchanged.
	 */
	private String getMessage(String key, Object ... args) {
		return MessageResource.getMessage(key, getLocale(), false, args);
	}

	/**
	 * Example: key "x.notFound" reads "x.notFound.id" from the inherited resource. A null lookup
	 * becomes "", so this method never returns null to the provider calls.
	 */
	private String getMessageId(String key) {
		String messageId = resource.getString(key + ".id");
		if (messageId != null) {
			return  messageId;
		} else {
			return "";
		}
	}

	/**
	 * Returns null when UserEnvironmentFactory supplies no environment; that null flows into
	 * getMessage as the locale.
	 */
	private Locale getLocale() {
		UserEnvironment userEnvironment = UserEnvironmentFactory.getUserEnvironment();
		if (userEnvironment == null) {
			return null;
		} else {
			return userEnvironment.getLocale();
		}
	}

}
