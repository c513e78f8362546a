/*
 * Looks up named query hints, first in the current user's environment data and then in system
 * configuration properties, and returns null or a caller-supplied default when neither has a
 * value. The boolean variants accept a Boolean from user data or a String from configuration.
 */
package oracle.communications.inventory.api.framework.persistence;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

public class InventorySearchCriteriaHints {
	public final static String EXCLUDE_CONDITIONS_IN_UNASSIGNED_QUERY = "excludeConditionsInUnassignedQuery";
	public final static String EXCLUDE_RESERVATIONS_IN_UNASSIGNED_QUERY = "excludeReservationsInUnassignedQuery";

	private static final Log log = LogFactory.getLog(InventorySearchCriteriaHints.class);

	/**
	 * Returns null when there is no user environment, even if configuration defines the property,
	 * because the configuration fallback sits inside that null check. Any exception is logged and
	 * swallowed, so the method never throws.
	 */
	public static Object getHint(final String hintName) {
		Object hint = null;
		try {
			UserEnvironment userEnvironment = UserEnvironmentFactory.getUserEnvironment();
			if(userEnvironment != null) {
				hint = userEnvironment.getUserData(hintName);
				if(hint == null) {
					hint = SystemConfig.getInstance().getProperty(hintName);
				}
			}
		} catch (Exception e) {
			log.error("", e);
		}
		
		return hint;
	}
	
	public static Object getHint(final String hintName, Object defaultValue) {
		Object hint = getHint(hintName);
		
		if(hint == null) {
			hint = defaultValue;
		}
		
		return hint;
	}
	
	public static boolean getBooleanHint(final String hintName) {
		boolean hintValue = false;
		
		Object hint = getHint(hintName);
		
		if(hint != null) {
			//user data - object
			if(hint instanceof Boolean) {
				return (Boolean)hint;
			} else {
				//config property - string
				//"true" - true; "True" - true; anything else is false
				try {
					// Boolean.valueOf ignores case, so "TRUE" gives true and any other string
					// gives false; a hint of another type fails the cast and is logged, leaving
					// false.
					hintValue = Boolean.valueOf((String)hint);
				} catch(Throwable t) {
					log.error("", t);
				}
			}
		}
		
		return hintValue;
	}

	/**
	 * The default applies only when no hint is found; a present hint that is not "true" yields
	 * false, not the default.
	 */
	public static boolean getBooleanHint(final String hintName, boolean defaultValue) {
		boolean hintValue = defaultValue;
		
		Object hint = getHint(hintName);
		
		if(hint != null) {
			hintValue = getBooleanHint(hintName);
		}
		
		return hintValue;
	}
}
