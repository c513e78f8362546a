package oracle.communications.inventory.api.framework.resource;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.LoggingResource;
import oracle.communications.inventory.api.framework.logging.impl.LoggingResourceImpl;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

import org.apache.commons.lang.time.FastDateFormat;

/**
 * Message resource utility.
 */
public class MessageResource extends LoggingResourceImpl {
	
	/**
	 * Every key lookup in this class goes through this resource; a key given a locale uses the
	 * locale-specific lookup.
	 */
	protected static LoggingResource resource  = LogFactory.getResource();
        /**
         * The message id is wrapped in these two strings, so id 0042 yields "[INV-0042] " ahead of
         * the message text.
         */
        public static String MESSAGE_ID_PREFIX = "[INV-";
        public static String MESSAGE_ID_POSTFIX = "] ";
    private static String DATE_FORMAT = "system.dateFormat";
    private static FastDateFormat defaultFormat = null;
    private static Map<Locale,FastDateFormat> dateFormatMap = null;

    // Date format used when no locale is given
	static {
            
		// Runs at class load, before any caller can format a Date with a null locale. Args are
		// null here, so the Date branch below is never reached during this call.
		String format = getMessage(DATE_FORMAT, (Locale)null, (Object[])null);
          defaultFormat = FastDateFormat.getInstance(format);
	}

        /**
         * All members are static, so the class is not instantiated.
         */
        private MessageResource() {
        }

	/**
	 * Returns the localized message for the specified enumeration. 
         * Uses the default locale.
         * Prepends the message id if one is defined.
	 * 
	 * @param enumValue Enumeration contains the key.
	 * @return The localized message. If the key could not be found, then returns
         * an empty string.
	 */
	public static String getMessage(Enum enumValue) {
		return getMessage(enumValue, (Locale) null);
	}

	/**
	 * Returns the localized message for the specified enumeration. Prepends
         * the message id if one is defined.
	 * 
	 * @param enumValue Enumeration contains the key.
	 * @param locale Designated locale.
	 * @return The localized message. If the key could not be found, then returns
         * an empty string.
	 */
	public static String getMessage(Enum enumValue, Locale locale) {
		// The key is the enum's class name, a dot and the constant name. RED of p.Color gives
		// "p.Color.RED". For a nested enum, getName uses '$', giving "p.Outer$Color.RED".
		String key = enumValue.getClass().getName() + "." + enumValue.name();
		// No args are passed, so a missing key yields an empty string.
		return getMessage(key, locale, new Object[] {});
	}

	/**
	 * Returns the localized message for specified key using the locale of the
         * current user environment, or the default locale if there is none.
         * Prepends the message with the message id if one is defined.
	 * 
	 * @param key Target key.
	 * @param args Arguments passed to the translated string.
	 * @return The localized message. If the key could not be found, then returns
         * the arguments separated by spaces.
	 */
	public static String getMessage(String key, Object... args) {
		UserEnvironment userEnv = UserEnvironmentFactory.getUserEnvironment();
		Locale locale = null;
		// A missing user environment, or one without a locale, falls back to the default-locale
		// lookup.
		if (userEnv != null) {
			locale = userEnv.getLocale();
		}
		return getMessage(key, locale, args);
	}
        
        /**
	 * Returns the localized message for specified key using the given locale,
         * or the default locale if it is null. Prepends the message with
         * the message id if one is defined.
	 * 
	 * @param key Target key.
         * @param locale Designated locale
         * @param args Arguments passed to the translated string.
	 * @return The localized message. If the key could not be found, then returns
         * the arguments separated by spaces.
	 */
	public static String getMessage(String key, Locale locale,  Object... args) {
            return getMessage(key, locale, Boolean.TRUE, args);
        }
        
        
	/**
	 * Returns the localized message for specified key using the given locale,
         * or the default locale if it is null. Date arguments are formatted with
         * the locale specific date format.
	 * 
	 * @param key Target key.
	 * @param locale Designated locale
	 * @param showMessageId Whether the message id is prepended to the message.
	 * @param args Arguments passed to the translated string.
	 * @return The localized message. If the key could not be found, then returns
         * the arguments separated by spaces.
	 */
        public static String getMessage(String key, Locale locale, Boolean showMessageId, Object... args) {
            // Date arguments are replaced with formatted strings inside the args array itself. A
            // caller that passes its own array sees those elements changed.
            if (args != null) {
                  for (int i=0; i<args.length; ++i) {
                    if (args[i] instanceof Date) {
                    	if (locale != null) {
                    		// Each locale's date format is looked up once and cached. The lookup
                    		// below passes null args, so it never re-enters this branch.
                    		if (dateFormatMap != null && dateFormatMap.get(locale) != null) {
                    			FastDateFormat f = dateFormatMap.get(locale);
                    			args[i] = f.format(args[i]);
                    		} else {
                        		// Get specific format from caller specified locale 
                            	String lformat = getMessage(DATE_FORMAT, locale, (Object[])null);
                            	FastDateFormat f = FastDateFormat.getInstance(lformat);
                            	if (dateFormatMap == null) {dateFormatMap = new ConcurrentHashMap<Locale,FastDateFormat>();}
                            	dateFormatMap.put(locale,f);
                            	args[i] = f.format((Date)args[i]);                			
                    		}
                    	} else {
                            // A null locale uses the format built at class load.
                            args[i] = defaultFormat.format((Date)args[i]);
                    	}
                    }
                  }
                  
            }
            StringBuilder sb = new StringBuilder();
            String pattern = null;
            // A null or empty key skips the lookup and falls through to the argument join below.
            if (key != null && key.length() > 0) { 
            	if (locale != null) {
            		pattern = resource.getString(key, locale);
            	} else {
            		pattern = resource.getString(key);
            	}
            }
            // Without a pattern, the arguments are joined with single spaces: ("a", 5) gives "a
            // 5". Null or no arguments give "".
            if (pattern == null) {
                boolean first = true;
                // generate a string from args
                if (args != null) {
                    for (Object arg : args) {
                        if (first == false) {
                            sb.append(" ");   
                        } else {
                          first = false;
                        }
                        sb.append(arg);
                    }
                }
            } else {
                // generate message in pattern
                if (showMessageId) {
                	// The id is read from key + ".id" with the default lookup, whatever locale was
                	// given.
                	String messageId = resource.getString(key + ".id");
                	if (messageId != null) {
                		sb.append(MESSAGE_ID_PREFIX).append(messageId).append(MESSAGE_ID_POSTFIX);
                	}
                }   
                // MessageFormat rules apply to the pattern: a single quote starts quoted text, and
                // "{n}" picks args[n].
                String msg = MessageFormat.format(pattern, args);
                if (msg != null) {                
                   sb.append(msg);
                }
            }
            return sb.toString();
        }
}
