/*
 * Marks write access with one shared instance built at class load; any two WritePermission objects
 * are equal and share one hash code.
 */
package oracle.communications.inventory.api.framework.security;

import java.security.acl.Permission;

public class WritePermission implements Permission {

	private static WritePermission singleton;

	static {
		singleton = new WritePermission();
	}

	public boolean equals(Object other) {
		return other instanceof WritePermission;
	}

	public int hashCode() {
		return WritePermission.class.hashCode();
	}

	public String toString() {
		return "write";
	}

	public static final WritePermission getInstance() {
		return singleton;
	}
}
