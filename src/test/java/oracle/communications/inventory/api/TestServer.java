package oracle.communications.inventory.api;

import java.security.Principal;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import javax.security.auth.Subject;

import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.util.Utils;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.policystore.PolicyStore;
import weblogic.Server;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * The shipped start, once per test JVM, and users of the sign-in stand-in.
 */
public final class TestServer {

    private static Server server;

    /**
     * Synchronized with the null check, so every test class in the JVM shares one server.
     */
    public static synchronized Server start() throws Exception {
        if (server == null) {
            // Set before the server is built and started, so it is in place for anything that
            // reads it during start.
            System.setProperty("eclipselink.ddl-generation", "create-tables");
            server = new Server(0);
            server.start();
        }
        return server;
    }

    /** A signed-in user: its WebLogic user principal and group principals. */
    public static Subject subject(String user, String... groups) {
        // The user principal first, then one group principal per name; no groups gives the user
        // only.
        Subject subject = new Subject();
        subject.getPrincipals().add(new WLSUserImpl(user));
        for (String group : groups) {
            subject.getPrincipals().add(new WLSGroupImpl(group));
        }
        return subject;
    }

    /** Makes the principal a member of the application role of the start's application. */
    public static void grantRole(String role, Principal member) throws Exception {
        ((PolicyStore) JpsContextFactory.getContextFactory().getContext().getServiceInstance(PolicyStore.class))
                .getApplicationPolicy("inventory").addAppRoleMember(role, member);
    }

    /** Runs the action as the subject, in a user environment begun for it. */
    public static <T> T asUser(final Subject subject, final Callable<T> action) throws Exception {
        try {
            return Subject.doAs(subject, new PrivilegedExceptionAction<T>() {
                public T run() throws Exception {
                    // Begun inside doAs so the environment is started for the subject; the finally
                    // ends it even when the action throws.
                    UserEnvironment environment = Utils.startUserEnvironment(subject);
                    try {
                        return action.call();
                    } finally {
                        Utils.endUserEnvironment(environment);
                    }
                }
            });
        } catch (PrivilegedActionException e) {
            // Unwraps the action's checked exception, so callers see it rather than the wrapper.
            throw e.getException();
        }
    }

    /** Adds to the list what the logger's events give as, leaving out those it gives null for. */
    public static void record(Logger logger, final List<String> into, final Function<LoggingEvent, String> as) {
        // Each call adds another appender to the logger; none is removed here.
        logger.addAppender(new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                String text = as.apply(event);
                if (text != null) {
                    into.add(text);
                }
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        });
    }
}
