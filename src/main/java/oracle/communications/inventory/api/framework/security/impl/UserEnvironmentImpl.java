/*
 * newUserEnvironment creates proxies that route every call to the thread's UserContext, held in a
 * static ThreadLocal shared by all environments. A thread without a context gets a fresh one built
 * from this environment's cache regions and repository. Only begin stores that context, so calls
 * made outside begin and end act on a context that is thrown away.
 */
package oracle.communications.inventory.api.framework.security.impl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import oracle.communications.inventory.api.framework.security.SecurityRepository;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

/**
 * The UserEnvironment bound in JNDI. It hands each call on to the calling
 * thread's UserContext, which begin() puts into the thread local and the
 * outermost end() takes away.
 */
public class UserEnvironmentImpl implements InvocationHandler {

	private static final ThreadLocal<UserContext> threadLocal = new ThreadLocal<UserContext>();

	private final String userCacheRegion;

	private final String policyCacheRegion;

	private final SecurityRepository securityRepository;

	public UserEnvironmentImpl(String environmentName, SecurityRepository securityRepository) {
		// Regions are derived from the environment name: "inv" gives "inv/user" and "inv/policy",
		// which keeps each environment's entries apart within the same cache.
		this.userCacheRegion = environmentName + "/user";
		this.policyCacheRegion = environmentName + "/policy";
		this.securityRepository = securityRepository;
	}

	/**
	 * Returns the thread local holding the thread's current UserContext.
	 */
	public static ThreadLocal<UserContext> getThreadLocal() {
		return threadLocal;
	}

	public UserEnvironment newUserEnvironment() {
		return (UserEnvironment) Proxy.newProxyInstance(UserEnvironment.class.getClassLoader(),
				new Class[] { UserEnvironment.class }, this);
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Methods are matched by name only, so any overload named begin or end is treated the same
		// way.
		boolean begin = method.getName().equals("begin");
		UserContext context = threadLocal.get();
		if (context == null) {
			context = new UserContext(UserEnvironmentFactory.CACHE_NAME, userCacheRegion, policyCacheRegion, securityRepository);
			if (begin) {
				threadLocal.set(context);
			}
		}
		try {
			// The Method is declared by UserEnvironment, so reflection needs the context to be an
			// instance of it.
			return method.invoke(context, args);
		} catch (InvocationTargetException e) {
			// Unwraps the reflection wrapper so callers see the exception the context method
			// itself threw.
			throw e.getTargetException();
		} finally {
			// Runs even when the call threw, so a failing outermost end still clears the thread.
			// The check also fires after a begin that leaves nesting at or below zero.
			if ((begin || method.getName().equals("end")) && context.getNesting() <= 0) {
				threadLocal.remove();
			}
		}
	}
}
