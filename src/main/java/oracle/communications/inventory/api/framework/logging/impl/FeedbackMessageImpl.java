/*
 * Holds one feedback entry: its text, id, key, level, visibility, optional throwable and logger
 * name. It renders that entry as plain text or as HTML. A configuration property decides whether a
 * "[logger-class.method.line] " prefix is added, and it is taken from a fixed frame of the current
 * stack. The HTML form can also append the throwable's stack trace. Equality compares only the
 * rendered text without the prefix.
 */
package oracle.communications.inventory.api.framework.logging.impl;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.FeedbackMessage;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.util.Utils;

import org.apache.log4j.spi.ThrowableInformation;

public class FeedbackMessageImpl implements FeedbackMessage {

	private String message;
	private String id;
	private String key;
	private boolean clientVisible;
	private FeedbackProvider.FeedbackLevel level;
	private Throwable throwable;
	private String loggerName;
	/**
	 * Reassigned on every getLoggingLocation call; it holds the frame last used for a prefix.
	 */
	private StackTraceElement stackTraceElement;

	private final static String lineSeparator = System.getProperty("line.separator");

	private FeedbackMessageImpl() {
	}

	public FeedbackMessageImpl(String message, String id, boolean clientVisible, FeedbackProvider.FeedbackLevel level, String loggerName, String key) {
		this(message, id, clientVisible, level, null, loggerName, key);
	}

	public FeedbackMessageImpl(String message, String id, boolean clientVisible, FeedbackProvider.FeedbackLevel level, Throwable throwable, String loggerName, String key) {
		this.clientVisible = clientVisible;
		this.level = level;
		this.throwable = throwable;
		this.message = message;
		this.id = id;
		this.key = key;
		this.loggerName = loggerName;
	}

	/**
	 * The throwable's text is used only when Utils.isEmpty rejects message, so a non-empty message
	 * always wins. With prependLoggingLocation, the location goes in front, for example
	 * "[Foo.run.42] Disk full".
	 */
	public String constructMessage(boolean prependLoggingLocation) {

		String constructedMessage = message;
		if (throwable != null) {
			if (Utils.isEmpty(message)) {
				constructedMessage = getMessage(throwable);
			}
		}

		if (prependLoggingLocation) {
			StringBuilder loggingLocation = new StringBuilder("");
			loggingLocation.append(getLoggingLocation());
			loggingLocation.append(constructedMessage);
			constructedMessage = loggingLocation.toString();
		}
		return constructedMessage;
	}

	/**
	 * Throwable.toString is the fallback, so new RuntimeException() yields
	 * "java.lang.RuntimeException".
	 */
	private String getMessage(Throwable throwable) {
		String message = throwable.getMessage();
		if (message == null) {
			message = throwable.toString();
		}
		return message;
	}

	private String getLoggingLocation() {
		StringBuilder loggingLocation = new StringBuilder("");
		stackTraceElement = getStackTraceElementOfCaller();

		String loggingContext = loggerName.substring(loggerName.lastIndexOf('.')+1);
		if(!loggerName.equals(stackTraceElement.getClassName())) {
			String className = stackTraceElement.getClassName();
			className = className.substring(className.lastIndexOf(".")+1);

			loggingContext += "-" + className;
		}
		loggingLocation.append("[").append(loggingContext).append(".");
		loggingLocation.append(stackTraceElement.getMethodName()).append(".").append(stackTraceElement.getLineNumber()).append("] ");
		return loggingLocation.toString();
	}

	/**
	 * The feedmessage.logexactlocation property, default false, decides the prefix; one leading
	 * line separator is removed before conversion.
	 */
	@Override
	public String constructMessageHtml() {
		String tempMessage = constructMessage(SystemConfig.getInstance().getBooleanProperty("feedmessage.logexactlocation", false));
		if (tempMessage.startsWith(lineSeparator)) {
			tempMessage = tempMessage.replaceFirst(lineSeparator, "");
		}
		return convertToHtml(tempMessage);

	}

	/**
	 * With appendStackTrace and a throwable, each line of log4j's rendered trace follows the
	 * message, each ending in a separator; false delegates to the plain form.
	 */
	@Override
	public String constructMessageHtml(boolean appendStackTrace) {
		if (appendStackTrace) {
			String tempMessage = null;
			if (throwable != null) {
				ThrowableInformation throwableInformation = new ThrowableInformation(throwable);
				String[] throwableStrRep = throwableInformation.getThrowableStrRep();
				StringBuilder stringBuilder = new StringBuilder(constructMessage(SystemConfig.getInstance().getBooleanProperty("feedmessage.logexactlocation", false)) + lineSeparator);
				for (String trace : throwableStrRep) {
					stringBuilder.append(trace + lineSeparator);
				}
				tempMessage = stringBuilder.toString();
				if (tempMessage.startsWith(lineSeparator)) {
					tempMessage = tempMessage.replaceFirst(lineSeparator, "");
				}
			} else {
				tempMessage = constructMessage(SystemConfig.getInstance().getBooleanProperty("feedmessage.logexactlocation", false));
			}
			return convertToHtml(tempMessage);
		}
		return constructMessageHtml();
	}

	/**
	 * Escaping runs first so the <br> and &nbsp; added afterwards are not escaped. The platform
	 * separator is replaced before bare "\n", so "\r\n" becomes one <br> with no stray "\r".
	 */
	private String convertToHtml(String messageHtml) {
		messageHtml = escapeHtml(messageHtml);
		messageHtml = messageHtml.replaceAll("\t", "&nbsp;&nbsp;");
		messageHtml = messageHtml.replaceAll(lineSeparator, "<br>");
		messageHtml = messageHtml.replaceAll("\n", "<br>");
		messageHtml = messageHtml.replaceAll(" ", "&nbsp;");
		return messageHtml;
	}

	/**
	 * Replaces the five HTML-special characters with entities and returns null for null input.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			case '\'':
				escaped.append("&#39;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
	}

	private static StackTraceElement getStackTraceElementOfCaller()
	{
		//getStackTrace() Returns an array of StackTraceElements if
		//This thread is alive; otherwise,
		//Returns a zero-length array.
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		// Reads a fixed depth of the current thread's stack, so the frame chosen depends on how
		// many calls lie between the logging call and here. Changing that chain shifts the
		// reported frame, and a stack shorter than eight entries throws
		// ArrayIndexOutOfBoundsException.
		StackTraceElement stackTraceElement = stackTraceElements[7];
		return stackTraceElement;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isClientVisible() {
		return clientVisible;
	}

	public void setClientVisible(boolean clientVisible) {
		this.clientVisible = clientVisible;
	}

	public FeedbackProvider.FeedbackLevel getLevel() {
		return level;
	}

	public void setLevel(FeedbackProvider.FeedbackLevel level) {
		this.level = level;
	}

	public Throwable getThrowable() {
		return throwable;
	}

	public void setThrowable(Throwable throwable) {
		this.throwable = throwable;
	}

	public String getLoggerName() {
		return loggerName;
	}

	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}

	/**
	 * Two messages are equal when their text without the location prefix matches; id, key, level,
	 * visibility and logger name are ignored.
	 */
	@Override
	public boolean equals(Object other) {
		if(other instanceof FeedbackMessage) {
			FeedbackMessage otherFeedbackMessage = (FeedbackMessage) other;
			if (constructMessage(false).equals(otherFeedbackMessage.constructMessage(false))) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
