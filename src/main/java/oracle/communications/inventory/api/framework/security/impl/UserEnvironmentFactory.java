/*
 * Resolves a JNDI Reference to a UserEnvironment, keyed by the environment name read from the
 * reference. The first lookup of a name loads the repository class named in the reference by
 * reflection, wraps it in a UserEnvironmentImpl proxy and caches that proxy in a static map. Later
 * lookups return the cached proxy until removeUserEnvironment drops it, and the next lookup after
 * that builds a fresh one.
 */
package oracle.communications.inventory.api.framework.security.impl;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import oracle.communications.inventory.api.framework.security.SecurityRepository;
import oracle.communications.inventory.api.framework.security.UserEnvironment;

/**
 * The naming object factory of the UserEnvironment reference: gives one
 * UserEnvironment per environment name, with the security repository the
 * reference names.
 */
public class UserEnvironmentFactory implements ObjectFactory {

	private static final Map<String, UserEnvironment> environments = new HashMap<String, UserEnvironment>();

	public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
		Reference ref = (Reference) obj;
		String environmentName = (String) ref.get(
				oracle.communications.inventory.api.framework.security.UserEnvironmentFactory.ADDR_USER_ENVIRONMENT_NAME).getContent();
		// The lock spans both the get and the put, so two threads looking up a new name at the
		// same time build only one environment.
		synchronized (environments) {
			UserEnvironment userEnvironment = environments.get(environmentName);
			if (userEnvironment == null) {
				String repositoryClass = (String) ref.get(
						oracle.communications.inventory.api.framework.security.UserEnvironmentFactory.ADDR_SECURITY_REPOSITORY_CLASS).getContent();
				// The class needs a public no-argument constructor. Reflection failures such as
				// ClassNotFoundException propagate as the declared Exception, and nothing is
				// cached.
				SecurityRepository repository = (SecurityRepository) Class.forName(repositoryClass).newInstance();
				userEnvironment = new UserEnvironmentImpl(environmentName, repository).newUserEnvironment();
				environments.put(environmentName, userEnvironment);
			}
			return userEnvironment;
		}
	}

	/**
	 * Code that already holds the old proxy keeps using it; only later lookups build a new one.
	 */
	public static void removeUserEnvironment(String environmentName) {
		synchronized (environments) {
			environments.remove(environmentName);
		}
	}
}
