package oracle.communications.inventory.api.framework.security;

import java.io.Serializable;
import java.security.AccessControlException;
import java.security.Principal;
import java.util.Collection;
import java.util.Locale;
import java.util.TimeZone;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;

import oracle.communications.inventory.api.AccessControlled;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;
import oracle.communications.platform.persistence.Persistent;

/**
 * Per-user state for one unit of work. UserEnvironmentFactory keeps the active instance in a
 * thread-local, so values set here are seen only on the thread that bound it. Because the
 * interface is Serializable, any state an implementation holds must itself be serializable or
 * transient.
 */
public interface UserEnvironment extends Serializable{

	/**
	 * No-argument form of begin. The overloads below take the caller's identity from an HTTP
	 * request, a principal or a subject.
	 */
	public void begin();

	/**
	 * Initial call to this object to begin working. Logs on the user from the
	 * HTTP request.
	 * 
	 */
	public void begin(HttpServletRequest httpRequest) throws SecurityException;

	/**
	 * Initial call to this object to begin working. Processes the user
	 * principal.
	 * 
	 */
	public void begin(Principal userPrincipal) throws SecurityException;

	/**
	 * Initial call to this object to begin working. Processes the subject.
	 * 
	 */
	public void begin(Subject subject) throws SecurityException;

	/**
	 * Clean up.
	 * 
	 */
	public void end();

	/**
	 * Returns the subject that represents the user.
	 */
	public Subject getSubject();

	/**
	 * Whether this user has access to the specified partition.
	 */
	public boolean hasAccessToPartition(String partition);

	/**
	 * Returns the partitions available to the user.
	 */
	public Collection<String> getPartitions();

	/**
	 * The default partition where objects will be persisted based on the user's
	 * preference for new objects.
	 */
	public String getDefaultPartition();

	/**
	 * Optional messages. Can be useful to send messages back to the client
	 * based on preferences.
	 */
	public Collection<String> getMessages();

	/**
	 * Log a message. Messages that are logged here are saved for the user in a
	 * collection. The messages of this collection may then be returned to the
	 * remote client.
	 */
	public void logMessage(String pattern, Object[] args);

	/**
	 * Whether or not the logging level has been set up for debug feedback.
	 */
	public boolean isDebugging();

	/**
	 * Returns true if the user is in the specified role.
	 */
	public boolean isUserInRole(String name);

	/**
	 * Returns a collection of String representing the roles of the user.
	 */
	public Collection<String> getRoles();

	public String getPreference(String name);

	/**
	 * Returns the locale preferences
	 */
	public Locale getLocale();

	/**
	 * Returns the time zone preferences
	 */
	public TimeZone getTimeZone();

	/**
	 * Clean up the cache for the user. This allows the user to start anew
	 * requesting services and other items based on object state. If this call
	 * specifies a User ID, then the cache is cleaned for the indicated user.
	 */
	public void invalidateUser(String userID);

	/**
	 * Invalidates all entries in the cache pertaining to the specified security
	 * policy.
	 */
	public void invalidateSecurityPolicy(String securityPolicy);

	/**
	 * Invalidates all cache entries for all users and all security policies.
	 */
	public void invalidateAll();

	/**
	 * Checks permissions on the given entities for the given property.
	 * 
	 * @param property
	 *            property name on which permissions are to be checked.
	 * @param entity
	 *            objects on which permissions are to be checked.
	 */
	public void checkPermissions(String property, AccessControlled... entity) throws AccessControlException;

	public boolean hasReadPermission(AccessControlled entity);

	public boolean hasWritePermission(AccessControlled entity);

	public String getUserName();

	public FeedbackProvider getFeedbackProvider();

	/**
	 * Creates a new instance of <code>UserEnvironment</code> for the given
	 * <code>subject</code>.
	 * 
	 * @param subject
	 *            the subject to be associated with the new UserEnvironment
	 * 
	 * @return a new <code>UserEnvironment</code>.
	 */
	public UserEnvironment createUserEnvironment(Subject subject);

	public void removeUserFromCache(String userid);

	/**
	 * Returns the owner of the current transaction.
	 * 
	 * @return transaction owner
	 */
	public Object getTransactionOwner();

	/**
	 * The owner is stored on this per-thread instance, so it does not carry over to another
	 * thread's environment.
	 */
	public void setTransactionOwner(Object transactionOwner);

	/**
	 * Returns the entityProfile Cache name.
	 * 
	 * @return the entityProfile Cache name.
	 */
	public String getCacheName();

	/**
	 * Returns the current BusinessInteraction
	 */
	public Persistent getBusinessInteraction();

	/**
	 * Sets the current BusinessInteraction
	 */
	public void setBusinessInteraction(Persistent businessInteraction);

	/**
	 * Returns the current parent Activity.
	 */
	public Persistent getActivity();

	/**
	 * Sets the current parent Activity.
	 */
	public void setActivity(Persistent activity);

	/**
	 * Returns the current secondary BusinessInteraction.
	 */
	public Persistent getSecondaryBusinessInteraction();

	/**
	 * Sets the secondary BusinessInteraction.
	 */
	public void setSecondaryBusinessInteraction(Persistent businessInteraction);

	public RequestPolicy getRequestPolicy();

	/**
	 * The request policy, business interactions and activity are held on this instance. Since one
	 * instance is bound per thread, setting them affects only the current thread's work.
	 */
	public void setRequestPolicy(RequestPolicy requestPolicy);

	public boolean isAttaching();

	public void setAttaching(boolean attaching);

	/**
	 * Optional setting whether the request is coming from a web service.
	 */
	public boolean getIsWebService();

	public void setIsWebService(boolean isWebService);

	public Object addUserData(Object key, Object value);

	public Object deleteUserData(Object key);

	public Object getUserData(Object key);

	/**
	 * UserEnvironmentFactory.newUserEnvironment calls this on every instance it looks up, before
	 * returning it to the caller.
	 */
	public void reset();

	public Subject getCurrentSubject();

	public Principal getUserPrincipal();

	public String getUser();

	public boolean isUserInGroup(String groupName);

	public boolean hasErrors();

	/**
	 * Returns <b>true</b> if BusinessInteraction state is COMPLETING.
	 */
	public boolean isBusinessInteractionCompleting();

	/**
	 * Returns <b>true</b> if BusinessInteraction state is APPROVING.
	 */
	public boolean isBusinessInteractionApproving();

	/**
	 * Returns <b>true</b> if BusinessInteraction state is ISSUING.
	 */
	public boolean isBusinessInteractionIssuing();

	public boolean isBusinessInteractionCancelling();
}
