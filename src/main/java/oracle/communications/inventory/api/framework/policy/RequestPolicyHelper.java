package oracle.communications.inventory.api.framework.policy;

import java.util.HashMap;
import java.util.Map;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.policy.impl.BestEffortRequestPolicy;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.framework.policy.impl.LegacyRequestPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

/**
 * Static access to the request policy held on the current user environment.
 */
public abstract class RequestPolicyHelper {
    
    private static final String EXCEPTION_PROPERTIES    = "resources.logging.exception";
    /**
     * Determines to continue processing based on whether there are any errors pending
     * and the current suspended errors.
     * 
     * @return true this message should continue to process
     */
    public static boolean checkPolicy() throws ValidationException {
        boolean proceed = true;
        
        // if there is no ue in a test environment for example, the
        // policy checking is skipped an assumed to be good to continue.
        UserEnvironment ue = getUserEnvironment();
        // Without a user environment the check is skipped and processing continues.
        if(ue == null) return proceed;
 
        RequestPolicy current = getCurrent();
        proceed = current.checkPolicy();        
        return proceed;
    }
    
   
    /**
     * Unlike checkPolicy there is no user-environment guard here; getCurrent falls back to a new
     * legacy policy.
     */
    public static boolean checkPolicyIntermediate() throws ValidationException {
        return getCurrent().checkPolicyIntermediate();
    }
    
    /**
     * Create a legacy request policy.
     * @return RequestPolicy
     */
    public static RequestPolicy makeLegacyPolicy(){
    	return new LegacyRequestPolicy();
    }
    /**
     * Create a policy based on the first error strategy.
     * @param tolerance
     * @return RequestPolicy
     */
    public static RequestPolicy makeFailFastPolicy(int tolerance){
    	RequestPolicy requestPolicy = new FailFastRequestPolicy();
    	requestPolicy.setMessageTolerance(tolerance);
    	return requestPolicy;
    }
    
    /**
     * Create a policy based on the all error or fail strategy.
     * @param tolerance
     * @return RequestPolicy
     */
    public static RequestPolicy makeBestEffortPolicy(int tolerance){
    	RequestPolicy requestPolicy = new BestEffortRequestPolicy();
    	requestPolicy.setMessageTolerance(tolerance);
    	return requestPolicy;
    }
    /**
     * Set the policy for the current request.  Return back the existing policy.
     * 
     * @param RequestPolicy a value of null will result in a new default policy being set.
     * 
     */
    public static RequestPolicy setCurrent(RequestPolicy requestPolicy){
       
    	// if there is no ue in a test environment for example, the
        // policy checking is skipped an assumed to be good to continue.
        UserEnvironment ue = getUserEnvironment();
        // Without a user environment nothing is stored and null is returned.
        if(ue == null) return null;
        
        RequestPolicy oldPolicy = ue.getRequestPolicy();
        // Storing null is allowed; getCurrent then creates a legacy policy on each call.
        ue.setRequestPolicy(requestPolicy);
        return oldPolicy;
    }
    public static RequestPolicy getCurrent(){
  
        UserEnvironment ue = getUserEnvironment();
        RequestPolicy requestPolicy = null;
        if(ue != null){
        	requestPolicy = ue.getRequestPolicy();
        }
        // if the user has set the policy to null, they want a new one.
        if(null == requestPolicy){
        	// This fallback is never stored, so state set on it, such as a suspend baseline or
        	// message confirmation, is gone on the next call.
        	requestPolicy = makeLegacyPolicy();
        }	
        return requestPolicy;
    }
    public static int suspend(){
    	RequestPolicy currentPolicy = getCurrent();
        return currentPolicy.suspend();   	
    }
 
    public int resume(){
        RequestPolicy currentPolicy = getCurrent();
        return currentPolicy.resume();
     }
    
    public boolean isMessageConfirmed(){  
        RequestPolicy currentPolicy = getCurrent();
        return currentPolicy.isMessageConfirmed();
    }
    
    public void setMessageConfirmed(boolean messageConfirmed){
    	RequestPolicy currentPolicy = getCurrent();
    	currentPolicy.setMessageConfirmed(messageConfirmed);	
    }
    
    public static int getTotalErrorCount(){
        return getCurrent().getTotalErrorCount();
    }
    
    public static int getCurrentErrorCount(){
        return getCurrent().getCurrentErrorCount();
    }
    
    public static Map<String,String> getErrorCodeMap(){
        // A new empty map is returned on every call.
        return new HashMap<String,String>();
    }
      
    private static UserEnvironment getUserEnvironment() {
        return UserEnvironmentFactory.getUserEnvironment();
    }

}
