package oracle.communications.inventory.api.framework.policy.impl;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;

/**
 * The intermediate check applies the tolerance; the final check tolerates no errors at all.
 */
public class FailFastRequestPolicy extends RequestPolicy {
	private static final long serialVersionUID = 1L;
	/**
     * Determines whether to continue processing a request based on the current number of errors.
     * @return true the policy does not have any errors so it can continue
     */
    public boolean checkPolicyIntermediate() throws ValidationException {
        boolean proceed = true;
        
        int msgCount = getCurrentErrorCount();
      
        // Reaching the tolerance fails the check, so a tolerance of 0 throws even with no errors.
        if(msgCount >= getMessageTolerance()){
            ValidationException ve = getValidationException();
            throw ve;
        }    
        
        return proceed;
    }    
    /**
     * Determines to continue processing based on whether there are any errors pending
     * and the current suspended errors.
     * 
     * @return true this message should continue to process
     */
    public boolean checkPolicy() throws ValidationException {
        boolean proceed = true;
        
        int msgCount = getCurrentErrorCount();
      
        // Any error since the baseline fails the final check, whatever the tolerance.
        if(msgCount > NO_TOLERANCE){
            ValidationException ve = getValidationException();
            throw ve;
        }   
        
        return proceed;
    }
}
