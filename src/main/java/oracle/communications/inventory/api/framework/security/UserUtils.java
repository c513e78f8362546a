/*
 * Static helpers that look up users, their email, profile, display name and application roles in
 * the identity store and the application policy store. Identity-store lookups build a name filter,
 * turn each "*" into the store's own wildcard, run the search and read the last hit. Policy-store
 * lookups fetch the policy of the running application as a privileged action and scan its role
 * members. Each method catches its own failures, so callers get an empty list, null or the plain
 * user name instead of an exception.
 */
package oracle.communications.inventory.api.framework.security;

import java.security.AccessController;
import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.util.AppServerPortUtil;
import oracle.communications.inventory.api.util.Utils;
import oracle.security.idm.IMException;
import oracle.security.idm.IdentityStore;
import oracle.security.idm.RoleManager;
import oracle.security.idm.SearchParameters;
import oracle.security.idm.SearchResponse;
import oracle.security.idm.SimpleSearchFilter;
import oracle.security.idm.User;
import oracle.security.idm.UserProfile;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.policystore.ApplicationPolicy;
import oracle.security.jps.service.policystore.PolicyStore;
import oracle.security.jps.service.policystore.PolicyStoreException;
import oracle.security.jps.service.policystore.info.AppRoleEntry;
import oracle.security.jps.service.policystore.info.RoleMemberEntry;

import weblogic.security.spi.WLSUser;

public class UserUtils {
	/**
	 * Finds the role first, then walks every user in the store and keeps the names the role
	 * manager reports as granted that role; if a step throws, the trace is printed and the list
	 * built so far is returned.
	 */
	public static List<String> getAllUimUsers() {
		List<String> uimUserList = new ArrayList<String>();
		IdentityStore store = IdStoreFactory.getIdStoreInstance();
		oracle.security.idm.Role uimUserRole = null;
		try {
			SimpleSearchFilter roleNameSearchFilter = store.getSimpleSearchFilter("ROLE_NAME", 1, null);
			String roleNamePattern = "uim-users";
			roleNameSearchFilter.setValue(replaceWildCardChar(roleNamePattern, roleNameSearchFilter.getWildCardChar()));

			// search type 3: roles
			SearchParameters sp = new SearchParameters(roleNameSearchFilter, 3);
			SearchResponse sr = store.search(sp);
			if (null != sr) {
				while (sr.hasNext()) {
					// When the search yields several roles, only the last one is checked below.
					uimUserRole = (oracle.security.idm.Role) sr.next();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			SimpleSearchFilter userNameSearchFilter = store.getSimpleSearchFilter("USER_NAME", 1, null);
			// A lone "*" matches every user name once it becomes the store's wildcard.
			String userNamePattern = "*";
			userNameSearchFilter.setValue(replaceWildCardChar(userNamePattern, userNameSearchFilter.getWildCardChar()));

			// search type 2: users
			SearchParameters sp = new SearchParameters(userNameSearchFilter, 2);
			SearchResponse sr = store.search(sp);
			if (null != sr) {
				while (sr.hasNext()) {
					User user = (User) sr.next();
					RoleManager roleManager = store.getRoleManager();
					// The grant is checked on the user's principal, and that principal's name is
					// what the list receives.
					if (roleManager.isGranted(uimUserRole, user.getPrincipal())) {
						uimUserList.add(user.getPrincipal().getName());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return uimUserList;
	}

	/**
	 * A name without "*" is searched as is; returns the business email of the last matching user,
	 * or null when nothing matches or the lookup throws.
	 */
	public static String getUserEmail(String userName) {
		String userEmail = null;
		IdentityStore store = IdStoreFactory.getIdStoreInstance();
		try {
			SimpleSearchFilter userNameSearchFilter = store.getSimpleSearchFilter("USER_NAME", 1, null);
			userNameSearchFilter.setValue(replaceWildCardChar(userName, userNameSearchFilter.getWildCardChar()));

			SearchParameters sp = new SearchParameters(userNameSearchFilter, 2);
			SearchResponse sr = store.search(sp);
			User user = null;
			if (null != sr) {
				while (sr.hasNext()) {
					user = (User) sr.next();
				}
				if (null != user) {
					userEmail = user.getUserProfile().getBusinessEmail();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return userEmail;
	}

	/**
	 * Same search as getUserEmail but returns the whole profile; exceptions are dropped, leaving
	 * null.
	 */
	public static UserProfile getUserProfile(String userName) {
		UserProfile userProfile = null;
		IdentityStore store = IdStoreFactory.getIdStoreInstance();
		try {
			SimpleSearchFilter userNameSearchFilter = store.getSimpleSearchFilter("USER_NAME", 1, null);
			userNameSearchFilter.setValue(replaceWildCardChar(userName, userNameSearchFilter.getWildCardChar()));

			SearchParameters sp = new SearchParameters(userNameSearchFilter, 2);
			SearchResponse sr = store.search(sp);
			User user = null;
			if (null != sr) {
				while (sr.hasNext()) {
					user = (User) sr.next();
				}
				if (null != user) {
					userProfile = user.getUserProfile();
				}
			}
		} catch (Exception ex) {
		}
		return userProfile;
	}

	/*
	 * return user list for the given Role name
	 */
	public static List<String> getUsers(String roleName) {
		// Holds the members of the given application role; it stays empty when roleName is null or
		// the policy or role lookup fails.
		List<String> userList = new ArrayList<String>();
		try {
			if (null != roleName) {
				// Get the default context factory.
				JpsContextFactory ctxf = JpsContextFactory.getContextFactory();
				JpsContext ctx = ctxf.getContext();
				final PolicyStore ps = (PolicyStore) ctx.getServiceInstance(PolicyStore.class);
				final String appId = AppServerPortUtil.getApplicationName();
				ApplicationPolicy policy = null;
				try {
					// A PrivilegedActionException leaves policy null, which skips the member
					// lookup below.
					policy = AccessController.doPrivileged(new PrivilegedExceptionAction<ApplicationPolicy>() {
						public ApplicationPolicy run() throws PolicyStoreException {
							return ps.getApplicationPolicy(appId);
						}
					}, null);
				} catch (PrivilegedActionException privex) {
				}
				List<Principal> principals = null;
				try {
					if (null != policy) {
						principals = policy.getAppRolesMembers(roleName);
					}

				} catch (JpsException e) {
				}
				if (!Utils.isEmpty(principals)) {
					for (Principal pri : principals) {
						// Principals of any other type are left out, so only user names are
						// returned.
						if (pri instanceof WLSUser) {
							userList.add(pri.getName());
						}
					}
				}
			}
		} catch (JpsException e) {
		}
		return userList;
	}

	/**
	 * Replaces every "*" with the store's wildcard; a null pattern throws, which the callers'
	 * catch blocks absorb.
	 */
	private static String replaceWildCardChar(String pattern, String idmWildCard) {
		return pattern.replace("*", idmWildCard);
	}

	/**
	 * Falls back to the given name when there is no profile, its display name is blank, or reading
	 * it throws IMException.
	 */
	public static String getDisplayName(String userName) {
		UserProfile userProfile = UserUtils.getUserProfile(userName);
		try {
			if (null == userProfile || Utils.isBlank(userProfile.getDisplayName())) {
				return userName;
			} else {
				return userProfile.getDisplayName();
			}
		} catch (IMException e) {
			return userName;
		}
	}

	/*
	 * return the application role names granted to the given user
	 */
	public static List<String> getAllUserRoles(String userName) {
		// Gets a role name once for each member entry under that role whose principal name equals
		// userName exactly, so a user listed twice under one role yields it twice.
		List<String> roles = new ArrayList<String>();
		try {
			if (null != userName) {
				// Get the default context factory.
				JpsContextFactory ctxf = JpsContextFactory.getContextFactory();
				JpsContext ctx = ctxf.getContext();
				final PolicyStore ps = (PolicyStore) ctx.getServiceInstance(PolicyStore.class);
				final String appId = AppServerPortUtil.getApplicationName();
				ApplicationPolicy policy = null;
				try {
					// Same privileged fetch as in getUsers; on failure policy stays null and the
					// list comes back empty.
					policy = AccessController.doPrivileged(new PrivilegedExceptionAction<ApplicationPolicy>() {
						public ApplicationPolicy run() throws PolicyStoreException {
							return ps.getApplicationPolicy(appId);
						}
					}, null);
				} catch (PrivilegedActionException privex) {
				}
				try {
					if (null != policy) {
						List<AppRoleEntry> appRoleEntry = policy.getAllAppRoleEntries();
						for (int i = 0; i < appRoleEntry.size(); i++) {
							AppRoleEntry entry = appRoleEntry.get(i);
							List<RoleMemberEntry> memberEntries = entry.getMemberEntries();
							for (int j = 0; j < memberEntries.size(); j++) {
								if (memberEntries.get(j).getPrincipal().getName().equals(userName)) {
									String role = entry.getName();
									roles.add(role);
								}
							}

						}
					}
				} catch (JpsException e) {
				}
			}
		} catch (JpsException e) {
		}
		return roles;
	}
}
