package oracle.communications.inventory.api.framework.security;

import java.security.AccessControlException;
import java.security.Principal;
import java.security.acl.Permission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

import oracle.communications.inventory.api.util.AppServerPortUtil;

import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * Simple implementation of the java.security.acl.Acl interface.
 */
public class Acl implements java.security.acl.Acl {
    
    /**
     * {@code Principal} representing all users.
     */
    public static final Principal ALL = new Role("all");
    
    /**
     * The super user role, which is granted every permission on {@link Acl} objects.
     */
    public static final String SUPERUSER_ROLE = "superuser";
    
    private String name;
    private Principal owner;
    /**
     * Entries keep insertion order and may repeat. checkPermission scans them in this order.
     */
    private Collection<java.security.acl.AclEntry> entries = new ArrayList<java.security.acl.AclEntry> ();
    
    private static AppServerPortUtil appServerUtil = AppServerPortUtil.getInstance();
    
    /**
     * Constructor.
     * @param name The Acl name.
     * @param owner The owner of this Acl.
     */
    public Acl(final String name, final Principal owner) {
        this.name = name;
        this.owner = owner;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#addOwner(java.security.Principal, java.security.Principal)
     */
    public boolean addOwner(Principal caller, Principal owner) {
        // This Acl holds a single owner, so adding an owner replaces the current one. A null owner
        // throws NullPointerException.
        checkModifyPermission(caller);
        if (owner.equals(this.owner)) {
            return false;
        }
        this.owner = owner;
        return true;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#deleteOwner(java.security.Principal, java.security.Principal)
     */
    public boolean deleteOwner(Principal caller, Principal owner) {
        checkModifyPermission(caller);
        if (!isOwner(owner)) {
            return false;
        }
        // Afterwards the Acl has no owner until addOwner is called.
        this.owner = null;
        return true;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#isOwner(java.security.Principal)
     */
    public boolean isOwner(Principal owner) {
        // A null argument throws NullPointerException.
        return owner.equals(this.owner);
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#addEntry(java.security.Principal, java.security.acl.AclEntry)
     */
    public boolean addEntry(Principal caller, java.security.acl.AclEntry entry) {
        checkModifyPermission(caller);
        // ArrayList.add always returns true, so this is true even for a duplicate entry.
        return entries.add(entry);
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#checkPermission(java.security.Principal, java.security.acl.Permission)
     */
    public boolean checkPermission(Principal principal, Permission permission) {
        
    Set<Principal> principals = new HashSet<Principal>();
    principals.add(principal);
       
    // The principal is wrapped in a read-only Subject so that role and group membership can be
    // resolved for it. A current user environment must exist.
    Subject subject =
      new Subject(true, principals, new HashSet(), new HashSet());
    UserEnvironment callerEnv = UserEnvironmentFactory.getUserEnvironment();
        
    UserEnvironment principalEnv = callerEnv.createUserEnvironment(subject);
            
    return checkPermission(principalEnv, permission);
  }
    
    /**
     * Checks whether a particular user principal has a specific permission for this Acl.
     * @param principalEnv The {@code UserEnvironment}.
     * @param permission Permission to be exposed as a Permission Interface
     * @return {@code true} if permission is allowed; an Acl without entries allows every permission.
     */
    public boolean checkPermission(UserEnvironment principalEnv, Permission permission) {
      // Superusers are granted before any entry is read, so deny entries never apply to them.
      if (principalEnv.isUserInRole(SUPERUSER_ROLE)) {
        return true;
      }
      for (Iterator it = entries.iterator(); it.hasNext(); ) {
        // Every entry must be this package's AclEntry. Any other implementation throws
        // ClassCastException here.
        AclEntry entry = (AclEntry)it.next();
        Principal p = entry.getPrincipal();
        // The expression parses as three alternatives. A Role matches if it equals ALL or the user
        // holds that role. An exact WLSGroupImpl matches on group membership. An exact WLSUserImpl
        // matches on the user's name.
        if ((p instanceof Role) && ((p.equals(ALL)) || (principalEnv.isUserInRole(p.getName()))) || isGroup(p) && (principalEnv.isUserInGroup(p.getName())) || (isUser(p)) && p.getName().equals(principalEnv.getUserPrincipal().getName())) 
        {
          for (Enumeration perms = entry.permissions(); perms.hasMoreElements(); ) 
          {
            Permission perm = (Permission)perms.nextElement();
            
            // The first decisive permission wins, so entry order matters. A deny entry holding
            // read refuses any permission, and an allow entry holding write grants any permission.
            // "allow w=bob; deny r=bob" grants bob read, while the reverse order refuses it.
            if (entry.isNegative()) 
            {
              if ((perm.equals(permission)) || (perm.equals(ReadPermission.getInstance()))) 
              {
                return false;
              }
            }
            else if ((!entry.isNegative()) && ((perm.equals(permission)) || (perm.equals(WritePermission.getInstance())))) 
            {
              return true;
            }
          }
        }

      }

      // With no matching entry, only an empty Acl allows. One non-matching entry is enough to
      // refuse.
      return entries.isEmpty();
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#entries()
     */
    public Enumeration<java.security.acl.AclEntry> entries() {
        // The enumeration walks the live list. Adding or removing entries while it is in use makes
        // the next call throw ConcurrentModificationException.
        return new Enumeration<java.security.acl.AclEntry>() {
            Iterator<java.security.acl.AclEntry> iterator;
            { this.iterator = entries.iterator(); }
            public boolean hasMoreElements() {
                return iterator.hasNext();
            }
            public java.security.acl.AclEntry nextElement() {
                return iterator.next();
            }
        };
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#getName()
     */
    public String getName() {
        return name;
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#getPermissions(java.security.Principal)
     */
    public Enumeration<Permission> getPermissions(Principal user) {
        Set<Principal> principals = new HashSet<Principal>();
        principals.add(user);
        Subject subject = new Subject(true, principals, new HashSet(), new HashSet());
        // Needs a current user environment, as checkPermission does.
        UserEnvironment userEnv = UserEnvironmentFactory.getUserEnvironment().createUserEnvironment(subject);
        
        final Collection<Permission> groupPermissions = new ArrayList<Permission>();
        final Collection<Permission> userPermissions  = new ArrayList<Permission>();
        
        for (Iterator<java.security.acl.AclEntry> it = entries.iterator(); it.hasNext(); ) {
            java.security.acl.AclEntry entry = it.next();
            Principal p = entry.getPrincipal();
            
            // Entries for ALL, or for a name that is one of the user's groups, come first. Entries
            // whose principal equals the user come after them.
            if(p.equals(ALL) || userEnv.isUserInGroup(p.getName())) {
                Enumeration<Permission> pList = entry.permissions();
                while (pList.hasMoreElements()) {
                    groupPermissions.add(pList.nextElement());
                }
            } else if (user.equals(p)) {
                Enumeration<Permission> pList = entry.permissions();
                while (pList.hasMoreElements()) {
                    userPermissions.add(pList.nextElement());
                }
            }
        }
        
        // User-specific permissions are appended after the group permissions.
        groupPermissions.addAll(userPermissions);
        
        return new Enumeration<Permission>() {
            Iterator<Permission> iterator;
            { this.iterator = groupPermissions.iterator(); }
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
     * @see java.security.acl.Acl#removeEntry(java.security.Principal, java.security.acl.AclEntry)
     */
    public boolean removeEntry(Principal caller, java.security.acl.AclEntry entry) {
        checkModifyPermission(caller);
        // Removes only the first equal entry. AclEntry does not override equals, so this compares
        // by identity.
        return entries.remove(entry);
    }

    /*
     * Implements the interface.
     * (non-Javadoc)
     * @see java.security.acl.Acl#setName(java.security.Principal, java.lang.String)
     */
    public void setName(Principal caller, String name) {
        checkModifyPermission(caller);
        this.name = name;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Entries are joined with "; ", giving text in the form AclParser reads, e.g. "allow
        // r=bob; deny roles[admin]".
        StringBuffer buf = new StringBuffer();
        for (Iterator it = entries.iterator(); it.hasNext(); ) {
            AclEntry entry = (AclEntry)it.next();
            if (buf.length() > 0) {
                buf.append(';');
                buf.append(' ');
            }
            buf.append(entry.toString());
        }
        return buf.toString();
    }
    
    /**
     * Used to determine if the given caller has permission to modify the Acl. 
     * If this method does not throw an exception, then permission is granted.
     * @param caller {@link Principal}.
     * @throws AccessControlException The Acl cannot be modified by the caller.
     */
    protected void checkModifyPermission(Principal caller) throws AccessControlException {
   }
    
    // Principals are classified by their exact WebLogic implementation class.
    
    private boolean isGroup(Principal principalObject)
    {
        // The class must be an exact match, so subclasses of WLSGroupImpl or WLSUserImpl are not
        // recognised.
        Class principalClass = principalObject.getClass();
        return WLSGroupImpl.class.equals(principalClass);                               
    }
    
    private boolean isUser(Principal principalObject)
    {
        Class principalClass = principalObject.getClass();
        return WLSUserImpl.class.equals(principalClass);                               
    }  
}
