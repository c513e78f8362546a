/* Stand-in for the JDK's java.security.acl package, removed after JDK 13; loaded from the boot class path. */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

/**
 * Declares two of the JDK AclEntry's methods; addPermission, checkPermission and the others are
 * absent.
 */
public interface AclEntry extends Cloneable {

    Principal getPrincipal();

    Enumeration<Permission> permissions();
}
