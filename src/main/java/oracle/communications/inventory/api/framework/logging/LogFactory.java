package oracle.communications.inventory.api.framework.logging;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackLogImpl;
import oracle.communications.inventory.api.framework.logging.impl.LogImpl;
import oracle.communications.inventory.api.framework.logging.impl.LoggingResourceImpl;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * Log factory provides different ways for getting a log.
 *
 */
public class LogFactory {

	/**
	 * Log4j logging through the app server is enabled only when this system property equals
	 * "true", ignoring case.
	 */
	private final static String WL_ENABLE_LOG4J = "weblogic.log.Log4jLoggingEnabled_uim";
	private final static String LOG4J_MONITOR = "UIM Log4J Watch Dog";
	private final static String MONITOR_TIMER = "uim.logging.watchdog.timer";
	/**
	 * The floor for the watch-dog interval, in milliseconds. A configured 1000 is raised to 3000,
	 * while 5000 is kept as is.
	 */
	private final static long DEFAULT_MONITOR_TIMER = 3000;
	private static String classNameForLog = "LogFactory";

	private static Thread monitor = null;
	private static volatile boolean isThreadStopped = false;
	private static boolean appserverLog4JEnabled = false;
	private static Logger appserverLogger = null;
	private static long lastModifiedTimestamp = 0L;
	private static String log4jConfigureFileName = null;

	/**
	 * Both branches of the static block assign this. closeOrDestroyAllResources sets it back to
	 * null, after which factory code that logs through it would fail.
	 */
	protected static Log myLog = null;

	static {

		String homeDir = System.getProperty("uim.home");
		String log4jProperties = System.getProperty("log4j.configuration_uim");

		// If there is the environmental settings of the inventory home directory
		// and the log4j configuration xml file, initialize log4j accordingly
		if (homeDir != null && log4jProperties != null) {

			// Add a Watch Dog to monitor the Log4j timestamp of the associated
			// configure file. If timestamp of the configure file being changed,
			// the logging system should be reloaded accordingly.
			StringBuilder sb = new StringBuilder(homeDir);
			// The configuration path is uim.home, then "/config/", then the file name. For
			// example, home H and file F give H/config/F.
			sb.append("/config/");
			sb.append(log4jProperties);
			log4jConfigureFileName = sb.toString();
			File configureFile = new File(log4jConfigureFileName);
			DOMConfigurator.configure(log4jConfigureFileName);
			// This baseline is what scanAndConfigure compares against; File.lastModified returns 0
			// when the file does not exist.
			lastModifiedTimestamp = configureFile.lastModified();

			Logger myLogger = Logger.getLogger(LogFactory.class.getName());
			myLog = new LogImpl(myLogger);

			if (myLog.isDebugEnabled()) {
				myLog.debug("", "Logging configure file: ",
						log4jConfigureFileName);
			}

			// Check to see if app server Log4j loggine is enabled. If so, get app server logger
			String test = System.getProperty(WL_ENABLE_LOG4J);
			if (test != null && "true".equalsIgnoreCase(test)) {
				appserverLog4JEnabled = true;
			}

			if (!appserverLog4JEnabled) {
				// The trailing 0 or 1 is substituted into the message as the parameter, not used
				// as a flag.
				myLog.info(null, "system.useAppserverLogger", 0);
			} else {
				myLog.info(null, "system.useAppserverLogger", 1);
				// The app server logger is looked up by reflection, so there is no compile-time
				// dependency on it. When the OPMN property is set or the lookup fails,
				// appserverLogger stays null.
				if (!(System.getProperties().containsKey("OPMN"))) {

					try {
						Class loggerHelper = Class
								.forName("weblogic.logging.log4j.Log4jLoggingHelper");
						Method method = loggerHelper.getMethod(
								"getLog4jServerLogger", (Class[]) null);
						appserverLogger = (Logger) method.invoke(loggerHelper,
								(Object[]) null);
					} catch (Exception e) {
						// ignore error
					}
				}
			}

			// Parse the uim.logging.watchdog.timer system property
			long timer = 0;
			// An unparsable value is logged and leaves timer at 0, which turns the watch dog off.
			test = System.getProperty(MONITOR_TIMER);
			if (test != null) {
				try {
					timer = Long.parseLong(test);
				} catch (Exception e) {
					myLog.error(null, "system.invalidSystemProperty",
							MONITOR_TIMER, test);
				}
			}

			// A timer of zero or a negative timer disables reloading; any positive value below the
			// floor is raised to it.
			if (timer > 0) {

				long origTimer = timer;

				if (timer < DEFAULT_MONITOR_TIMER) {
					timer = DEFAULT_MONITOR_TIMER;
				}
				myLog.info(null, "system.logConfigureWatchDogTimer",
						DEFAULT_MONITOR_TIMER, origTimer, timer);
				setConfigFileMonitor(timer);
			} else {
				myLog.info(null, "system.noWatchDogTimer", MONITOR_TIMER);
			}
		} else {

			if (homeDir == null) {
				System.out.println("System property uim.home must be defined");
			}

			if (log4jProperties == null) {
				System.out
						.println("System property log4j.configuration must be defined");
			}

			Logger myLogger = Logger.getLogger(LogFactory.class.getName());
			myLog = new LogImpl(myLogger);
		}
	}

	/**
	 * By default every caller shares the "LogFactory" logger name. Only
	 * logfactory.logexactclass=true switches to the calling class's name, and this overload always
	 * returns a feedback log.
	 */
	public static Log getLog() {
		String className = classNameForLog;
		if (SystemConfig.getInstance().getBooleanProperty(
				"logfactory.logexactclass", false))
			className = classGetter.getClassName();
		return getLog(className, true);
	}

	/**
	 * Return Log instance of the calling program
	 * 
	 * @param provideFeedback
	 *            Log programs feed back to the UI
	 * @return Log instance
	 */
	public static Log getLog(boolean provideFeedback) {
		String className = classNameForLog;
		if (SystemConfig.getInstance().getBooleanProperty(
				"logfactory.logexactclass", false))
			className = classGetter.getClassName();
		return getLog(className, provideFeedback);
	}

	/**
	 * get a log for the specified class
	 * 
	 * @param aClass
	 *            class to get log for
	 * @return log
	 */
	public static Log getLog(Class aClass) {
		// A null class falls back to the java.lang.Object logger instead of failing.
		if (aClass == null) {
			aClass = Object.class;
		}
		return getLog(aClass.getName());
	}

	/**
	 * get a log for the specified name
	 * 
	 * @param logName
	 *            log name
	 * @return log
	 */
	public static Log getLog(String logName) {
		return getLog(logName, true);
	}

	/**
	 * Get a log for the specified name
	 * 
	 * @param logName
	 *            log name
	 * @param provideFeedback
	 *            provide feedback
	 * @return log
	 */
	public static Log getLog(String logName, boolean provideFeedback) {
		if (logName == null) {
			logName = Object.class.getName();
		}
		Logger logger = Logger.getLogger(logName);
		Log log = null;

		// A new wrapper is built on each call, but log4j returns the same Logger for the same
		// name, so level and appenders are shared.
		if (provideFeedback) {
			log = new FeedbackLogImpl(logger);
		} else {
			log = new LogImpl(logger);
		}
		return log;
	}

	public static LoggingResource getResource() {
		return new LoggingResourceImpl();
	}

	private static void addWlAppenders(Logger logger) {

		// This method does nothing unless both the app server logger and the target are present.
		if ((appserverLogger == null) || (logger == null)) {
			return;
		}

		Enumeration<Appender> appenders = appserverLogger.getAllAppenders();
		while (appenders.hasMoreElements()) {
			Appender appender = appenders.nextElement();
			logger.addAppender(appender);
		}
	}

	/**
	 * Add a monitor to monitor the timestamp of the log4j configure file. If
	 * the timestamp of the loggoing configure file being modified, reconfigure
	 * the logging system accordingly.
	 */
	private static void setConfigFileMonitor(long timer) {
		try {
			// The log4j watchdog rechecks the file every timer milliseconds; any failure to start
			// it is ignored.
			DOMConfigurator.configureAndWatch(log4jConfigureFileName, timer);
		} catch (Exception e) { // ignore
		}
	}

	/**
	 * Monitor and reload the latest timestamp for the associated logging
	 * configure file.
	 */
	private static void scanAndConfigure() {
		File configureFile = new File(log4jConfigureFileName);
		// Reloading happens only when the file is newer than the last load, and the baseline is
		// then advanced so an unchanged file is not reloaded.
		if (configureFile != null
				&& configureFile.lastModified() > lastModifiedTimestamp) {

			if (myLog.isDebugEnabled()) {
				myLog.debug("", "Reload Log4J configuration file");
			}
			DOMConfigurator.configure(log4jConfigureFileName);
			lastModifiedTimestamp = configureFile.lastModified();
		}
	}

	private static boolean isMonitorRunning() {
		ThreadGroup systemTg = getSystemThreadGroup();
		if (systemTg != null) {
			// activeCount is only an estimate, so slots may stay null after enumerate; this is why
			// each thread is null-checked below.
			Thread[] threads = new Thread[systemTg.activeCount()];
			systemTg.enumerate(threads, false);
			for (Thread thread : threads) {
				if (thread != null && LOG4J_MONITOR.equals(thread.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	private static ThreadGroup getSystemThreadGroup() {
		ThreadGroup systemTg = null;
		// Walking up the parents ends at the root thread group, so the threads of the whole JVM
		// are searched.
		for (ThreadGroup tg = Thread.currentThread().getThreadGroup(); tg != null; tg = tg
				.getParent()) {
			systemTg = tg;
		}
		return systemTg;
	}

	/**
	 * Debug method to dump active system threads.
	 */
	public static void dumpThreads() {
		ThreadGroup systemTg = getSystemThreadGroup();
		if (systemTg != null) {
			Thread[] threads = new Thread[systemTg.activeCount()];
			systemTg.enumerate(threads, false);
			for (Thread thread : threads) {
				if (thread != null) {
					if (myLog.isDebugEnabled()) {
						myLog.debug("", thread + " " + thread.isDaemon());
					}
				}
			}
		}
	}

	/**
	 * Close and destroy the log & all associated resources.
	 */
	public static void closeOrDestroyAllResources() {

		// The stopped flag is set only when a monitor thread reference exists.
		if (monitor != null) {
			monitor.stop();
			monitor = null;
			isThreadStopped = true;
		}

		myLog = null;

	}

	public static Logger getAppServerLogger() {
		return appserverLogger;
	}

	public static void setAppServerLogger(Logger appserverLogger) {
		LogFactory.appserverLogger = appserverLogger;
	}

	/**
	 * Stack frames returned by getClassContext are: [0] getClassName, [1] the LogFactory.getLog
	 * overload, [2] its caller. Adding another call layer in between would shift the index.
	 */
	private static class CurrentClassGetter extends SecurityManager {

		/**
		 * Return the current class name being executed
		 */
		public String getClassName() {

			// Get the previous class name
			return getClassContext()[2].getName();
		}
	}

	/**
	 * Static fields are initialized in textual order, so this is assigned after the static block.
	 * That block must not reach code that uses classGetter.
	 */
	private static final CurrentClassGetter classGetter = new CurrentClassGetter();
}
