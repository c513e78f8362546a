package oracle.communications.inventory.api.framework.policy.impl;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;

/**
 * Both checks apply the same threshold and throw once errors since the baseline reach the
 * tolerance. With the default of 25, up to 24 errors are tolerated.
 */
public class BestEffortRequestPolicy extends RequestPolicy {
	private static final long serialVersionUID = 1L;
	/**
     * Determines whether to continue processing a request based on the current
     * number of messages and the policy state (suspended messages).
     * 
     *@return true the policy decides this message should continue to process
     */
    public boolean checkPolicyIntermediate() throws ValidationException {
        boolean proceed = true;
        
        int msgCount = getCurrentErrorCount();
        
        // With a tolerance of 0 this throws even when there are no errors.
        if (msgCount >= getMessageTolerance()){
	    	ValidationException ve = getValidationException();
	    	throw ve;
        }
        
        return proceed;
    }
    
    public boolean checkPolicy() throws ValidationException {
       return checkPolicyIntermediate();
    }
}
