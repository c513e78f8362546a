package oracle.communications.inventory.api.framework.policy;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.List;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.FeedbackMessage;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.resource.MessageResource;

/**
 * Counts errors from the shared feedback provider against a baseline, so subclasses can decide
 * whether a request may continue.
 */
public abstract class RequestPolicy implements Serializable {

    public static final int NO_TOLERANCE = 0;
    /**
     * reset() restores this value as well.
     */
    public static final int DEFAULT_TOLERANCE = 25;

    public static final String EXCEPTION_PROPERTY   = ".exception";
    public static final String DEFAULT_VALIDATION_KEY = "system.validate.fail";
    public static final String DEFAULT_EXCEPTION    = "oracle.communications.inventory.api.framework.ValidationException";

    private int startingErrorCount   = 0;
    private int suspendedErrorCount  = 0;
    private Object callerContext     = null;
    private boolean messageConfirmed = false;
    private static final long serialVersionUID = 1L;
    
    private int messageTolerance     = DEFAULT_TOLERANCE;
    /**
     * default constructor
     */
    public RequestPolicy() {
    }
    /**
     * Determines whether to continue processing a request based on the current
     * number of message and suspended messages.
     * 
     * @return true this message should continue to process
     */
    public boolean checkPolicy() throws ValidationException {
        
    	// The base policy never stops a request; subclasses override both checks.
    	return true;
    }
    /**
     * Determines whether to continue processing a request based on the current
     * number of messages and the policy state (suspended messages).
     * 
     * @return true the policy decides this message should continue to process
     */
    public boolean checkPolicyIntermediate() throws ValidationException {
    	return true;
    }
    /**
     * Suspends the current error count so that errors added after this point are
     * incremental to the suspended error count.
     * 
     * @return the errors that were suspended.
     */
    public int suspend() {    	
        // Example: total 5 and baseline 2 gives 3 returned, 2 saved and a new baseline of 5. Only
        // one level is kept, so a second call before resume replaces the saved baseline.
        int tempCount = getCurrentErrorCount();
        suspendedErrorCount = startingErrorCount;
        startingErrorCount = getTotalErrorCount();
        return tempCount;
    }
    /**
     * Resume counting the new errors and add the existing errors back.
     * 
     * @return the current number of errors
     */
    public int resume() {
        // Errors added while suspended count again. Example: baseline back to 2 with total 7 gives
        // a current count of 5.
        int tempCount = getCurrentErrorCount();
        startingErrorCount = suspendedErrorCount;
        suspendedErrorCount = 0;
        return tempCount;
    }
    /**
     * This current message has been confirmed as one that should be reported
     * @return true if message should be confirmed
     */
    public boolean isMessageConfirmed() {
        return messageConfirmed;
    }
    /**
     * The current message should be reported and not suppressed
     * @param messageConfirmed
     */
    public void setMessageConfirmed(boolean messageConfirmed) {
        this.messageConfirmed = messageConfirmed;
    }
    /**
     * Set the number of messages (e.g. errors) a policy should tolerate 
     * @param messageTolerance
     */
    public void setMessageTolerance(int messageTolerance){
    	this.messageTolerance = messageTolerance;
    }
    /**
     * Get the number of messages a policy should tolerate before aborting a request. 
     * @return int
     */
    public int getMessageTolerance() {
        return messageTolerance;
    }
    /**
     * Set the caller specific context.  They can be either message objects or simply strings.
     * @param callerContext
     */
    public void setCallerContext(Object callerContext) {
        this.callerContext = callerContext;
    }
    /**
     * Get the caller specific context object.
     * @return
     */
    public Object getCallerContext() {
       return callerContext;
    }
    public int getCurrentErrorCount(){
    	// This is negative if the provider's error list has shrunk below the baseline.
    	return getTotalErrorCount() -  startingErrorCount ;
    }
    /**
     * Get the total number of feedback error message count.
     * @return
     */ 
    public int getTotalErrorCount(){
        // Counts every error held by the feedback provider, not only those raised under this
        // policy.
        List<FeedbackMessage> errors = FeedbackProviderImpl.getFeedbackProvider().getErrors();	
        int total = errors.size();
		return total;   	
    }
    /**
     * Reset the count values to initial settings.  
     */
    public void reset(){
        // With the baseline at zero, every existing error counts again.
        startingErrorCount   = 0;
        suspendedErrorCount  = 0;
        callerContext        = null;
        messageConfirmed     = false;
        messageTolerance     = DEFAULT_TOLERANCE;    	
    }
    
    /**
     * Builds one exception for all pending errors. The class comes from the "<key>.exception"
     * message resource. A shared id is kept, and mixed ids fall back to a generic message and id.
     */
    protected ValidationException getValidationException(){
    	String msg = null;
    	String msgId = null;
    	String msgEx = null;
    	boolean isSameId = true;
    	boolean isSameException = true;
    	Throwable cause = null;
    	
    	List<FeedbackMessage> errorMessages = FeedbackProviderImpl.getFeedbackProvider().getErrors();
    	 for (FeedbackMessage errorMsg : errorMessages) { 
    		 // Message and cause are overwritten on each pass, so the last error's values win.
    		 cause = errorMsg.getThrowable();
    		 msg =  errorMsg.getMessage();
    		 String tempId = errorMsg.getId();
    		 if(null == msgId){
    			 msgId = tempId;
    		 }else if(!msgId.equals(tempId)){
    			 isSameId = false;
    		 } 
    		
    		 String tempEx = MessageResource.getMessage(errorMsg.getKey() + EXCEPTION_PROPERTY);
    		 // An error with no configured exception class forces the default class.
    		 if(null == tempEx){
    			 isSameException = false;
    		 }else {
    			 if(null == msgEx){
    				 msgEx = tempEx;
    			 }else if(!msgEx.equals(tempEx)){
    				 isSameException = false;
    			 }
    		 }
    	 }
    	 
    	 if(!isSameId){
    		 msg   = MessageResource.getMessage(DEFAULT_VALIDATION_KEY);
    		 msgId = MessageResource.getMessage("system.validate.failid");
    	 }
    	 
    	 if(!isSameException){
    		 msgEx = DEFAULT_EXCEPTION; 
    	 }
    	 
    	 // With no errors every value stays null. Class.forName rejects a null name, so a plain
    	 // ValidationException with no message or code results.
    	 ValidationException ve = makeValidationException(msgEx,msg,cause);
    	 ve.setCode(msgId);
    	 return ve;
    }
    
    /**
     * The class must be a ValidationException subtype with a public String constructor. Otherwise,
     * or on any reflection failure, a plain ValidationException is built.
     */
    private ValidationException makeValidationException(String className, String message,Throwable cause){
    	ValidationException ve = null; 
    	try {
    		Class validationClass = Class.forName(className);
    			if(ValidationException.class.isAssignableFrom(validationClass)){
    				Constructor validationConstructor = validationClass.getConstructor(String.class);
    				ve = (ValidationException) validationConstructor.newInstance(message);
    				ve.initCause(cause);
    			} else {
    				ve = new ValidationException(message,cause);
    			}
    	} catch (Exception e) {
    		ve = new ValidationException(message,cause);
    	} 
    	return ve;
    }

}
