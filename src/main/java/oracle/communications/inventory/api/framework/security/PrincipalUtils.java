package oracle.communications.inventory.api.framework.security;

import java.lang.reflect.Constructor;
import java.security.Principal;

/**
 * Principal utilities.
 */
public class PrincipalUtils {

    public static final String APPSERVER_OC4J = "OC4J";
    public static final String APPSERVER_WEBLOGIC = "WEBLOGIC";
    private static final String OC4J_USER_CLASS = "oracle.j2ee.connector.InitiatingPrincipal";
    private static final String WL_USER_CLASS = "weblogic.security.principal.WLSUserImpl";
    private static final String OC4J_GROUP_CLASS = "oracle.j2ee.connector.InitiatingGroup";
    private static final String WL_GROUP_CLASS = "weblogic.security.principal.WLSGroupImpl";
    /**
     * WebLogic applies unless the system property below selects OC4J.
     */
    private static String appServer = APPSERVER_WEBLOGIC;

    // Set the application server name from the system property.
    static {
        // Read once at class load and compared case-insensitively, so "oc4j" selects OC4J. Absent
        // or unrecognised values keep WebLogic.
        String appServerName = System.getProperty("metasolv.appserver");
        if (appServerName != null &&
            (appServerName.equalsIgnoreCase(APPSERVER_OC4J) ||
             appServerName.equalsIgnoreCase(APPSERVER_WEBLOGIC)))
            appServer = appServerName.equalsIgnoreCase(APPSERVER_OC4J) ? APPSERVER_OC4J : APPSERVER_WEBLOGIC;
    }

    /**
     * Creates a user.
     * @param name The user name.
     * @return {@link Principal}.
     */
    public static Principal createUser(String name) {
        Principal user = null;
        // appServer is always one of the two constants, so exactly one branch runs.
        if (appServer.equals(APPSERVER_WEBLOGIC)) {
            user = createPrincipalObject(WL_USER_CLASS, name);
        } else if (appServer.equals(APPSERVER_OC4J)) {
            user = createPrincipalObject(OC4J_USER_CLASS, name);
        }
        return user;

    }

    /**
     * Creates a group.
     * @param name The group name.
     * @return {@link Principal}
     */
    public static Principal createGroup(String name) {
        Principal group = null;
        if (appServer.equals(APPSERVER_WEBLOGIC)) {
            group = createPrincipalObject(WL_GROUP_CLASS, name);
        } else if (appServer.equals(APPSERVER_OC4J)) {
            group = createPrincipalObject(OC4J_GROUP_CLASS, name);
        }
        return group;

    }

    /**
     * Creates specific JAAS Principal object.
     *
     * @param className The name of the JAAS Principal to be instantiated.
     * @param arg Principal name.
     * @return Principal object or null.
     */
    private static Principal createPrincipalObject(String className, String arg) {

        Principal principalObject = null;
        Class classObject;
        Class[] argClass = new Class[1];
        // The constructor is looked up by the argument's runtime class, String. The class must
        // have a public String constructor, and a null name throws NullPointerException here,
        // outside the try.
        argClass[0] = arg.getClass();
        Object[] consArg = new Object[1];
        consArg[0] = arg;

        // Any failure, whether the class is missing, has no such constructor or its constructor
        // throws, prints the stack trace and returns null.
        try {
            // Get the class. This might raise a class loading exception.
            classObject = Class.forName(className);

            // Get the constructor. This might raise a security exception.
            Constructor principalConstructor =
                classObject.getConstructor(argClass);

            // Instantiate the Principal object. This might raise several exceptions.
            principalObject = (Principal)principalConstructor.newInstance(consArg);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Return either a valid object or null.
        return principalObject;
    }

    /**
     * Checks the type of the given Principal class.
     * @param principalObject The Principal class for which to check the class type.
     * @return {@code true} if the Principal is a User.
     */
    public static boolean isUser(Principal principalObject) {

        // Only the exact configured class counts, so subclasses are not recognised. The class is
        // looked up on every call.
        Class principalClass = principalObject.getClass();
        String className = null;
        Class classObj = null;

        if (appServer.equals(APPSERVER_WEBLOGIC)) {
            className = WL_USER_CLASS;
        } else if (appServer.equals(APPSERVER_OC4J)) {
            className = OC4J_USER_CLASS;
        }

        try {
            classObj = Class.forName(className);
        } catch (Exception e) {
            // Just in case the class cannot be found.
            e.printStackTrace();
            // If the configured class cannot be loaded, no principal counts as a user.
            return false;
        }

        return classObj.equals(principalClass);
    }

    /**
     * Checks the type of the given Principal class.
     * 
     * @param principalObject The Principal class for which to check the class type.
     * @return {@code true} if the Principal is a Group.
     */
    public static boolean isGroup(Principal principalObject) {

        Class principalClass = principalObject.getClass();
        String className = null;
        Class classObj = null;

        if (appServer.equals(APPSERVER_WEBLOGIC)) {
            className = WL_GROUP_CLASS;
        } else if (appServer.equals(APPSERVER_OC4J)) {
            className = OC4J_GROUP_CLASS;
        }

        try {
            classObj = Class.forName(className);
        } catch (Exception e) {
            // Just in case the class cannot be found.
            e.printStackTrace();
            // If the configured class cannot be loaded, no principal counts as a group.
            return false;
        }

        return classObj.equals(principalClass);
    }

    /**
     * Roles do not depend on the configured application server.
     */
    public static Principal createRole(String name) {
        return new Role(name);
    }
}
