package oracle.communications.inventory.api.logging.util;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Log4j filter that narrows output to the users named through setUserName, judged by the user of
 * the current UserEnvironment.
 */
public class FilterUtil extends Filter {

	private final String userName = null;
	private List<String> userArray = new ArrayList<String>();
	private String sessionUser = null ;
	
	/**
	 * Accepts events of the configured users; events of other users pass only
	 * if their level reaches the root logger level.
	 */
	public int decide(LoggingEvent event) {
	try{
		UserEnvironment userData = UserEnvironmentFactory.getUserEnvironment();
		// An event without a level counts as 0 in the comparison against the root logger level.
		int logLevel = 0 ;
		if(event.getLevel() != null) {
		 logLevel = event.getLevel().toInt();
		}
		if(userData != null){
		    	sessionUser = userData.getUserName();
        		if (userArray != null && userArray.size() > 0) {
        			boolean decision = false ;
					for (String user : userArray) {
						// An empty entry in the list matches every session user, so it accepts all
						// events.
						if (user.length() != 0) {
							// A null session user name throws here, and the catch then returns
							// NEUTRAL.
							if (sessionUser.equals(user)) {
								decision = true;
								break;
							}
						} else {
							decision = true;
							break;
						}
					}
					if (decision == true) {
						return Filter.ACCEPT;
					} else {
					
						LogFactory.getAppServerLogger();
						int sysLevel = Logger.getRootLogger().getLevel().toInt();
						
						// Events of users not in the list pass only at or above the root logger
						// level.
						if (logLevel >= sysLevel) {		
							return Filter.ACCEPT;
				} else {
					return Filter.DENY;
				}
					}	
            } 
				else {
           		// With no names configured, every event is accepted.
           		return Filter.ACCEPT;
        	}
		}else {
			// Without a user environment the decision is left to the next filter in the chain.
			return Filter.NEUTRAL;
		}

	}catch (Exception e) {
		return Filter.NEUTRAL;
	}
	}

	/**
	 * Gets the user name.
	 * 
	 * @return the user name
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * Adds a user name to the accepted users.
	 * 
	 * @param userName the user name
	 */
	public void setUserName(String userName) {
		// Each call appends one more accepted name; duplicates are kept.
		userArray.add(userName);
	}
}
