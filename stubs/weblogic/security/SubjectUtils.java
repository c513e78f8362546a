/* Stand-in for WebLogic's subject helpers: the user is the Subject's WLSUser principal, its groups are its WLSGroup principals. */
package weblogic.security;

import java.security.Principal;

import javax.security.auth.Subject;

import weblogic.security.spi.WLSGroup;
import weblogic.security.spi.WLSUser;

public class SubjectUtils {

    public static final String ANONYMOUS = "<anonymous>";

    public static String getUsername(Subject subject) {
        Principal user = getUserPrincipal(subject);
        return user != null ? user.getName() : ANONYMOUS;
    }

    public static Subject getAnonymousUser() {
        return new Subject();
    }

    public static Principal getUserPrincipal(Subject subject) {
        for (WLSUser user : subject.getPrincipals(WLSUser.class)) {
            return user;
        }
        return null;
    }

    public static boolean isUserInGroup(Subject subject, String groupName) {
        for (WLSGroup group : subject.getPrincipals(WLSGroup.class)) {
            if (group.getName().equals(groupName)) {
                return true;
            }
        }
        return false;
    }
}
