package oracle.communications.inventory.api.framework.logging.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.framework.logging.FeedbackMessage;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

/**
 * Provides a repository for feedback messages.
 * 
 */
public class FeedbackProviderImpl implements FeedbackProvider {

	private List<FeedbackMessage> messages;
	private boolean messageConfirmed;
	private int errCnt;
	private int warnCnt;
	private int noteCnt;
	
	/**
	 * constructs an instance of {@link FeedbackProviderImpl}
	 */
	public FeedbackProviderImpl() {
		messages = new ArrayList<FeedbackMessage>();
		errCnt = 0;
		warnCnt = 0;
		noteCnt = 0;
	}
	
	@Override
	public void reset() {
		// Replaces the list rather than clearing it, so a list previously returned by getMessages
		// keeps its old contents.
		this.messages = new ArrayList<FeedbackMessage>();
		errCnt = 0;
		warnCnt = 0;
		noteCnt = 0;
	}
	
	private void addFeedback(FeedbackMessageImpl feedbackMessage) {
		this.messages.add(feedbackMessage);
	}

	@Override
	public List<FeedbackMessage> getMessages() {
		// Returns the live list; changes made through it affect this provider.
		return this.messages;
	}
	
	@Override
	public List<FeedbackMessage> getTraces() {
		// The level getters return new lists in insertion order, empty when nothing matches.
		List<FeedbackMessage> traces = new ArrayList<FeedbackMessage>();
		for (FeedbackMessage message : this.messages) {
			if (message.getLevel() == FeedbackLevel.TRACE) {
				traces.add(message);
			}
		}
		return traces;
	}
	
	@Override
	public List<FeedbackMessage> getDebugs() {
		List<FeedbackMessage> debugs = new ArrayList<FeedbackMessage>();
		for (FeedbackMessage message : this.messages) {
			if (message.getLevel() == FeedbackLevel.DEBUG) {
				debugs.add(message);
			}
		}
		return debugs;
	}

	@Override
	public List<FeedbackMessage> getNotes() {
		List<FeedbackMessage> notes = new ArrayList<FeedbackMessage>();
		for (FeedbackMessage message : this.messages) {
			if (message.getLevel() == FeedbackLevel.NOTE) {
				notes.add(message);
			}
		}
		return notes;
	}
	
	@Override
	public List<FeedbackMessage> getWarnings() {
		List<FeedbackMessage> warnings = new ArrayList<FeedbackMessage>();
		for (FeedbackMessage message : this.messages) {
			if (message.getLevel() == FeedbackLevel.WARNING) {
				warnings.add(message);
			}
		}
		return warnings;
	}
	
	@Override
	public List<FeedbackMessage> getErrors() {
		List<FeedbackMessage> errors = new ArrayList<FeedbackMessage>();
		for (FeedbackMessage message : this.messages) {
			if (message.getLevel() == FeedbackLevel.ERROR) {
				errors.add(message);
			}
		}
		return errors;
	}
	
	@Override
	public List<FeedbackMessage> getFatals() {
		List<FeedbackMessage> fatals = new ArrayList<FeedbackMessage>();
		for (FeedbackMessage message : this.messages) {
			if (message.getLevel() == FeedbackLevel.FATAL) {
				fatals.add(message);
			}
		}
		return fatals;
	}
	
	/**
	 * convenience log method for logging a client visible message without a throwable.
	 * @param level feedback level.
	 * @param id the id of the message to be localized.
	 */
	static void log(FeedbackLevel level, String message, String id, String loggerName, String cls) {
		log(level, message, id, true, null, loggerName, cls);
	}

	/**
	 * convenience log method for logging a message without a throwable.
	 * @param level feedback level.
	 * @param id the id of the message to be localized.
	 * @param clientVisible whether or not this feedback should be displayed to the client.
	 */
	static void log(FeedbackLevel level, String message, String id, boolean clientVisible, String loggerName, String cls) {
		log(level, message, id, clientVisible, null, loggerName, cls);
	}

	/**
	 * convenience log method for logging an exception or error.
	 * @param level feedback level.
	 * @param id the id of the message to be localized.
	 * @param t throwable.
	 */
	static void log(FeedbackLevel level, String message, String id, Throwable t, String loggerName, String cls) {
		log(level, message, id, true, t, loggerName, cls);
	}

	/**
	 * log method for logging a message, exception or error.
	 * @param level feedback level.
	 * @param id the id of the message to be localized.
	 * @param clientVisible whether or not this feedback should be displayed to the client.
	 * @param t throwable.
	 */
	static void log(FeedbackLevel level, String message, String id, boolean clientVisible, Throwable t, String loggerName, String cls) {
		try {
			// Only client-visible messages are checked against the cap, so hidden messages never
			// consume it. Over the cap, a message is still recorded, just hidden.
			if (clientVisible && isMaxLevel(level)) {
				clientVisible = false;
			}
			// A provider of another type fails this cast; the resulting exception is swallowed
			// below, so the message is silently dropped.
			FeedbackProviderImpl feedbackProvider = (FeedbackProviderImpl)getFeedbackProvider();
			FeedbackMessageImpl feedbackMessage = new FeedbackMessageImpl(message, id, clientVisible, level, t, loggerName, cls);

			/* prevent posting of duplicate messages */
			boolean duplicate = false;
			// Compared only with the most recent client-visible message, so the same text logged
			// twice in a row is kept once, while a repeat after a different visible message is
			// kept again.
			if (feedbackProvider.isMessageDuplicate(feedbackMessage)) {
				duplicate = true;
			}
			if (clientVisible && duplicate) {
				feedbackMessage.setClientVisible(false);
			}
			// A duplicate is never added, even though the level counter may already have been
			// incremented by isMaxLevel.
			if (!duplicate) {
				feedbackProvider.addFeedback(feedbackMessage);
			}

		} catch (RuntimeException ex) {
			// swallow it
		}
	}
	
	
	/**
	 * Has a side effect: each call under the cap counts one more message. With system.maxErrors
	 * set to 2, the first two errors raise errCnt to 2 and stay visible; the third returns true.
	 */
	private static boolean isMaxLevel(FeedbackLevel level) {
		String value = null;
		if (level == FeedbackLevel.ERROR) {
			value = MessageResource.getMessage("system.maxErrors", null, false);
		}
		else if (level == FeedbackLevel.WARNING) {
			value = MessageResource.getMessage("system.maxWarnings", null, false);
		}
		else if (level == FeedbackLevel.NOTE) {
			value = MessageResource.getMessage("system.maxNotes", null, false);			
		}
		/* default to unlimited */
		int max = -1;
		if (value != null && value.length() != 0) {
			max = Integer.valueOf(value);
		}
		
		// With no limit the counter is not incremented, so counts reflect only capped levels.
		if (max == -1) {
			return false;
		}
		
		int cnt = getFeedbackProvider().getLevelCnt(level);
		if (max > cnt) {
			getFeedbackProvider().incrementLevelCnt(level);
			return false;
		}
		return true;
	}
	
	@Override
	public int getLevelCnt(FeedbackLevel level) {
		// Only ERROR, WARNING and NOTE are counted; any other level reads as 0 and is never
		// incremented.
		if (level == FeedbackLevel.ERROR) {
			return errCnt;
		}
		else if (level == FeedbackLevel.WARNING) {
			return warnCnt;
		}
		else if (level == FeedbackLevel.NOTE) {
			return noteCnt;
		}
		return 0;
	}
	
	@Override
	public void incrementLevelCnt(FeedbackLevel level) {
		if (level == FeedbackLevel.ERROR) {
			errCnt++;
		}
		else if (level == FeedbackLevel.WARNING) {
			warnCnt++;
		}
		else if (level == FeedbackLevel.NOTE) {
			noteCnt++;
		}
	}
	
	/**
	 * convenience log method for logging a confirmation message. 
	 * @param level feedback level.
	 * @param id the id of the message to be localized.
	 * @param args optional arguments.
	 */
	static void confirmationMessage(FeedbackLevel level, String message, String id, String loggerName, String cls, Object... args) {
		// Confirmations bypass both the cap and the duplicate check, and are always added.
		confirmationMessage(level, message, id, true, null, loggerName, cls, args);
	}

	/**
	 * convenience log method for logging a confirmation message. 
	 * @param level feedback level.
	 * @param id the id of the message to be localized.
	 * @param clientVisible whether or not this feedback should be displayed to the client.
	 * @param t throwable.
	 * @param args optional arguments.
	 */
	static void confirmationMessage(FeedbackLevel level, String message, String id, boolean clientVisible, Throwable t, String loggerName, String cls, Object... args) {
		try {
			FeedbackProviderImpl feedbackProvider = (FeedbackProviderImpl)getFeedbackProvider();
			FeedbackMessageImpl feedbackMessage = new FeedbackMessageImpl(message, id, clientVisible, level, t, loggerName, cls);
			feedbackProvider.addFeedback(feedbackMessage);
		} catch (RuntimeException ex) {
			//swallow it
		}
	}
	
	private boolean isMessageDuplicate(FeedbackMessageImpl newFeedbackMessage) {
		if (this.messages == null || this.messages.size() == 0)
			return false;
		
		FeedbackMessage lastFeedbackMessage = getLastFeedbackMessage(true);
		if (lastFeedbackMessage != null && lastFeedbackMessage.equals(newFeedbackMessage)) {
			return true;
		}
		return false;
	}
	
	private FeedbackMessage getLastFeedbackMessage(boolean clientVisibleOnly) {
		FeedbackMessage lastFeedbackMessage = null;
		// Returns null when no message is client visible.
		if (clientVisibleOnly) {
			for (FeedbackMessage message : this.messages) {
				if (message.isClientVisible()) {
					lastFeedbackMessage = message;	
				}				
			}
			return lastFeedbackMessage;
		}
		// Throws on an empty list; callers must check size first, as isMessageDuplicate does.
		return this.messages.get(this.messages.size() - 1);
	}
	
	@Override
	public boolean hasMessages(FeedbackLevel... levels) {
		boolean hasMessages = false;
		// An empty levels array yields false. Each inner break leaves only the message loop; the
		// check after the switch stops at the first level found.
		for (FeedbackLevel level : levels) {
			switch (level) {
			case TRACE:
				for (FeedbackMessage message : this.messages) {
					if (message.getLevel() == FeedbackLevel.TRACE) {
						hasMessages = true;
						break;
					}
				}
				break;
			case DEBUG:
				for (FeedbackMessage message : this.messages) {
					if (message.getLevel() == FeedbackLevel.DEBUG) {
						hasMessages = true;
						break;
					}
				}
				break;
			case NOTE:
				for (FeedbackMessage message : this.messages) {
					if (message.getLevel() == FeedbackLevel.NOTE) {
						hasMessages = true;
						break;
					}
				}
				break;
			case WARNING:
				for (FeedbackMessage message : this.messages) {
					if (message.getLevel() == FeedbackLevel.WARNING) {
						hasMessages = true;
						break;
					}
				}
				break;
			case ERROR:
				for (FeedbackMessage message : this.messages) {
					if (message.getLevel() == FeedbackLevel.ERROR) {
						hasMessages = true;
						break;
					}
				}
				break;
			case FATAL:
				for (FeedbackMessage message : this.messages) {
					if (message.getLevel() == FeedbackLevel.FATAL) {
						hasMessages = true;
						break;
					}
				}
				break;
			case CONFIRMATION:
				for (FeedbackMessage message : this.messages) {
					if (message.getLevel() == FeedbackLevel.CONFIRMATION) {
						hasMessages = true;
						break;
					}
				}
				break;
			}
			if (hasMessages) {
				break;
			}
		}
		return hasMessages;
	}

	
	/**
	 * 
	 * @return true if has visible ERROR FeedbackMessages, false otherwise.
	 */
	public static boolean hasVisibleErrors() {
		FeedbackProvider feedbackProvider = getFeedbackProvider();
		boolean hasVisibleErrorMessages = false;
		for (FeedbackMessage message : feedbackProvider.getMessages()) {
			// Unlike hasErrors, hidden errors beyond the cap are not counted here.
			if (message.getLevel() == FeedbackLevel.ERROR && message.isClientVisible() == true) {
				hasVisibleErrorMessages = true;
				break;
			}
		}
		return hasVisibleErrorMessages;
	}

	/**
	 * @return true if has any ERROR FeedbackMessages, false otherwise.
	 */
	public static boolean hasErrors() {
		FeedbackProvider feedbackProvider = getFeedbackProvider();
		return feedbackProvider.hasMessages(FeedbackLevel.ERROR);
	}

	/**
	 * @return true if has any CONFIRMATION FeedbackMessages, false otherwise.
	 */
	public static boolean hasConfirmations() {
		FeedbackProvider feedbackProvider = getFeedbackProvider();
		return feedbackProvider.hasMessages(FeedbackLevel.CONFIRMATION);
	}	
	
	private static UserEnvironment getUserEnvironment() {
		UserEnvironment userEnvironment = UserEnvironmentFactory.getUserEnvironment();
		if (userEnvironment == null) {
			// Callers of getFeedbackProvider outside the logging methods receive this exception
			// directly; the log methods swallow it.
			throw new RuntimeException();
		}
		return userEnvironment;
	}
		
	public static FeedbackProvider getFeedbackProvider() {
		return getUserEnvironment().getFeedbackProvider();
	}
	
	
	@Override
	public boolean isMessageConfirmed() {
		return messageConfirmed;
	}

	@Override
	public void setMessageConfirmed(boolean messageConfirmed) {
		this.messageConfirmed = messageConfirmed;
	}
}
