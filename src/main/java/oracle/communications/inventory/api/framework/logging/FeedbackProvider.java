package oracle.communications.inventory.api.framework.logging;

import java.util.List;

/**
 * This interface is used to provide a FeedbackHandler.
 *
 */
public interface FeedbackProvider {

    /**
     * Levels for messages that are logged.
     */
    public enum FeedbackLevel {
        /**
         * Declaration order fixes ordinal values, and CONFIRMATION comes after FATAL. There is no
         * INFO value, although Log has an INFO severity.
         */
        TRACE, DEBUG, NOTE, WARNING, ERROR, FATAL, CONFIRMATION
    }

    /**
     * Get List of Messages.
     * @return  List of Messages
     */
    public List<FeedbackMessage> getMessages();
     
    /**
     * List of Trace Messages in feedbackMessages List.
     * @return List of Trace Level Messages.  List may be empty but not null.
     */
    public List<FeedbackMessage> getTraces();

    /**
     * List of DEBUG Messages in feedbackMessages List.
     * @return List of DEBUG Level Messages.  List may be empty but not null.
     */
    public List<FeedbackMessage> getDebugs();

    /**
     * List of NOTE Messages in feedbackMessages List.
     * @return List of NOTE Level Messages.  List may be empty but not null.
     */
    public List<FeedbackMessage> getNotes();  
    
    /**
     * List of WARNING Messages in feedbackQueue (exclude non-Client Visible ones).
     * @return List of WARNING Level Messages.  List may be empty but not null.
     */
    public List<FeedbackMessage> getWarnings();        

    /**
     * List of ERROR Messages in feedbackQueue (exclude non-Client Visible ones).
     * @return List of ERROR Level Messages.  List may be empty but not null.
     */
    public List<FeedbackMessage> getErrors();

    /**
     * List of FATAL Messages in feedbackQueue (exclude non-Client Visible ones).
     * @return List of FATAL Level Messages.  List may be empty but not null.
     */
    public List<FeedbackMessage> getFatals();
    
    /**
     * Check to see if there are any message of the specified FeedbackLevel in the Feedback Message Queue.
     * @param levels - Feedback level(s) to check.
     * @return true if any message of the specified levels exist, otherwise false.
     */
    public boolean hasMessages(final FeedbackLevel... levels);

    /**
     * Reset the provider.
     */
    public void reset();

    /**
    * set the confirmed message
    * @param confirmed
    */
    public void setMessageConfirmed(boolean confirmed);

    /**
     * is there a confirmed message
     * @return boolean
     */
    public boolean isMessageConfirmed();

    /**
     * Return the count corresponding to the provided FeedbackLevel.
     * @param feedbackLevel the level for which to get the count
     * @return the count for the provided feedbackLevel
     */
    public int getLevelCnt(FeedbackLevel feedbackLevel);

    /**
     * Increment the message count for the provided FeedbackLevel.
     * @param feedbackLevel the level for which to increment the count
     */
    public void incrementLevelCnt(FeedbackLevel feedbackLevel);

}
