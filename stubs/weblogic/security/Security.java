/* Stand-in for WebLogic's security service: the Subject of the current access control context (Subject.doAs), else the anonymous one. */
package weblogic.security;

import java.security.AccessController;

import javax.security.auth.Subject;

public class Security {

    public static Subject getCurrentSubject() {
        Subject subject = Subject.getSubject(AccessController.getContext());
        return subject != null ? subject : SubjectUtils.getAnonymousUser();
    }
}
