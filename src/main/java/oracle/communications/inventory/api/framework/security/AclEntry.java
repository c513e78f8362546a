/*
 * Holds one principal, an allow-or-deny flag and an ordered permission list for a single access
 * rule. AclParser builds these entries for an Acl, whose checkPermission casts each entry to this
 * class and scans isNegative() and permissions(). toString writes the rule syntax that AclParser
 * reads.
 */
package oracle.communications.inventory.api.framework.security;

import java.security.Principal;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Simple implementation of the java.security.acl.AclEntry interface.
 */
public class AclEntry implements java.security.acl.AclEntry {
    
    private Principal principal = null;
    /**
     * Entries allow by default; setNegativePermissions is the only way to turn this into a deny,
     * and nothing turns it back.
     */
    private boolean deny = false;
    /**
     * An ArrayList keeps scan order and allows duplicates, so addPermission returns true for a
     * repeat and removePermission drops only the first match.
     */
    private Collection<Permission> permissions = new ArrayList<Permission> ();
    
    /**
     * Constructor.
     * @param principal The Principal of this AclEntry.
     */
    public AclEntry(Principal principal) {
        this.principal = principal;
    }
    
    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#addPermission(java.security.acl.Permission)
     */
    public boolean addPermission(Permission permission) {
        return permissions.add(permission);
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#checkPermission(java.security.acl.Permission)
     */
    public boolean checkPermission(Permission permission) {
        return permissions.contains(permission);
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#clone()
     */
    public Object clone() {
        AclEntry copy = new AclEntry(this.principal);
        copy.deny = this.deny;
        // Copying the list keeps later changes to the copy's permissions out of this entry; the
        // principal and the permission objects stay shared.
        copy.permissions = new ArrayList<Permission> (this.permissions); 
        return copy;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#getPrincipal()
     */
    public Principal getPrincipal() {
        return principal;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#isNegative()
     */
    public boolean isNegative() {
        return deny;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#permissions()
     */
    public Enumeration<Permission> permissions() {
        return new Enumeration<Permission>() {
            Iterator<Permission> iterator;
            { this.iterator = permissions.iterator(); }
            public boolean hasMoreElements() {
                return iterator.hasNext();
            }
            public Permission nextElement() {
                return iterator.next();
            }
        };
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#removePermission(java.security.acl.Permission)
     */
    public boolean removePermission(Permission permission) {
        return permissions.remove(permission);
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#setNegativePermissions()
     */
    public void setNegativePermissions() {
        deny = true;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.AclEntry#setPrincipal(java.security.Principal)
     */
    public boolean setPrincipal(Principal principal) {
        // The principal can only be set when none was given to the constructor; otherwise the call
        // returns false and leaves it unchanged.
        if (this.principal == null) {
            this.principal = principal;
            return true;
        }
        return false;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append((deny) ? "deny" : "allow");
        buf.append(' ');
        // Only a one-sided permission set gets a prefix: a deny entry holding just read for role
        // manager prints as deny r=roles[manager], while holding both or neither prints no r= or
        // w=.
        if (permissions.contains(ReadPermission.getInstance()) && !permissions.contains(WritePermission.getInstance())) {
            buf.append('r');
            buf.append('=');
        } else if (permissions.contains(WritePermission.getInstance()) && !permissions.contains(ReadPermission.getInstance())) {
            buf.append('w');
            buf.append('=');
        }
        // Role principals are wrapped in roles[...], which AclParser turns back into Role objects,
        // while any other principal prints as its bare name.
        if (principal instanceof Role) {
            buf.append("roles");
            buf.append('[');
            buf.append(principal.getName());
            buf.append(']');
        } else {
            buf.append(principal.getName());
        }
        return buf.toString();
    }

}
