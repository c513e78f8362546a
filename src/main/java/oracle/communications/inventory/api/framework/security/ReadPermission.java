/*
 * Represents read access as one shared instance.
 */
package oracle.communications.inventory.api.framework.security;

import java.security.acl.Permission;

/**
 * Singleton implementation of the java.security.acl.Permission interface for read access.
 */
public class ReadPermission implements Permission {
    
    private static ReadPermission singleton = new ReadPermission();
    
    /**
     * Equality is by type alone and hashCode is fixed per class, so any ReadPermission matches in
     * the list lookups of AclEntry and Acl.
     */
    public boolean equals(Object other) {
        return other instanceof ReadPermission;
    }
    
    public int hashCode() {
        return ReadPermission.class.hashCode();
    }
    
    public String toString() {
        return "read";
    }
    
    public static final ReadPermission getInstance() {
        return singleton;
    }
}
