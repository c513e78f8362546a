/*
 * Gives access to WebLogic server facilities. A single lazily created instance supplies a JNDI
 * environment table, the server name, the current security subject and that subject's user name,
 * and static methods look up a work manager and the application id. The subject and user name come
 * from WebLogic security classes that are loaded by name and called through reflection. A missing
 * class or a failed call is only logged or printed, and the method then returns null.
 */
package oracle.communications.inventory.api.util;

import commonj.work.WorkManager;

import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.naming.InitialContext;
import javax.security.auth.Subject;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

import weblogic.j2ee.J2EEApplicationService;

// This class is to provide port specific api's.
public class AppServerPortUtil {

	private static AppServerPortUtil appServerPortInstance = null;
	private static final Log log = LogFactory.getLog(AppServerPortUtil.class);
	private static final String WL_NAME = "weblogic.Name";
	private static final String WORK_MANAGER_JNDI = "WORK_MANAGER_JNDI";
	private static final String WL_SECURITY = "weblogic.security.Security";
	private static final String WL_SUBJECT_UTIL_CLASS = "weblogic.security.SubjectUtils";
	private static String applicationName = null;

	private AppServerPortUtil() {
	}

	public static AppServerPortUtil getInstance() {
		// The check and the creation both run under the class lock, so concurrent first callers
		// cannot each build an instance.
		synchronized (AppServerPortUtil.class) {
			if (appServerPortInstance == null)
				appServerPortInstance = new AppServerPortUtil();
		}
		return appServerPortInstance;
	}

	public Object clone() throws CloneNotSupportedException {
		// Cloning always fails, so no second instance can be made by copying this one.
		throw new CloneNotSupportedException();
	}

	/**
	 * Returns the initial context environment as a hashtable.
	 * 
	 * @return Hashtable
	 */
	public Hashtable getInitialContext() {
		Hashtable ht = new Hashtable();
		ht.put("weblogic.jndi.replicateBindings", "false");
		return ht;
	}

	/**
	 * Creates the initial context and lookup the Workmanager and return the result as
	 * WorkManager object.
	 * 
	 * @return WorkManager
	 */
	public static WorkManager getWorkManagerInstance(
			String workManagerFileName) {

		WorkManager workMgr = null;

		try {

			ResourceBundle resources = ResourceBundle
					.getBundle(workManagerFileName);

			InitialContext initial = oracle.communications.platform.util.Utils.getInitialContext();
			

				// A missing bundle, a missing WORK_MANAGER_JNDI key, or a failed lookup or cast
				// all land in the catch below, which logs the error and leaves the result null.
				String jndiName = resources.getString(WORK_MANAGER_JNDI);
				workMgr = (WorkManager)initial.lookup(jndiName);
		} catch (Exception e) {
			log.error("", e, false);
		}
		return workMgr;
	}

	/**
	 * Get the Server name.
	 * 
	 * @return String
	 */
	public String getServerName() {

		return System.getProperty(WL_NAME);
	}

	/**
	 * Get the Security subject
	 * 
	 * @return Subject
	 */
	public Subject getCurrentSubject() {

		Subject subject = null;
		Class[] parmTypes = new Class[0];
		Object[] parms = new Object[0];
		Class objClass = null;

		try {
			objClass = Class.forName(WL_SECURITY);
			// getCurrentSubject takes no arguments and is invoked on a fresh instance of the
			// loaded class.
			subject = (Subject) objClass.getMethod("getCurrentSubject",
					parmTypes).invoke(objClass.newInstance(), parms);
		} catch (Exception ex) {
			log.error("", "Error while getting Current Subject:");
		}
		return subject;
	}

	public String getUser(Subject subject) {
		Class[] parmTypes = new Class[1];
		parmTypes[0] = Subject.class;
		Object[] parms = new Object[1];
		parms[0] = subject;

		String strUser = null;
		Class objClass = null;

		try {
			objClass = Class.forName(WL_SUBJECT_UTIL_CLASS);
			strUser = (String) objClass.getMethod("getUsername", parmTypes)
					.invoke(objClass.newInstance(), parms);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strUser;
	}

	public static String getApplicationName() {
		// The lookup runs only while the field is null, so a failed lookup is retried on the next
		// call and a found id is reused.
		if (applicationName == null) {
			try {
				applicationName = J2EEApplicationService
						.getCurrentApplicationContext()
						.getApplicationParameter(
								"jps.policystore.applicationid");
			} catch (Throwable t) {
				log.error("", "Error getting Application Name");
				log.error("", t);
			}
		}
		return applicationName;
	}

}
