package oracle.communications.inventory.api.framework.security;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.impl.UserContext;
import oracle.communications.inventory.api.framework.security.impl.UserEnvironmentImpl;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.util.Utils;

/**
 * The UserEnvironmentFactory class is responsible for obtaining the User Environment. A User Environment represents the
 * entities associated with a user. For example, the subject 'identifies' the user.
 * 
 */
public class UserEnvironmentFactory {

	public static final String ADDR_USER_ENVIRONMENT_NAME = "UserEnvironmentName";
	public static final String ADDR_SECURITY_REPOSITORY_CLASS = "SecurityRepositoryClass";
	public static final String JNDI_CONTEXT = "inv";
	public static final String USER_ENVIRONMENT_NAME = "UserEnvironment";
	public static final String CACHE_NAME = "userCache";

	protected static final Log log = LogFactory.getLog(UserEnvironmentFactory.class);

	/**
	 * Returns the environment bound to the current thread, or null when none is bound. The stored
	 * value is cast to UserContext, so anything else placed in that thread-local fails here with
	 * ClassCastException.
	 */
	public static UserEnvironment getUserEnvironment() {
		ThreadLocal tl = UserEnvironmentImpl.getThreadLocal();
		UserEnvironment ue = (UserContext) tl.get();
		return ue;
	}

	/**
	 * Returns the current BusinessInteraction
	 */
	public static Persistent getBusinessInteraction() {
		// With no environment on this thread there is no business interaction, so null is returned
		// instead of failing.
		UserEnvironment ue = UserEnvironmentFactory.getUserEnvironment();
		if (ue == null) {
			return null;
		}
		return ue.getBusinessInteraction();
	}

	/**
	 * Sets the current BusinessInteraction
	 */
	public static void setBusinessInteraction(Persistent businessInteraction) {
		// With no environment on this thread the value is dropped without notice.
		UserEnvironment ue = UserEnvironmentFactory.getUserEnvironment();
		if (ue != null) {
			ue.setBusinessInteraction(businessInteraction);
		}
	}

	/**
	 * Returns the current secondary business interaction
	 */
	public static Persistent getSecondaryBusinessInteraction() {
		UserEnvironment ue = UserEnvironmentFactory.getUserEnvironment();
		if (ue == null) {
			return null;
		}
		return ue.getSecondaryBusinessInteraction();
	}

	/**
	 * Sets the current secondary BusinessInteraction
	 */
	public static void setSecondaryBusinessInteraction(Persistent businessInteraction) {
		UserEnvironment ue = UserEnvironmentFactory.getUserEnvironment();
		if (ue != null) {
			ue.setSecondaryBusinessInteraction(businessInteraction);
		}
	}

	/**
	 * Returns a User environment instance from JNDI lookup.
	 */
	public static UserEnvironment newUserEnvironment() {
		try {

			InitialContext ctx = Utils.getInitialContext();
			// Looks up "inv/UserEnvironment", built from JNDI_CONTEXT and USER_ENVIRONMENT_NAME.
			UserEnvironment ue = (UserEnvironment) ctx.lookup(JNDI_CONTEXT
					+ "/" + USER_ENVIRONMENT_NAME);
			// reset() runs before return, so no caller receives an instance that skipped it.
			ue.reset();
			return ue;
		} catch (NamingException e) {
			// A failed lookup is logged and reported as null, so callers must check for null.
			log.error("", false, e);
			return null;
		}
	}
}
