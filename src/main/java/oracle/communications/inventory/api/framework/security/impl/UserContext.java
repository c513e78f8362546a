/*
 * Holds per-user security and session state for inventory API calls and answers authorization
 * questions about it. A begin overload binds the context to a user taken from an HTTP request, a
 * principal or a JAAS subject. It loads roles, preferences, locale, time zone and business
 * interaction IDs from a shared framework cache, builds and caches them on a miss, and counts
 * nested begin calls. end writes feedback, request policy and business interaction objects back to
 * the HTTP session and undoes one level. Partition access comes from WebLogic group names and role
 * membership from the application policy store; per-instance checks combine both with access
 * control lists.
 */
package oracle.communications.inventory.api.framework.security.impl;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.communications.inventory.api.AccessControlled;
import oracle.communications.inventory.api.framework.cache.CacheManager;
import oracle.communications.inventory.api.framework.cache.impl.CacheManagerImpl;
import oracle.communications.inventory.api.framework.logging.FeedbackProvider;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.policy.RequestPolicy;
import oracle.communications.inventory.api.framework.policy.impl.LegacyRequestPolicy;
import oracle.communications.inventory.api.framework.resource.MessageResource;
import oracle.communications.inventory.api.framework.security.Acl;
import oracle.communications.inventory.api.framework.security.AclParser;
import oracle.communications.inventory.api.framework.security.ReadPermission;
import oracle.communications.inventory.api.framework.security.SecurityRepository;
import oracle.communications.inventory.api.framework.security.UserContextData;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.WritePermission;
import oracle.communications.inventory.api.util.AppServerPortUtil;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.Persistent;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.policystore.ApplicationPolicy;
import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.PolicyStoreException;

import org.apache.log4j.MDC;

import weblogic.security.Security;
import weblogic.security.SubjectUtils;
import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;

/**
 * Utility class used to retrieve the user context. Methods check* will throw
 * an AccessControlException if corresponding authorization checks fail; while
 * methods has* will not throw any exception, and will instead return true or
 * false based on the result.
 */
public class UserContext implements UserEnvironment {

	private static final long serialVersionUID = 1L;

	private static final Log log = LogFactory.getLog(UserContext.class);

	/**
	 * Captured once per instance at construction, so a later change to the logger level does not
	 * alter an existing context's debug output.
	 */
	private final boolean debugEnabled = log.isDebugEnabled();

	/**
	 * Key under which the cached UserContextData sits inside a user's cache entry;
	 * initUserContext, setSecondaryBusinessInteractionId and removeUserFromCache all use it.
	 */
	public static final String CONTEXT_KEY = "context";

	/**
	 * Application role whose members skip every partition and ACL check in checkPermissions.
	 */
	public static final String SUPERUSER_ROLE = "uimuser";

	public static final String CLIENT_LOCALE_PREF = "client";

	/**
	 * FIXED_LOCALE_PREF and FIXED_TIMEZONE_PREF share this prefix; the text after it is parsed as
	 * a locale or a time-zone ID.
	 */
	public static final String FIXED_LOCALE_PREF = "fixed:";

	public static final String SERVER_LOCALE_PREF = "server";

	public static final String FIXED_TIMEZONE_PREF = "fixed:";

	public static final String SERVER_TIMEZONE_PREF = "server";

	public static final String DENY_ACL_KEYWORD = "deny";

	public static final String ALLOW_ACL_KEYWORD = "allow";

	/**
	 * HTTP session attribute names for the primary business interaction, the activity, the request
	 * policy and the secondary business interaction; the session copy methods read and write under
	 * these keys.
	 */
	public static final String SESSION_CONTEXT = "businessInteraction";

	public static final String ACTIVITY_CONTEXT = "activity";

	public static final String REQUEST_POLICY_CONTEXT = "requestPolicy";
	
	public static final String SECONDARY_CONTEXT = "secondaryBusinessInteraction";
	
	/**
	 * Depth of begin calls not yet matched by end: each successful begin adds one and end
	 * subtracts one, while a cache miss or a user switch resets it to 1.
	 */
	private int nesting = 0;

	/**
	 * Created lazily by getMessages and replaced by an empty list on each cache miss in
	 * initUserContext.
	 */
	private Collection<String> messages = null;

	private boolean debugging = false;

	private String user;

	private Subject subject;
	
	private Principal userPrincipal;

	/**
	 * Partition paths the user may reach, rebuilt from the subject's groups on every
	 * initUserContext call; hasAccessToPartition also grants their sub-paths.
	 */
	private Collection<String> partitions = null;

	private Collection<String> roles = null;

	private Properties preferences = null;

	private Locale locale;

	private TimeZone timeZone;

	private FeedbackProvider feedbackProvider = null;

	/**
	 * Null when the context was started from a principal or subject; every session copy method
	 * returns early in that case.
	 */
	private HttpServletRequest request;
	
	private String cacheName;
	
	private String userCacheRegion;
	
	private String policyCacheRegion;
	
	/**
	 * Every cache read, write and removal goes through this manager, keyed by cacheName plus a
	 * path built from userCacheRegion or policyCacheRegion.
	 */
	private CacheManager cacheManager = new CacheManagerImpl();
	
	private SecurityRepository securityRepository; 

	private Object transactionOwner;

	private String businessInteractionId;

	private Persistent businessInteraction; // current usage context

	private Persistent activity; // current activity context

	private String secondaryBusinessInteractionId;

	private Persistent secondaryBusinessInteraction; // current secondary co-relation context

	/**
	 * Starts as a LegacyRequestPolicy and is replaced by any policy found in the HTTP session when
	 * a request-based begin runs.
	 */
	private RequestPolicy requestPolicy = new LegacyRequestPolicy();

	private boolean attaching = false;

	private boolean isWebService = false;

	/**
	 * Created on first use by addUserData, deleteUserData or getUserData.
	 */
	private Map<Object, Object> userDataObject = null;

	private Map applicationData =  null;
	
	/**
	 * Created on first call, so callers get the same non-null map for the life of this context.
	 */
	public Map getApplicationData() {
		if(applicationData == null)
			applicationData = new HashMap();
		
		return applicationData;
	}

	private static final String USER_NAME = "userName";
	
	private boolean isBusinessInteractionApproving;
	
	private boolean isBusinessInteractionIssuing;
	
	/**
	 * The cache name is always taken from the framework cache manager; the
	 * given cacheName is not used.
	 * @param cacheName
	 * @param userCacheRegion
	 * @param policyCacheRegion
	 * @param securityRepository
	 */
	public UserContext( String cacheName, String userCacheRegion, String policyCacheRegion, SecurityRepository securityRepository) {
		super();
		this.cacheName = ((CacheManagerImpl)this.cacheManager).getFrameworkCacheName();
		this.userCacheRegion = userCacheRegion;
		this.policyCacheRegion = policyCacheRegion;
		this.securityRepository = securityRepository;
	}

	/**
	 * Starts a context for the WebLogic subject bound to the current thread.
	 */
	public void begin() {
		begin(this.getCurrentSubject());
	}

	public void begin(HttpServletRequest request) throws SecurityException {
		// completed stays false until initialization succeeds, so the finally block takes back the
		// nesting increment when a step before it throws.
		boolean completed = false;
		try {
			if (debugEnabled) {
				log.debug("", "BEGIN: begin( javax.servlet.http.HttpServletRequest request )");
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEGIN: begin( javax.servlet.http.HttpServletRequest request )");
			}
			this.request = request;
			copyFeedbackProviderToUserContext();
			nesting++;
			if (debugEnabled) {
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [increment-A]: " + nesting);
			}
			// With no authenticated principal the request is treated as coming from WebLogic's
			// anonymous user.
			userPrincipal = request.getUserPrincipal();

			String user = null;
			if( userPrincipal != null ) {
				user = userPrincipal.getName();
			} else {
				user = getAnonymousUser();
			}
			if (this.request != null) {
				// Session ID and user name go into the log4j mapped diagnostic context so this
				// thread's log lines carry them until end removes both keys.
				MDC.put("requestSession", request.getSession() != null ? request.getSession().getId() : null);
			}
			MDC.put( USER_NAME, user);

			// Must run before copyBusinessInteractionFromSession, because the business interaction
			// IDs that method reloads come from the cached user data loaded here.
			initSecurityContext( user, request );
			copyBusinessInteractionFromSession();
			if (debugEnabled) {
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: begin( javax.servlet.http.HttpServletRequest request )");
			}
			completed = true;
			// Thread-local entries are copied after setup and overwrite any user data stored under
			// the same key.
			addThreadLocalValuesToUserData();
		} finally {
			if (!completed) {
				nesting--;
				if (debugEnabled) {
					log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [decrement-A]: " + nesting);
				}
			}
		}
	}

	/**
	 * Same sequence as the request form but with no HTTP request, so no session state is read here
	 * and end writes none back; a null principal means the anonymous user.
	 */
	public void begin(Principal principal) throws SecurityException {
		boolean completed = false;
		try {
			nesting++;
			if (debugEnabled) {
				log.debug("", "BEGIN: begin( java.security.Principal principal )");
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEGIN: begin( java.security.Principal principal )");
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [increment-B]: " + nesting);
			}
			String user;
			if( principal != null ) {
				user = principal.getName();
			} else {
				user = getAnonymousUser();
			}
			MDC.put( USER_NAME, user);

			initSecurityContext( user,  null);

			if (debugEnabled) {
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: begin( java.security.Principal principal )");
			}
			completed = true;
			addThreadLocalValuesToUserData();
		} finally {
			if (!completed) {
				nesting--;
				if (debugEnabled) {
					log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [decrement-B]: " + nesting);
				}
			}
		}
	}

	/**
	 * The user name is taken from the given subject, but initSecurityContext stores the current
	 * thread's subject, not this argument.
	 */
	public void begin(Subject subject) throws SecurityException {
		boolean completed = false;
		try {
			nesting++;
			if (debugEnabled) {
				log.debug("", "BEGIN: begin( javax.security.auth.Subject subject )");
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEGIN: begin( javax.security.auth.Subject subject )");
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [increment-C]: " + nesting);
			}
			String user = SubjectUtils.getUsername(subject);
			MDC.put( USER_NAME, user);

			initSecurityContext( user,  null);

			if (debugEnabled) {
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: begin( javax.security.auth.Subject subject )");
			}
			completed = true;
			addThreadLocalValuesToUserData();
		} finally {
			if (!completed) {
				nesting--;
				if (debugEnabled) {
					log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [decrement-C]: " + nesting);
				}
			}
		}
	}
	
	/**
	 * Copies all values from the ThreadLocal map into the user data of this context.
	 */
	private void addThreadLocalValuesToUserData() {
		@SuppressWarnings("unchecked")
		Map<Object,Object> threadLocalMap = (Map<Object,Object>)Utils.getThreadLocal().get();
		// A null or empty thread-local map adds nothing; entries with null values are dropped by
		// addUserData.
		if( threadLocalMap != null && !threadLocalMap.isEmpty() ) {
			for( @SuppressWarnings("rawtypes")
			Iterator iterator = threadLocalMap.keySet().iterator(); iterator.hasNext(); ) {
				Object key = iterator.next();
				this.addUserData( key, threadLocalMap.get( key ) );
			}
		}
	}

	/*
	 * initializes the user context from the given subject without a request
	 */
	public void initialize( Subject subject) {
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEGIN: initialize( javax.security.auth.Subject subject )");
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEFORE: this.user: " + user);
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEFORE: this.subject: " + this.subject );
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEFORE: this.userPrincipal: " + this.userPrincipal );
		}
		// Unlike initSecurityContext there is no comparison with an earlier user: any previous
		// user and subject are overwritten, and the given subject rather than the thread's one is
		// stored.
		user = SubjectUtils.getUsername( subject );
		this.subject = subject;
		// getUserPrincipal reads this.subject, so the subject must be assigned first.
		userPrincipal = getUserPrincipal();
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] AFTER: this.user: " + user);
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] AFTER: this.subject: " + this.subject );
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] AFTER: this.userPrincipal: " + this.userPrincipal );
		}

		// Runs without a request, so the locale comes from the cache or falls back to the JVM
		// default.
		initUserContext( user, null );
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: initialize( javax.security.auth.Subject subject )");
		}
	}

	private void initSecurityContext(String authenticatedUser, HttpServletRequest request) throws SecurityException {
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEGIN: initSecurityContext( String user, javax.servlet.http.HttpServletRequest request )");
		}
		// Set before the early return, so a nested begin still decides which request end writes
		// to; a nested begin from a principal or subject passes null and so turns off the session
		// copies.
		this.request = request;

		// already initialized for this user
		if (this.subject != null && this.user.equals(authenticatedUser)) {
			return;
		}

		Subject subject = getCurrentSubject();
		boolean switchingUser = false;

		// A context already bound to a different user is not rebound: nesting drops to 1 and
		// feedback is cleared, then a SecurityException is thrown, after which the calling begin's
		// finally block lowers nesting to 0.
		if (this.user != null && !this.user.equals(authenticatedUser)) {
			if (this.debugEnabled){
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [reset-before]: " + nesting);
			}
			nesting = 1;
			getFeedbackProvider().reset();
			if (this.debugEnabled ){
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [reset-after]: " + nesting);
			}
			switchingUser = true;
		}

		if (switchingUser) {

			String msg = MessageResource.getMessage("System.userMismatch", user, authenticatedUser);
			log.warn("", msg);

			throw new SecurityException(msg);
		}

		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEFORE: this.user: " + user);
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEFORE: this.subject: " + this.subject );
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEFORE: this.userPrincipal: " + this.userPrincipal );
		}
		user = authenticatedUser;
		// The stored subject is the one on the current thread, read before the user check.
		this.subject = subject;
		userPrincipal = getUserPrincipal();
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] AFTER: this.user: " + user);
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] AFTER: this.subject: " + this.subject );
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] AFTER: this.userPrincipal: " + this.userPrincipal );
		}

		initUserContext( authenticatedUser, request );
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: initSecurityContext( String user, javax.servlet.http.HttpServletRequest request )");
		}

	}

	private void initUserContext(String user, HttpServletRequest request) {
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEGIN: initUserContext( String user, javax.servlet.http.HttpServletRequest request )");
		}

		this.request = request;

		// get partitions for user
		partitions = getPartitionsForUser();
		
		// The entry path is built from userCacheRegion and the user name, so every context of the
		// same user shares one cached entry.
		UserContextData entry = (UserContextData)cacheManager.get(this.cacheName, cacheManager.buildCacheID(userCacheRegion, user), UserContext.CONTEXT_KEY);
		if (entry != null) {
			if (this.debugEnabled){
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] cache hit populating UserContextData: " + user);
			}
			roles = entry.getRoles();
			preferences = entry.getPreferences();
			// On a hit the request's locale takes precedence over the cached one whenever a
			// request is present; the cached time zone is always used.
			if (request == null) {
				locale = entry.getLocale();
			} else {
				locale = request.getLocale();
			}
			timeZone = entry.getTimeZone();
			// Restores the business interaction IDs that copyBusinessInteractionFromSession uses
			// to reload the objects into a new HTTP session.
			businessInteractionId = entry.getBusinessInteractionId();
			secondaryBusinessInteractionId = entry.getSecondaryBusinessInteractionId();
			if (debugEnabled) {
				log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: initUserContext( String user, javax.servlet.http.HttpServletRequest request )");
			}
			return;
		}
		
		if (this.debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] cache miss populating UserContext: " + user);
		}
		if (this.debugEnabled ) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [reset]: " + nesting);
		}
		// Cache miss: start from empty messages, roles and preferences and restart the nesting
		// count at 1.
		messages = new ArrayList<String>();
		roles = new ArrayList<String>();
		preferences = new Properties();
		nesting = 1;
		if (this.debugEnabled ) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [reset]: " + nesting);
		}

		// set user locale
		String localePref = preferences.getProperty("locale");
		if (localePref != null) {
			if (localePref.equals(CLIENT_LOCALE_PREF)) {
				this.locale = request.getLocale();
			}
			if (localePref.startsWith(FIXED_LOCALE_PREF)) {
				// Text after the prefix is trimmed and split on commas into at most three parts,
				// so fixed: en,US gives Locale("en", "US") and a third part becomes the variant.
				String[] values = localePref.substring(FIXED_LOCALE_PREF.length()).trim().split(",", 3);
				if (values.length == 1) {
					this.locale = new Locale(values[0]);
				} else if (values.length == 2) {
					this.locale = new Locale(values[0], values[1]);
				} else if (values.length == 3) {
					this.locale = new Locale(values[0], values[1], values[2]);
				}
			}
		}
		// Falls back to the request's locale, or to the JVM default when there is no request; a
		// locale left from an earlier initialization of this context is kept.
		if (this.locale == null) {
			if (request != null) {
				this.locale = request.getLocale();
			} else {
				this.locale = Locale.getDefault();
			}
		}

		// set user timezone
		String tzPref = preferences.getProperty("tz");
		if (tzPref != null) {
			if (tzPref.startsWith(FIXED_TIMEZONE_PREF)) {
				String value = tzPref.substring(FIXED_TIMEZONE_PREF.length()).trim();
				// TimeZone.getTimeZone yields GMT for an ID it does not recognise, so an unknown
				// fixed value raises no error.
				timeZone = TimeZone.getTimeZone(value);
			}
		}
		// Any time zone already on this context is kept; otherwise the JVM default is used.
		if (this.timeZone == null) {
			this.timeZone = TimeZone.getDefault();
		}
		
		try {
		// Stores what was just built so the next initialization for this user takes the hit path;
		// the entry carries the primary business interaction ID.
		UserContextData ucData = new UserContextData();
		ucData.setLocale(this.getLocale());
		ucData.setPartitions(this.getPartitions());
		ucData.setPreferences(this.getPreferences());
		ucData.setRoles(this.getRoles());
		ucData.setTimeZone(this.getTimeZone());
		ucData.setBusinessInteractionId(businessInteractionId);
		cacheManager.add(cacheName, cacheManager.buildCacheID(userCacheRegion, user), CONTEXT_KEY, ucData);
        } catch (Exception e) {
            // failures while caching the user context are ignored
        }
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: initUserContext( String user, javax.servlet.http.HttpServletRequest request )");
		}
	}

	/**
	 * Pairs with each successful begin. Session state is written back before nesting drops, using
	 * the request stored by the latest begin. The MDC keys are removed even when nesting stays
	 * above zero, so outer levels log without them.
	 */
	public void end() {
		if (this.debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] BEGIN: end()");
		}
		copyFeedbackProviderToSession();
		copyBusinessInteractionToSession();
		nesting--;
		MDC.remove("requestSession");
		MDC.remove(USER_NAME);
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] nesting [decrement]: " + nesting);
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] END: end()");
		}
	}

	public Subject getSubject() {
		return this.subject;
	}

	public int getNesting() {
		return nesting;
	}

	/**
	 * Grants a listed partition or any path below one: with partitions [east], both east and
	 * east/ny pass but eastern does not, because the prefix test appends a slash.
	 */
	public boolean hasAccessToPartition( String partition ) {
		boolean inPartition = partitions.contains(partition);
		boolean isParentPartition = false;
		for (String parentPartition : partitions) {
			if (partition != null && partition.startsWith(parentPartition + "/")) {
				isParentPartition = true;
				break;
			}
		}
		return inPartition || isParentPartition;

	}

	public Collection<String> getMessages() {
		if (this.messages == null) {
			this.messages = new ArrayList<String>();
		}
		return this.messages;
	}

	/**
	 * Resolves the key and parameters through MessageResource and appends the text to this
	 * context's messages.
	 */
	public void logMessage(String msgKey, Object[] params) {
		String msg = MessageResource.getMessage( msgKey, params);
		getMessages().add(msg);
	}

	public boolean isDebugging() {
		return debugging;
	}

	public void setDebugging(boolean debug) {
		this.debugging = debug;
	}

	/*
	 * check if the current user is a member of the given application role,
	 * directly or through one of its groups. returns true if so, otherwise false.
	 */
	public boolean isUserInRole(String role) {
		// Finds the role's members in this application's policy store and matches them against
		// this context: a WebLogic user member must equal getUserName, and for a group member the
		// user's subject must belong to that group. A null role, a policy store failure or no
		// match all give false.
		try {
			if( role != null ) {
				// get the security policy for the application
				JpsContextFactory ctxf = JpsContextFactory.getContextFactory();
				JpsContext ctx = ctxf.getContext();
				final PolicyStore ps = (PolicyStore) ctx.getServiceInstance(PolicyStore.class);

				final String thisAppId = AppServerPortUtil.getApplicationName();


				// gets the application policy
				ApplicationPolicy policy = null;
				List<Principal> principals = null;
				try {
					// The lookup runs in a privileged block, so the check covers this class's code
					// rather than its callers; a failure is logged and the method returns false.
					policy = AccessController
							.doPrivileged(new PrivilegedExceptionAction<ApplicationPolicy>() {
								public ApplicationPolicy run()
										throws PolicyStoreException {
									return ps.getApplicationPolicy(thisAppId);
								}
							}, null);
				} catch (PrivilegedActionException privex) {
					log.error("", privex, new Object[0]);
					return false;
				}

				// gets the application roles members

				try {
					// With no policy for the application, principals stays null and the loop below
					// is skipped, giving false.
					if (policy != null) {
						principals = policy.getAppRolesMembers(role);

					}
				} catch (JpsException e) {

				}

				if(!Utils.isEmpty(principals)) {
					for (Principal pri: principals) {
						if (pri instanceof WLSUser) {
							if(this.getUserName() != null && this.getUserName().equals(pri.getName())) {
								return true;
							}
						} else if (pri instanceof WLSGroup) {
							// isUserInGroup tests the stored subject or, if none, the current
							// thread's subject.
							if(this.getUserName() != null && isUserInGroup(pri.getName()))
								return true;
						}
					}
				}
			}
		} catch (JpsException e) {
			log.error("", e, new Object[0]);
			return false;
		}
		return false;
	}

	public String getPreference(String prefKey) {
		// Reads the field directly, unlike getPreferences, so the context must be initialized
		// first.
		return this.preferences.getProperty(prefKey);
	}

	public Locale getLocale() {
		return this.locale;
	}

	public TimeZone getTimeZone() {
		return this.timeZone;
	}

	public Collection<String> getPartitions() {
		if (this.partitions == null) {
			this.partitions = new ArrayList<String>();
		}
		return this.partitions;
	}

	/**
	 * First element in the collection's iteration order, or an empty string when the user has no
	 * partitions.
	 */
	public String getDefaultPartition() {
		return this.partitions.isEmpty() ? "" : this.partitions.iterator().next();
	}

	public Collection<String> getRoles() {
		if (this.roles == null) {
			this.roles = new ArrayList<String>();
		}
		return this.roles;
	}

	public Properties getPreferences() {
		if (this.preferences == null) {
			this.preferences = new Properties();
		}
		return this.preferences;
	}

	public void invalidateUser(String user) {
		// Removes the user's whole entry path, while removeUserFromCache removes only its
		// CONTEXT_KEY value.
		cacheManager.remove(this.cacheName, cacheManager.buildCacheID(userCacheRegion, user));
	}

	public void invalidateSecurityPolicy(String permission) {
		// Drops one cached permission under the policy region.
		cacheManager.remove(this.cacheName, cacheManager.buildCacheID(policyCacheRegion), permission);
	}

	public void invalidateAll() {
		// Removes the entire user region, so every user rebuilds their context on the next
		// initialization.
		cacheManager.remove(this.cacheName, cacheManager.buildCacheID(userCacheRegion));
	}

	/*
	 * checks partition boundaries and owner permissions of the given instances
	 * for the current user; throws AccessControlException if access is denied
	 */
	public void checkPermissions( String perm, AccessControlled... instance ) throws AccessControlException {
		// Compared case-insensitively with perm to choose the write ACL check; any other non-blank
		// perm is checked as read.
		final String WRITE_CONSTANT = WritePermission.getInstance().toString();

		// check if super user
		if (isUserInRole(SUPERUSER_ROLE )) {
			return; // super user ignores everything else
		}
		if (instance != null) {
			// check instance partition boundary
			for (int i = 0; i < instance.length; i++) {
				// Instances with a null or empty partition skip the partition check; otherwise the
				// partition must be one of the user's or below one.
				String partition = instance[i].getPartition();

				if (partition != null && partition.length() > 0) {
					// block if instance partition not in user partitions
					if (!hasAccessToPartition(partition)) {
						String msg = MessageResource.getMessage("System.noAccessToPartition",locale,false, user);
						if(Utils.isSecurityViolationLoggingEnabled())
							log.error("", false, msg);
						throw new AccessControlException(msg);
					}
				}

				// check instance write permission
				String owner = instance[i].getOwner();

				//Do not check for owner perms if user is owner of instance or if the perm is blank
				if (owner != null && !owner.equals(this.user) && !Utils.checkBlank(perm)) {
					boolean write = perm != null ? perm.equalsIgnoreCase(WRITE_CONSTANT) : false;
					Permission permission = write ? WritePermission.getInstance() : ReadPermission.getInstance();
					Principal caller = this.getUserPrincipal();
					// Builds an ACL named after the instance's class for the caller, passes the
					// instance's permission string to AclParser, then asks the ACL for the chosen
					// permission; a refusal throws with a generic message.
					Acl accessControlList = new Acl(instance[i].getClass().getName(), caller);
					AclParser.parse(caller, accessControlList, instance[i].getPermissions());
					if (!accessControlList.checkPermission(this, permission)) {
						String msg = MessageResource.getMessage("System.entityAuthError");
						if(Utils.isSecurityViolationLoggingEnabled())
							log.error("System.userNoAccessInstance", false, this.user, permission, instance[i].getPermissions());
						throw new AccessControlException(msg);
					}
				}
			}
		}
		if (debugEnabled) {
			log.debug(  "System.grantPermission", this.user, perm);
		}
	}

	/*
	 * check if the user has read permission to an instance. returns true if the
	 * instance partition is in the list of current user partitions and also in
	 * the same read boundaries, otherwise false.
	 */
	public boolean hasReadPermission(AccessControlled instance) {
		return hasPermission(instance, ReadPermission.getInstance());
	}

	/*
	 * check if the user has write permission to an instance. returns true if
	 * the instance partition is in the list of current user partitions and also
	 * in the same write boundaries, otherwise false.
	 */
	public boolean hasWritePermission(AccessControlled instance) {
		return hasPermission(instance, WritePermission.getInstance());
	}

	/**
	 * Any Throwable from checkPermissions, not only AccessControlException, becomes false. The
	 * permission's toString is what checkPermissions compares with the write constant, so
	 * WritePermission selects the write check.
	 */
	protected boolean hasPermission(AccessControlled instance, Permission perm) {
		boolean hasPermission = true;
		try {
			checkPermissions(perm.toString(), instance);
		} catch (Throwable t) {
			hasPermission = false;
		}
		return hasPermission;
	}

	public String getUserName() {
		return this.user;
	}

	public FeedbackProvider getFeedbackProvider() {
		// Created on first use unless a request-based begin already took one from the session.
		if (feedbackProvider == null) {
			feedbackProvider = new FeedbackProviderImpl();
		}
		return feedbackProvider;
	}

	public void setFeedbackProvider(FeedbackProvider feedbackProvider) {
		this.feedbackProvider = feedbackProvider;
	}

	public UserEnvironment createUserEnvironment(Subject subject) {
		// A separate context sharing this one's cache settings and repository, set up through
		// initialize rather than begin, so no MDC values or thread-local user data are applied.
		UserContext context = new UserContext(cacheName, userCacheRegion, policyCacheRegion, securityRepository);
		context.initialize( subject);
		return context;
	}

	public void removeUserFromCache(String user){
		cacheManager.remove(cacheName, cacheManager.buildCacheID(userCacheRegion, user), CONTEXT_KEY);
	}
	
	public Object getTransactionOwner() {
		return transactionOwner;
	}

	public void setTransactionOwner(Object transactionOwner) {
		this.transactionOwner = transactionOwner;
	}

	private void copyFeedbackProviderToUserContext() {
		if (request == null) {
			return;
		}
		// HttpServletRequest.getSession() creates a session when none exists, so this call can
		// start one, which copyBusinessInteractionFromSession then sees as new.
		HttpSession session = request.getSession();
		if (session != null) {
			FeedbackProvider tempFeedbackProvider = (FeedbackProvider)session.getAttribute("feedbackProvider");
			RequestPolicy tempRequestPolicy =	(RequestPolicy)session.getAttribute(REQUEST_POLICY_CONTEXT);
			// Only non-null session values replace the current ones, so the defaults stay when the
			// session holds none.
			if (tempFeedbackProvider != null) {
				feedbackProvider = tempFeedbackProvider;
			}
			if (tempRequestPolicy != null) {
				requestPolicy = tempRequestPolicy;
			}
		}
	}

	private void copyFeedbackProviderToSession() {
		if (request == null) {
			return;
		}
		HttpSession session = request.getSession();
		if (session != null) {
			// Under the servlet API, setAttribute with a null value removes the attribute, so a
			// null provider clears the session entry.
			session.setAttribute("feedbackProvider", feedbackProvider);
			session.setAttribute(REQUEST_POLICY_CONTEXT, requestPolicy);	
		}
	}
	
	private void copyBusinessInteractionFromSession() {
		if (request == null) {
			return;
		}	
		HttpSession session = request.getSession();
		if (session != null) {
			// A new session has no business interaction yet, so the objects are reloaded from the
			// repository using the IDs cached for this user, and the attribute is cleared when no
			// ID is cached. An existing session is read directly instead, including the activity,
			// which is not restored for new sessions.
			if (session.isNew()) {
				if( businessInteractionId == null ) {
					session.removeAttribute( SESSION_CONTEXT );
				} else {
					businessInteraction =  securityRepository.loadBusinessInteraction(businessInteractionId);
					session.setAttribute(SESSION_CONTEXT, businessInteraction);
				}
				if( secondaryBusinessInteractionId == null ) {
					session.removeAttribute( SECONDARY_CONTEXT );
				} else {
					secondaryBusinessInteraction =  securityRepository.loadBusinessInteraction(secondaryBusinessInteractionId);
					session.setAttribute(SECONDARY_CONTEXT, secondaryBusinessInteraction);
				}
			} else {
				businessInteraction = (Persistent)session.getAttribute(SESSION_CONTEXT);
				secondaryBusinessInteraction = (Persistent)session.getAttribute(SECONDARY_CONTEXT);
				activity = (Persistent)session.getAttribute(ACTIVITY_CONTEXT);
			}
		}
	}

	private void copyBusinessInteractionToSession() {
		if (request == null) {
			return;
		}	
		HttpSession session = request.getSession();
		if (session != null) {
			// Mirrors the three fields into the session: null removes the attribute and anything
			// else stores it, so the session matches this context after the call.
			if( businessInteraction == null ) {
				session.removeAttribute(SESSION_CONTEXT);
			} else {
				session.setAttribute(SESSION_CONTEXT, businessInteraction);
			}
			if( secondaryBusinessInteraction == null ) {
				session.removeAttribute(SECONDARY_CONTEXT);
			} else {
				session.setAttribute(SECONDARY_CONTEXT, secondaryBusinessInteraction);
			}
			if (activity == null) {
				session.removeAttribute(ACTIVITY_CONTEXT);
			} else {
				session.setAttribute(ACTIVITY_CONTEXT, activity);
			}
		}
	}

	public String getCacheName() {
		return cacheName;
	}

	public Persistent getBusinessInteraction() {
		return businessInteraction;
	}

	public void setBusinessInteraction(Persistent businessInteraction) {
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] Set BusinessInteraction to: " + businessInteraction );
		}
		this.businessInteraction = businessInteraction;
		// Writes through to the session at once instead of waiting for end; the activity and
		// secondary setters do the same.
		copyBusinessInteractionToSession();
	}

	public Persistent getActivity() {
		return activity;
	}

	public void setActivity(Persistent activity) {
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] Set Activity to: " + activity );
		}
		this.activity = activity;
		copyBusinessInteractionToSession();
	}

	public RequestPolicy getRequestPolicy() {
		return requestPolicy;
	}

	public void setRequestPolicy(RequestPolicy requestPolicy) {
		this.requestPolicy = requestPolicy;
	}

	public boolean isAttaching() {
		return attaching;
	}

	public void setAttaching(boolean attaching) {
		this.attaching = attaching;
	}

	public boolean getIsWebService() {
		return isWebService;
	}

	public void setIsWebService(boolean isWebService) {
		this.isWebService = isWebService;
	}

	public String getBusinessInteractionId() {
		return businessInteractionId;
	}

	public void setBusinessInteractionId(String businessInteractionId) {
		// Changes only this context; unlike setSecondaryBusinessInteractionId it does not update
		// the cached user entry.
		this.businessInteractionId = businessInteractionId;
	}

	public Object addUserData(Object key, Object value) {
		// Returns the value previously stored under the key, or null when there was none or when
		// the key or value is null.
		if (key == null || value == null) {
			return null;
		}
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] Added value to UserDataObject " + key + ": " + value );
		}
		if( userDataObject == null ) {	
			userDataObject = new HashMap<Object, Object>();
		}
		return userDataObject.put(key, value);
	}

	public Object deleteUserData(Object key) {
		if (key == null) {
			return null;
		}
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] Deleted value for UserDataObject " + key );
		}
		if( userDataObject == null ) {	
			userDataObject = new HashMap<Object, Object>();
		}
		return userDataObject.remove(key);
	}

	public Object getUserData(Object key) {

		if (key == null) {
			return null;
		}
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] Get value for UserDataObject " + key );
		}
		if( userDataObject == null ) {	
			userDataObject = new HashMap<Object, Object>();
		}
		return userDataObject.get(key);
	}

	@Override
	public void reset() {
		
	}

	//Helper methods wrapping the WebLogic security calls
	
	public String getAnonymousUser() {
		// Name of WebLogic's anonymous subject, used when a request or principal carries no user.
		Subject subject = SubjectUtils.getAnonymousUser();
		return SubjectUtils.getUsername( subject );
	}
	
	public Subject getCurrentSubject() {
		return Security.getCurrentSubject();
	}
	
	public Principal getUserPrincipal() {
		// Prefers the subject stored at initialization and otherwise uses the current thread's
		// subject.
		return SubjectUtils.getUserPrincipal(subject != null ? subject : getCurrentSubject());
	}
	
	public String getUser() {
		// Always reads the current thread's subject, so it can differ from getUserName, which
		// returns the name stored at initialization.
		return SubjectUtils.getUsername( getCurrentSubject() );
	}
	
	public boolean isUserInGroup( String principalName ) {
		return SubjectUtils.isUserInGroup( subject != null ? subject : getCurrentSubject(), principalName );
	}
	
	@Override
	public boolean hasErrors() {
		boolean lHasErrors = false;
		// True when the provider holds at least one error; getFeedbackProvider creates an empty
		// provider if none exists.
		FeedbackProvider feedbackProvider = getFeedbackProvider();
		if( feedbackProvider  != null && !Utils.isEmpty( feedbackProvider.getErrors() ) ) {
			lHasErrors = true;
		}		
		return lHasErrors;
	}

	public Persistent getSecondaryBusinessInteraction() {
		return secondaryBusinessInteraction;
	}

	public void setSecondaryBusinessInteraction(Persistent secondaryBusinessInteraction) {
		if (debugEnabled) {
			log.debug("", "[" + Thread.currentThread().getName() + ":" + this.toString() + "] Set BusinessInteraction to: " + secondaryBusinessInteraction );
		}
		this.secondaryBusinessInteraction = secondaryBusinessInteraction;
		copyBusinessInteractionToSession();
	}
	public void setSecondaryBusinessInteractionId(String businessInteractionId) {
		secondaryBusinessInteractionId = businessInteractionId;
		// Also writes the ID into this user's cached entry, so a later initialization from the
		// cache, such as one in a new HTTP session, restores it; with no cached entry only this
		// context changes.
		String path = cacheManager.buildCacheID(userCacheRegion, user); 
	    UserContextData entry = (UserContextData)cacheManager.get(this.cacheName, path , UserContext.CONTEXT_KEY);
	    if( entry != null ) {
	    entry.setSecondaryBusinessInteractionId(businessInteractionId);
	    cacheManager.add(cacheName, path, CONTEXT_KEY, entry);
	  }
	}

	/*
	 * collects the partitions from the WebLogic groups of this context's subject
	 * whose names start with the partition prefix; '#' in the group name
	 * stands for '/' in the partition path
	 */
	private Collection<String> getPartitionsForUser() {
		ArrayList<String> partitions = new ArrayList<String>();
		// Reads this.subject, so the list is empty until initialization stores a subject;
		// non-group principals are skipped.
		Subject subject = this.subject;
		if (subject != null && subject.getPrincipals() != null) {
			Set<Principal> principals = subject.getPrincipals();
			Iterator<Principal> iterator = principals.iterator();
			while (iterator.hasNext()) {
				Principal principal = iterator.next();
				if (!(principal instanceof WLSGroup)) {
					continue;
				}
				String name = principal.getName();
				if (name != null && name.startsWith("ora_uim_partition")) {
					// For a group named ora_uim_partitioneast#ny the prefix is cut and each #
					// becomes /, giving east/ny.
					String partitionName = name.substring("ora_uim_partition".length());
					partitions.add(partitionName.replaceAll("#", "/"));
				}
			}
		}
		return partitions;
	}

	public boolean isBusinessInteractionCompleting() {
		// These flags are Boolean entries in user data, which can also arrive from the
		// thread-local map at begin; a missing key means false and a non-Boolean value fails the
		// cast.
		if (getUserData("BI_COMPLETION_INPROGRESS") != null) {
			return (Boolean) getUserData("BI_COMPLETION_INPROGRESS");
		}
		return false;
	}

	public boolean isBusinessInteractionApproving() {
		Object isBIApproving = getUserData("BI_APPROVING_INPROGRESS");
		if (isBIApproving != null) {
			return (Boolean) isBIApproving;
		}
		return false;
	}

	public boolean isBusinessInteractionIssuing() {
		Object isBIIssuing = getUserData("BI_ISSSUING_INPROGRESS");
		if (isBIIssuing != null) {
			return (Boolean) isBIIssuing;
		}
		return false;
	}

	public boolean isBusinessInteractionCancelling() {
		Object isBICancelling = getUserData("BI_CANCELLING_INPROGRESS");
		if (isBICancelling != null) {
			return (Boolean) isBICancelling;
		}
		return false;
	}

	public HttpServletRequest getRequest() {
		// Null after a begin from a principal or subject, because initSecurityContext stores
		// whatever request it receives.
		return request;
	}

}
