package oracle.communications.inventory.api.util;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.sql.DataSource;

import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.policy.RequestPolicyHelper;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.platform.persistence.Persistent;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A static utility class for performing frequently needed operations.
 */
public class Utils {

	/**
	 * Class logger, used whenever a method is called without its own Log.
	 */
	private final static Log log = LogFactory.getLog();

	private final static String SECURITY_LOGGING_KEY = "securityViolationLoggingEnabled";

	/**
	 * Class name resolved reflectively by getTypeRegistry.
	 */
	private final static String PERSISTENCE_HELEPR_CLASS = "oracle.communications.platform.persistence.PersistenceHelper";

	// the following are the system time interval bounds.
	// they are read from the system config properties system.minDate and
	// system.maxDate (defaults 0 and 2147483647000 milliseconds)

	private static Date minDate = null;
	private static Date maxDate = null;

	/**
	 * Cache for getTypeRegistry; stays null until a lookup succeeds.
	 */
	private static Object typeRegistry = null;
	
	/**
	 * User-data key under which the dirty characteristic owner set is stored.
	 */
	public static final String KEY_UPDATED_CHARS = "EXT_CHAR_UPDATED";

	/**
	 * Assigned in the static initializer; holds one lazily created map per thread, see
	 * addToThreadLocal.
	 */
	private static ThreadLocal<Map<Object, Object>> threadLocal = null;
	
    static {
        // initialize the min max date
        String minDate = SystemConfig.getInstance().getProperty("system.minDate", "0");
        // A non-numeric system.minDate or system.maxDate makes Long.valueOf throw
        // NumberFormatException during class initialisation, so Utils cannot load.
        long date = Long.valueOf(minDate);
        Utils.minDate = new Date(date);

        // The default 2147483647000 is Integer.MAX_VALUE seconds expressed in milliseconds
        // (2147483647 × 1000).
        String maxDate = SystemConfig.getInstance().getProperty("system.maxDate", "2147483647000");
        long maxDateLong = Long.valueOf(maxDate);
        Utils.maxDate = new Date(maxDateLong);
        
        threadLocal = new ThreadLocal<Map<Object, Object>>();
    }

	/**
	 * Tests a <code>java.util.Collection</code> for null or empty.
	 * 
	 * @param col
	 *            the <code>java.util.</code> implementation.
	 * @return true if the <code>java.util.Collection</code> implementation is
	 *         null or empty, false if not.
	 */
	public static boolean isEmpty(Collection col) {
		return col == null || col.isEmpty();
	}

	/**
	 * Tests an Object array for null or empty.
	 * 
	 * @param array
	 *            the object array.
	 * @return true if the object array is null or empty, false if not.
	 */
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * Tests a String for null or empty.
	 * 
	 * @param s
	 *            the String value.
	 * @return true if the String is null or empty, false if not.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * Tests for null, empty or blank.
	 * 
	 * @param s
	 *            the String to check.
	 * @return true if the String is null, empty or blank, else false.
	 */
	public static boolean isBlank(String s) {
		return isEmpty(s) || s.trim().length() == 0;
	}

	/**
	 * Checks the existence of a blank.
	 * 
	 * @param obj object to be checked for
	 * @return true if the object is NULL or blank
	 */
	public static boolean checkBlank(String obj) {
		// Empty key, no args and throwException off: only the boolean result reports a null or
		// blank value, and nothing is logged.
		return checkNull(obj, (Log) null, false, true, "", (String) null);
	}

	/**
	 * Checks the existence of a null.
	 * 
	 * @param obj object to be checked for
	 * @return true if the object is NULL
	 */
	public static boolean checkNull(Object obj) {
		return checkNull(obj, (Log) null, false, false, "", (String) null);
	}

	/**
	 * Validate a input object. The object cannot be empty.
	 * 
	 * @param obj
	 *            object to be validated
	 * @param message
	 *            argument for the logged message
	 * @return boolean true if the "obj" parameter is null, else false
	 */
	public static boolean checkBlank(Object obj, String message) {
		// The message becomes the single argument under an empty key, with throwException set.
		return checkNull(obj, (Log) null, true, true, "", message);
	}

	/**
	 * Validate a input string. The string cannot be NULL or blank.
	 * 
	 * @param obj
	 *            String to be validated
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            an array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null or blank, else false
	 */
	public static boolean checkBlank(String obj, String key, Object... args) {
		return checkNull(obj, (Log) null, true, true, key, args);
	}

	/**
	 * Validate a input object. The object cannot be empty by default.
	 * 
	 * @param obj
	 *            object to be validated
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null, else false
	 */
	public static boolean checkNull(Object obj, String key, Object... args) {
		// throwException is set, so a null is reported through the class logger.
		return checkNull(obj, (Log) null, true, false, key, args);
	}

	/**
	 * Validate a input object without a Log.
	 * 
	 * @param obj
	 *            object to be validated
	 * @param throwException
	 *            exception should be thrown if "obj" parameter is null.
	 * @param checkBlank
	 *            object should be checked for blank. This applies to Strings only
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null, else false
	 */
	public static boolean checkNull(Object obj, boolean throwException, boolean checkBlank, String key, Object... args) {
		return checkNull(obj, (Log) null, throwException, checkBlank, key, args);
	}

	/**
	 * Validate a input string. Exception should be thrown if "obj" parameter is
	 * null. This applies to Strings only.
	 * 
	 * @param obj
	 *            String to be validated
	 * @param logger
	 *            the Log for which to log messages
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null or blank, else false
	 */
	public static boolean checkBlank(String obj, Log logger, String key, Object... args) {
		return checkNull(obj, logger, true, true, key, args);
	}

	/**
	 * Validate a input object. Exception should be thrown if "obj" parameter is
	 * null.
	 * 
	 * @param obj
	 *            object to be validated
	 * @param logger
	 *            the Log for which to log messages
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null, else false
	 */
	public static boolean checkNull(Object obj, Log logger, String key, Object... args) {
		return checkNull(obj, logger, true, false, key, args);
	}

	/**
	 * Validate a input object. Exception should be thrown if "obj" parameter is
	 * null and "throwException" is true. This applies to Strings only.
	 * 
	 * @param obj
	 *            object to be validated
	 * @param logger
	 *            the Log for which to log messages
	 * @param throwException
	 *            exception should be thrown if "obj" parameter is null.
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null, else false
	 */
	public static boolean checkBlank(Object obj, Log logger, boolean throwException, String key, Object... args) {
		return checkNull(obj, logger, throwException, true, key, args);
	}

	/**
	 * Validate a input object. Exception should be thrown if "obj" parameter is
	 * null and "throwException" is true.
	 * 
	 * @param obj
	 *            object to be validated
	 * @param logger
	 *            the Log for which to log messages
	 * @param throwException
	 *            exception should be thrown if "obj" parameter is null.
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null, else false
	 */
	public static boolean checkNull(Object obj, Log logger, boolean throwException, String key, Object... args) {
		return checkNull(obj, logger, throwException, false, key, args);
	}

	/**
	 * Validate a input object. Exception should be thrown if "obj" parameter is
	 * null and "throwException" is true.
	 * 
	 * @param obj
	 *            object to be validated
	 * @param logger
	 *            the Log for which to log messages
	 * @param throwException
	 *            exception should be thrown if "obj" parameter is null.
	 * @param checkBlank
	 *            object should be checked for blank. This applies to Strings only
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "obj" parameter is null, else false
	 */
	public static boolean checkNull(Object obj, Log logger, boolean throwException, boolean checkBlank, String key,
			Object... args) {
		// A blank key is normalised to "" so the logger always receives a non-null key.
		if (isBlank(key)) {
			key = "";
		}

		// checkBlank only affects String values; any other non-null object passes even when
		// checkBlank is true.
		if (obj == null || (checkBlank && (obj instanceof String) && isBlank((String) obj))) {
			// The failure is reported through the given logger, or the class logger when none is
			// passed. With throwException false and no logger, nothing is logged and only the
			// return value signals the failure.
			if (throwException) {
				(logger != null ? logger : log).exception(key, new IllegalArgumentException(), args);
			} else if (logger != null) {
				logger.error(key, args);
			}
			return true;
		}

		return false;
	}

	/**
	 * Validate a expression. Exception should be thrown if "expression" is True.
	 * 
	 * @param expression
	 *            boolean expression to be validated
	 * @param logger
	 *            the Log for which to log messages
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "expression" parameter is true, else false
	 */
	public static boolean checkTrue(boolean expression, Log logger, String key, Object... args) {
		return checkTrue(expression, logger, true, key, args);
	}

	/**
	 * Validate a expression. Exception should be thrown if "expression" is True.
	 * 
	 * @param expression
	 *            boolean expression to be validated
	 * @param logger
	 *            the Log for which to log messages
	 * @param throwException
	 *            exception should be thrown if "expression" is true.
	 * @param key
	 *            key to the message in the resource bundle
	 * @param args
	 *            array of arguments for variables in the message.
	 * @return boolean true if the "expression" parameter is true, else false
	 */
	public static boolean checkTrue(boolean expression, Log logger, boolean throwException, String key, Object... args) {
		if (isBlank(key)) {
			key = "";
		}

		// The sense is inverted compared with an assertion: a true expression is the failing case
		// that gets reported and returns true.
		if (expression) {
			if (throwException) {
				(logger != null ? logger : log).exception(key, new IllegalArgumentException(), args);
			} else if (logger != null) {
				logger.error(key, args);
			}
			return true;
		}

		return false;
	}

	/**
	 * Compares two dates to see if one is earlier than the other. Note: This
	 * method ignores the time portion of the data and compares the dates only.
	 * 
	 * @param date
	 *            The date to test for earlier
	 * @param compareDate
	 *            The date to compare against
	 * @return boolean true if date is earlier than compareDate
	 */
	public static boolean earlierThan(Date date, Date compareDate) {
		checkNull(date, "date == null");
		checkNull(compareDate, "compareDate == null");

		// Instants on the same calendar day are never earlier, e.g. 09:00 against 17:00 of one day
		// gives false; only across days does the full timestamp decide.
		if (equalsIgnoreTime(date, compareDate)) {
			return false;
		}
		return date.compareTo(compareDate) < 0;
	}

	/**
	 * Compares two dates to see if one is equal to the other, including the
	 * time portion.
	 * 
	 * @param date
	 *            The date to test for equality
	 * @param compareDate
	 *            The date to compare against
	 * @return boolean true if date is equal than compareDate
	 */
	public static boolean equals(Date date, Date compareDate) {
		checkNull(date, "date == null");
		checkNull(compareDate, "compareDate == null");

		// Exact millisecond comparison; equalsIgnoreTime gives calendar-day equality.
		return date.compareTo(compareDate) == 0;
	}

	/**
	 * Compares two String for null and equal.
	 * 
	 * @param first
	 *            The String to test for equality
	 * @param second
	 *            The String to compare against
	 * @return boolean true if String are null or equal
	 */
	public static boolean equals(String first, String second) {
		// Two nulls count as equal; one null against a non-null is unequal.
		if (first == null && second == null) {
			return true;
		} else if (first != null && second != null && first.equals(second)) {
			return true;
		}
		return false;
	}

	/**
	 * Gets a value indicating whether the Date specified is equal to another Date
	 * object without taking time into account.
	 * 
	 * @param date1
	 *            The date one to compare
	 * @param date2
	 *            The date two to compare
	 * @return true if the date1 and date2 are equal, else false.
	 */
	public static boolean equalsIgnoreTime(Date date1, Date date2) {
		Utils.checkNull(date1, "date1 == null");
		Utils.checkNull(date2, "date2 == null");

		boolean equal = false;

		// SimpleDateFormat keeps mutable state, so a fresh instance per call keeps concurrent
		// callers from sharing one. Both dates are rendered as yyyyMMdd, so any two instants on
		// the same calendar day match, e.g. 00:05 and 23:55.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		// getTimeZone returns the zone of a Calendar.getInstance(), which setTime does not change,
		// so both dates are formatted in the JVM default zone.
		formatter.setTimeZone(Utils.getTimeZone(date1));
		String date1String = formatter.format(date1);
		formatter.setTimeZone(Utils.getTimeZone(date2));
		String date2String = formatter.format(date2);
		if (date1String.equals(date2String)) {
			equal = true;
		}
		return equal;
	}

	private static TimeZone getTimeZone(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		return cal.getTimeZone();
	}

	/**
	 * Compares one date to see if it is later than the other. Note: This method
	 * ignores the time portion of the data and compares the dates only.
	 * 
	 * @param date
	 *            The date to test for being later
	 * @param compareDate
	 *            The date to compare against
	 * @return boolean true if the date is later than the compareDate, else false
	 */
	public static boolean laterThan(Date date, Date compareDate) {
		checkNull(date, "date == null");
		checkNull(compareDate, "compareDate == null");

		// Same rule as earlierThan: a later time on the same calendar day gives false.
		if (equalsIgnoreTime(date, compareDate)) {
			return false;
		}
		return date.compareTo(compareDate) > 0;
	}

	/**
	 * Get the current date. This method returns a date object without a time
	 * portion.
	 * 
	 * @return Date The current date without a time portion
	 */
	public static Date getCurrentDate() {
		Calendar rightNow = Calendar.getInstance();
		// HOUR is the 0-11 field within the AM/PM half, so AM_PM must be forced to AM as well;
		// setting HOUR alone would leave an afternoon call at noon.
		rightNow.set(Calendar.AM_PM, GregorianCalendar.AM);
		rightNow.set(Calendar.HOUR, 0);
		rightNow.set(Calendar.MINUTE, 0);
		rightNow.set(Calendar.SECOND, 0);
		rightNow.set(Calendar.MILLISECOND, 0);
		return rightNow.getTime();
	}

	/**
	 * Get the current dateTime.
	 * 
	 * @return Date The current dateTime
	 */
	public static Date getCurrentDateTime() {
		Calendar rightNow = Calendar.getInstance();
		return rightNow.getTime();
	}

	/**
	 * Returns the value for the configuration key "system.lastModifiedDateThreshold"
	 * from the system-config.properties file. The value is an integer.
	 * @return the configured threshold. If no valid number is configured, returns 0. 
	 */
	public static int getLastModifiedDateThreshold() {
		String thresholdProperty = 
				SystemConfig.getInstance().getProperty("system.lastModifiedDateThreshold");
		
		int threshold = 0;
		try {
			// A missing property arrives as null, and Integer.valueOf(null) also throws
			// NumberFormatException, so both unset and invalid values yield 0 after logging.
			threshold = Integer.valueOf(thresholdProperty).intValue();
		} catch (NumberFormatException ne) {
			log.error("", "Invalid number specified in system-config.properties for key system.lastModifiedDateThreshold. Value" + thresholdProperty);
		}
		
		return threshold;
		
	}
	/**
	 * Check if string is a number
	 * 
	 * @param s
	 *            the String to run the check on
	 * @return True if the string is a number, else false
	 */
	public static boolean isNumber(String s) {
		return isNumber(s, "");
	}

	/**
	 * 
	 * @param s
	 *            the String to check
	 * @param otherAcceptableCharacters
	 *            Other characters = anything (D,M,t,H,:,-)
	 * @return boolean
	 */
	public static boolean isNumber(String s, String otherAcceptableCharacters) {
		String validChars = "0123456789" + otherAcceptableCharacters;
		// A null s throws NullPointerException here. An empty string returns true since the loop
		// never runs. No sign or decimal point is accepted unless passed in
		// otherAcceptableCharacters.
		char[] chars = s.toCharArray();
		// Check to see if the character is valid
		for (char c : chars) {
			// If you find an invalid character return false
			if (validChars.indexOf(c) == -1) {
				return false;
			}
		}
		// All characters must have been valid
		return true;
	}

	/**
	 * Check if string is in the tested range Both upper and lower limits are
	 * inclusive.
	 * 
	 * @param test
	 *            the string to test
	 * @param lower
	 *            lowest acceptable value
	 * @param upper
	 *            highest acceptable value
	 * @return true if the test string is in the range.
	 */
	public static boolean isInRange(String test, String lower, String upper) {
		if (test == null) {
			return false;
		}

		// testVal less than the lowest
		if (test.compareToIgnoreCase(lower) < 0) {
			return false;
		}

		// testVal more than the highest
		if (test.compareToIgnoreCase(upper) > 0) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if numeric value is in the tested range Both upper and lower limits
	 * are inclusive.
	 * 
	 * @param test
	 *            the number to test
	 * @param lower
	 *            lowest acceptable value
	 * @param upper
	 *            highest acceptable value
	 * @return true if the test number is in the range.
	 */
	public static boolean isInRange(int test, int lower, int upper) {
		if (test < lower || test > upper) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if numeric value is in the tested range Both upper and lower limits
	 * are inclusive.
	 * 
	 * @param test
	 *            the number to test
	 * @param lower
	 *            lowest acceptable value
	 * @param upper
	 *            highest acceptable value
	 * @return true if the test number is in the range.
	 */
	public static boolean isInRange(double test, double lower, double upper) {
		return test >= lower && test <= upper;
	}

	/**
	 * Checks if Date value is in the tested range Both upper and lower limits are
	 * inclusive.
	 * 
	 * @param test
	 *            the Date to test
	 * @param lower
	 *            lowest acceptable value
	 * @param upper
	 *            highest acceptable value
	 * @return true if the test Date is in the range.
	 */
	public static boolean isInRange(Date test, Date lower, Date upper) {
		if (test == null) {
			return false;
		}

		// no boundaries
		if (upper == null && lower == null) {
			return true;
		}

		// boundaries consist of only a lower limit
		if (upper == null && lower != null) {
			/*
			 * The return statement checks to see if test == lower.
			 */
			if (test.equals(lower) == true) {
				return true;
			}
			if (test.after(lower)) {
				return true;
			}
		} else if (upper != null && lower == null) {
			// Test upper limit equal
			if (test.equals(upper) == true) {
				return true;
			}
			// Test below the upper limit
			if (test.before(upper)) {
				return true;
			}
		} else {
			// Test Limits equal
			if (test.equals(lower) == true || test.equals(upper) == true) {
				return true;
			}
			// Test between the limits
			if (test.after(lower)) {
				if (test.before(upper)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gets a connection for use by this application. The source of the connection
	 * is either the Inventory transactional data source or non-transactional data
	 * source, depending on the value passed for the "transactional" parameter.
	 * The application code must close the connection when finished.
	 * 
	 * @param autoCommit
	 *            whether the JDBC auto-commit setting should be true or false
	 * @param transactional
	 *            whether the data source is transactional or non-transactional
	 * @return Connection a connection to the database a connection to the database
	 *         (from transactional or non-transactional data source as indicated by
	 *         the argument).
	 * @throws NamingException
	 *             Thrown when unable to lookup the requested data source.
	 * @throws SQLException
	 *             Thrown when unable to get a connection or set auto-commit on
	 *             the resulting connection.
	 */
	public static Connection getConnection(boolean autoCommit, boolean transactional) throws NamingException, SQLException {
		Connection connection = null;
		InitialContext initialContext = oracle.communications.platform.util.Utils.getInitialContext();
		DataSource mslvDataSource = null;

		if (transactional) {
			if (mslvTxDataSource == null) {
				mslvTxDataSource = (DataSource) initialContext.lookup(Utils.txDataSourceName);
			}
			mslvDataSource = mslvTxDataSource;
		} else {
			if (mslvNonTxDataSource == null) {
				mslvNonTxDataSource = (DataSource) initialContext.lookup(Utils.nonTxDataSourceName);
			}
			mslvDataSource = mslvNonTxDataSource;
		}

		// Data sources are looked up once per kind and kept in static fields for later calls. The
		// caller owns the returned connection and must close it.
		connection = mslvDataSource.getConnection();
		try {
			connection.setAutoCommit(autoCommit);
		} catch (SQLException e) {
			// The caller never receives the connection when setAutoCommit fails, so it is closed
			// here before rethrowing to avoid leaking it.
			connection.close();
			throw e;
		}
		return connection;
	}

	/**
	 * Returns a List of objects
	 * 
	 * @param objects
	 *            an undetermined number of Objects to put into a List, which is
	 *            then returned.
	 * @return List of the parameters given.
	 */
	public static <T> List<T> list(T... objects) {

		List<T> list = new ArrayList<T>();

		// A null array, as from list((Object[]) null), throws NullPointerException; order and
		// duplicates are kept.
		for (T object : objects) {
			list.add(object);
		}

		return list;

	}

	/**
	 * Returns a Set of objects
	 * 
	 * @param objects
	 *            an undetermined number of Objects to put into a Set, which is
	 *            then returned.
	 * @return Set of the parameters given.
	 */
	public static <T> HashSet<T> set(T... objects) {

		HashSet<T> hashSet = new HashSet<T>();

		// Duplicates collapse to one entry and insertion order is not kept.
		for (T object : objects) {
			hashSet.add(object);
		}

		return hashSet;

	}

	public static <T> T getFirst(Collection<T> collection) {
		// Returns null for a null or empty collection, and also when the first element is itself
		// null.
		if (collection != null && collection.iterator().hasNext()) {
			return collection.iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * This function retrieves the entity id from a Persistent object instance.
	 * This results in an argument of type long instead of Long, which can
	 * easily be cast into Long
	 * 
	 * @param persistent
	 *            The Persistent object instance
	 * @return the entityId, or 0 if persistent is null
	 */
	public static long getEntityId(Persistent persistent) {
		long entityId = 0;
		// A null persistent yields 0 instead of an exception.
		if (persistent != null) {
			entityId = persistent.getEntityId();
		}
		return entityId;
	}

	/**
	 * This function retrieves the entity id from an oid specified in a
	 * Persistent object instance. The format of the oid is
	 * CLASSNAME-ENTITY_ID. Example: Service-1234
	 * 
	 * @param persistent
	 *            The Persistent object instance
	 * @return the entityId portion of the OID
	 */
	public static Long getEntityIdLong(Persistent persistent) {
		Long entityId = Long.valueOf(0);
		if (persistent != null) {
			// The id is parsed from the oid text, not read from getEntityId(), so an oid without a
			// numeric tail gives 0.
			entityId = getEntityId(persistent.getOid());
		}
		return entityId;
	}

	/**
	 * This function will split the oid string and return only the entity ID
	 * portion of the oid. This function is useful when you want to check against
	 * an entity ID only, without caring about the kind of EntityObject the entity
	 * ID belongs to.
	 * 
	 * @param aOid
	 *            The OID to retrieve the entity ID from. The entity ID is the
	 *            portion of the OID after the '-' character.
	 * @return the entityId portion of the OID
	 */
	public static Long getEntityId(String aOid) {
		Long entityId = Long.valueOf(0);
		if (aOid != null) {
			// indexOf returns -1 when there is no '-', so the whole string is taken: "1234" and
			// "Service-1234" both give 1234. Only the first '-' splits, so "A-B-12" leaves "B-12",
			// which fails isNumber and yields 0.
			String id = aOid.substring(aOid.indexOf('-') + 1);
			// The length test is needed because isNumber returns true for an empty string, as with
			// "Service-". A digit string above Long.MAX_VALUE makes parseLong throw
			// NumberFormatException.
			if (id.length() > 0 && isNumber(id)) {
				entityId = Long.parseLong(id);
			}
		}
		return entityId;
	}

	public static Date getDate(String dateString) {

		Date date = null;

		try {
			// The Date(String) constructor accepts several textual forms and throws
			// IllegalArgumentException on others, which leads to the fallback pattern.
			date = new Date(dateString);
			return date;
		} catch (Exception e) {
			/*
			 * Have failed to construct date based on format directly set out in
			 * Date(String s). Now trying the following format, e.g.
			 * Fri Sep 24 23:11:22 GMT+01:00 2004
			 */
			try {
				// Day and month names in this pattern are parsed in the default locale. If this
				// also fails, the error is logged and null is returned.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy");
				date = simpleDateFormat.parse(dateString);
				return date;
			} catch (Exception e1) {
				String msg = "The following date string is not formatted correctly: " + dateString;
				IllegalArgumentException iae = new IllegalArgumentException();
				log.exception("", iae, msg);
			}
		}

		// Could not construct date if we get here
		return null;
	}

	/**
	 * Return true if the date portion of the date parameter is today. Time is
	 * not considered in this test.
	 * 
	 * @param date
	 *            date to check for date portion equal to today's date
	 * @return boolean true if date portion of date parameter equals today's date
	 */
	public static boolean isDatePortionToday(Date date) {

		// Day, month and year are compared in the JVM default time zone, with time of day ignored.
		if (date == null) {
			return false;
		}

		// Set the Gregorian calendar object to the date parameter passed into the
		// function.
		GregorianCalendar dateGC = new GregorianCalendar();
		dateGC.setTime(date);

		// Create a Gregorian calendar for the current time.
		GregorianCalendar currentTime = new GregorianCalendar();
		currentTime.setTime(new Date());

		// Check if date and current time is today, regardless of the time.
		if (dateGC.get(Calendar.MONTH) == currentTime.get(Calendar.MONTH)
				&& dateGC.get(Calendar.DAY_OF_MONTH) == currentTime.get(Calendar.DAY_OF_MONTH)
				&& dateGC.get(Calendar.YEAR) == currentTime.get(Calendar.YEAR)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Copies in the current time into the Gregorian Calendar instance provided.
	 * Normally the cal will be a new empty Gregorian Calendar instance and the
	 * method asks to copy the current time.
	 * 
	 * @param cal
	 *            instance of a Gregorian Calendar
	 * @return the given cal with the current time of day set
	 */
	public static GregorianCalendar copyCurrentTime(GregorianCalendar cal) {
		GregorianCalendar currentTime = new GregorianCalendar();
		currentTime.setTime(new Date());
		// AM_PM and HOUR are copied as a pair because HOUR alone only covers 0-11 within the half
		// day. The date fields of cal are kept, and cal itself is changed and returned.
		cal.set(Calendar.AM_PM, currentTime.get(Calendar.AM_PM));
		cal.set(Calendar.HOUR, currentTime.get(Calendar.HOUR));
		cal.set(Calendar.MINUTE, currentTime.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, currentTime.get(Calendar.SECOND));
		cal.set(Calendar.MILLISECOND, currentTime.get(Calendar.MILLISECOND));
		return cal;
	}

	/**
	 * 
	 * @param number
	 * @param digitsCount
	 * @return String value of number, padded with leading zeros to digitsCount digits
	 */
	public static String getZeroFilled(long number, int digitsCount) {
		if (digitsCount < 1) {
			digitsCount = 1;
		}

		// digitsCount is clamped so the format is at least "%01d". Examples: (42, 5) gives
		// "00042", (-42, 5) gives "-0042" since the sign counts toward the width, and (123456, 3)
		// gives "123456" with no truncation.
		String format = (new StringBuilder("%0")).append(digitsCount).append("d").toString();
		return String.format(format, number);
	}

	/**
	 * Checks if the security violation logging is enabled. It checks the value
	 * from returned from the property "securityViolationLoggingEnabled" If the
	 * property is not set the default is true.
	 * 
	 * @return true security violation logging is enabled
	 */
	public static boolean isSecurityViolationLoggingEnabled() {
		// An unset or blank property means enabled; any other value is read through
		// getBooleanProperty.
		String value = SystemConfig.getInstance().getProperty(Utils.SECURITY_LOGGING_KEY);
		if (value == null || value.trim().equals("")) {
			return true;
		} else {
			return SystemConfig.getInstance().getBooleanProperty(Utils.SECURITY_LOGGING_KEY);
		}
	}

	/**
	 * Used for creating a date range query for persistent queries. This function
	 * gets the maximum date that the application will want to specify in a date
	 * range query, as configured by system.maxDate.
	 * 
	 * @return the maxDate
	 */
	public static Date getMaxDate() {
		// The same Date instance goes to every caller, so a caller that mutates it moves the bound
		// for all.
		return maxDate;
	}

	/**
	 * getMinDate
	 * 
	 * @return oldest date to query the database for.
	 */
	public static Date getMinDate() {
		return minDate;
	}

	/**
	 * Initialize a new user session environment and starts the session.
	 * 
	 * @return UserEnvironment
	 * @throws ValidationException
	 */
	public static UserEnvironment startUserEnvironment() throws ValidationException {
		UserEnvironment userEnvironment = null;

		try {
			userEnvironment = UserEnvironmentFactory.newUserEnvironment();
			// If newUserEnvironment throws, userEnvironment stays null; if begin throws, the
			// unstarted environment is returned, unless one of the handler calls throws.
			userEnvironment.begin(userEnvironment.getCurrentSubject());
		} catch (Exception e) {
			log.validationException("An error has occured starting User Environment.", e);
			RequestPolicyHelper.checkPolicy();
		}

		return userEnvironment;
	}

	/**
	 * Initialize a new user session environment and starts the session.
	 * 
	 * @return UserEnvironment
	 * @throws ValidationException
	 */
	public static UserEnvironment startUserEnvironment(Subject subject) throws ValidationException {
		UserEnvironment userEnvironment = null;

		try {
			userEnvironment = UserEnvironmentFactory.newUserEnvironment();
			// Same failure handling as the no-argument form, with the given subject passed to
			// begin.
			userEnvironment.begin(subject);
		} catch (Exception e) {
			log.validationException("An error has occured starting User Environment.", e);
			RequestPolicyHelper.checkPolicy();
		}

		return userEnvironment;

	}

	/**
	 * Ends the session.
	 * 
	 * @param UserEnvironment
	 * @throws ValidationException
	 */
	public static void endUserEnvironment(UserEnvironment userEnvironment) throws ValidationException {
		// A null environment is ignored, so a null returned from startUserEnvironment can be
		// passed here directly.
		if (userEnvironment != null) {
			try {
				userEnvironment.end();
			} catch (Exception e) {
				log.validationException("An error has occured ending User Environment.", e);
				RequestPolicyHelper.checkPolicy();
			}
		}
	}

	/**
	 * This method escapes underscores and backslashes for use in a SQL LIKE
	 * clause.
	 * 
	 * @param value
	 *            The String to escape.
	 * @return The String value escaped.
	 */
	public static String escapeSql(String value) {
		StringBuffer sb = new StringBuffer();
		char[] cArray = value.toCharArray();
		for (int i = 0; i < cArray.length; i++) {
			// The backslash goes before an underscore and after a backslash, so the escape
			// character itself is doubled: a_b\c becomes a\_b\\c. Percent signs are left as they
			// are, and a null value throws NullPointerException.
			if (cArray[i] == '_') {
				sb.append('\\');
			}
			sb.append(cArray[i]);
			if (cArray[i] == '\\') {
				sb.append('\\');
			}
		}
		return new String(sb);
	}

	/**
	 * This method uses Java reflection to return the system TypeRegistry
	 * attribute. The result is cached after the first successful lookup. If no
	 * TypeRegistry is found, an appropriate log message is logged in the server
	 * and null is returned.
	 * 
	 * @return The TypeRegistry Object
	 */
	public static Object getTypeRegistry() {
		// Only a non-null result is cached; after a failed lookup the reflection is retried on
		// every call.
		if (typeRegistry != null) {
			return typeRegistry;
		}

		try {
			Class invHelper = Class.forName(Utils.PERSISTENCE_HELEPR_CLASS);
			// getField finds only a public field, and trField.get(null) requires it to be static.
			Field trField = invHelper.getField("typeRegistry");
			typeRegistry = trField.get(null);
			return typeRegistry;
		} catch (Exception e) {
			log.error("businessInteraction.reflectionError", "PersistenceHelper", "typeRegistry", e.toString());
		}
		return null;
	}

	/**
	 * Get the character data from Element
	 * 
	 * @param e
	 *            The element to be processed
	 * @return the character data text of the element
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		// Only the first child is examined. Comment nodes are also CharacterData, so a leading
		// comment's text is returned; an element child or no child gives "".
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}

	/**
	 * Return child node text values concatenated with no separator.
	 * 
	 * @param root
	 *            the root of the element dom
	 * @return String the concatenated text of the child nodes.
	 */
	public static String getChildNodeTextValue(Element root) {
		StringBuilder sb = new StringBuilder();
		NodeList nodes = root.getChildNodes();
		for (int n = 0; n < nodes.getLength(); n++) {
			Node node = nodes.item(n);
			// Text and CDATA are appended in document order, descending into child elements
			// through textValue; comments, processing instructions and entity references are
			// skipped.
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				sb.append(node.getNodeValue());
			} else if (node.getNodeType() == Node.ELEMENT_NODE) {
				sb.append(textValue((Element) node));
			}
		}
		return sb.toString(); // we always got a string . may be empty though if
								// there is no text in the node
	}

	/**
	 * Recursive worker with the same rules as getChildNodeTextValue; recursion depth follows the
	 * nesting depth of the element tree.
	 */
	public static String textValue(Element root) {
		StringBuffer buf = new StringBuffer();
		NodeList nodes = root.getChildNodes();
		for (int n = 0; n < nodes.getLength(); n++) {
			Node node = nodes.item(n);
			if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
				buf.append(node.getNodeValue());
			} else if (node.getNodeType() == Node.ELEMENT_NODE) {
				buf.append(textValue((Element) node));
			}
		}
		return buf.toString(); // we always got a string . may be empty though if
								// there is no text in the node
	}

	//
	// Formats the given date as per the properties file format and locale.
	//
	public static String getFormattedDate(Date date, String format) {
		String dateString = "";
		try {
			final String DATE_FORMAT = "system.dateFormat";
			//
			// get the default date format, which is translated
			//
			if (format == null) {
				// A null format falls back to the translated "system.dateFormat" message.
				format = MessageResource.getMessage(DATE_FORMAT);
			}
			DateFormat defaultFormat = new SimpleDateFormat(format);
			dateString = defaultFormat.format(date);
		} catch (Throwable t) {
			log.error("", t);
		}
		return dateString;
	}
	
	/**
	 * @param date
	 * @return the date formatted with the default date format
	 */
	public static String getFormatDate(Date date) {
		return Utils.getFormattedDate(date, null);
	}
	
	public static Map<Object, Object> addToThreadLocal(Object key, Object value) {
		Map<Object, Object> threadLocalMap = getThreadLocal().get();
		// Each thread gets its own map, created on first use. Nothing here removes entries; they
		// stay on the thread until a caller clears or removes the map.
		if (threadLocalMap == null) {
			threadLocalMap = new HashMap<Object, Object>();
			getThreadLocal().set(threadLocalMap);
		}
		threadLocalMap.put(key, value);
		return threadLocalMap;
	}

	public static ThreadLocal<Map<Object, Object>> getThreadLocal() {
		return threadLocal;
	}
	
	/**
	 * Retrieves the list of owners with dirty Char fragments within the current transaction.
	 */
	public static Set getListOfDirtyCharOwners() {
		Set list = null;
		try {
			UserEnvironment ue = UserEnvironmentFactory.getUserEnvironment();
			list = (Set)ue.getUserData(KEY_UPDATED_CHARS);
			// The set is stored in the user environment on first access, so later calls within the
			// same environment share and add to it.
			if (list == null) {
				list = new HashSet<Long>();
				ue.addUserData(KEY_UPDATED_CHARS, list);
			}			
		} catch (Throwable t) {
			// On failure the result is null; clearListOfDirtyCharOwners relies on its own catch
			// for that case.
			log.error("", t);
		}
		
		return list;
	}
	
	/**
	 * Removes all items from the list.
	 */
	public static void clearListOfDirtyCharOwners() {
		try {
			getListOfDirtyCharOwners().clear();
		} catch (Throwable t) {
			log.error("", t);
		}
	}

	/**
	 * JNDI name used when getConnection is asked for the transactional source.
	 */
	private static final String txDataSourceName = "jdbc/InventoryTxDataSource";

	private static final String nonTxDataSourceName = "jdbc/InventoryDataSource";

	/**
	 * Filled lazily by getConnection and shared by all callers.
	 */
	private static DataSource mslvTxDataSource = null;

	private static DataSource mslvNonTxDataSource = null;
}
