/*
 * Starts and stops a WebLogic server in-process and checks the order of the application lifecycle
 * listener's phases and a custom servlet context listener's calls. The lifecycle listener's
 * "Called ..." log lines and the custom listener's entries land in one shared list, so it shows
 * how preStart, the custom start, postStart, preStop and the custom stop interleave. Between start
 * and stop a user environment is begun on a subject to check the bound environment works.
 */
package oracle.communications.inventory.api.framework.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import javax.naming.NameNotFoundException;
import javax.security.auth.Subject;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.platform.util.Utils;

import org.apache.log4j.Logger;
import org.junit.Test;

import weblogic.Server;
import weblogic.security.principal.WLSUserImpl;

/**
 * The start as WebLogic runs it: the lifecycle listener around the web application's listeners.
 */
public class StartTest {

    /**
     * The list is static because the server creates CustomListener from its class name, and the
     * log recorder writes to the same list.
     */
    static final List<String> calls = new ArrayList<String>();

    /** A custom context listener, as named by inv.customContextListener. */
    public static class CustomListener implements ServletContextListener {
        public void contextInitialized(ServletContextEvent event) {
            try {
                // On success the entry also gives the simple class name of what is bound under
                // inv/UserEnvironment; a numbered $ProxyN name is normalised in the assertion.
                calls.add("custom started, " + Utils.getInitialContext().lookup("inv/UserEnvironment").getClass().getSimpleName());
            } catch (Exception e) {
                // The failure is recorded instead of thrown, so a missing binding shows up as a
                // mismatched list rather than a failed start.
                calls.add("custom started without the UserEnvironment: " + e);
            }
        }

        public void contextDestroyed(ServletContextEvent event) {
            calls.add("custom stopped");
        }
    }

    @Test
    public void runsTheLifecycleAroundTheWebApplication() throws Exception {
        // For a message such as "Called preStart ..." the mapping yields its second word,
        // preStart; any message not starting with "Called " maps to null.
        TestServer.record(Logger.getLogger(InventoryApplicationLifeCycleEventListener.class), calls,
                event -> event.getRenderedMessage().startsWith("Called ") ? event.getRenderedMessage().split(" ")[1] : null);
        // Set in memory before the server starts so that the start picks it up.
        SystemConfig.getInstance().getConfig().setProperty("inv.customContextListener", CustomListener.class.getName());

        Server server = new Server(0);
        server.start();
        // The custom listener must run after preStart and before postStart, and
        // inv/UserEnvironment must already be bound by then.
        assertEquals("[preStart, custom started, $Proxy, postStart]", calls.toString().replaceAll("\\$Proxy\\d+", "\\$Proxy"));

        UserEnvironment environment = UserEnvironmentFactory.newUserEnvironment();
        Subject subject = new Subject();
        subject.getPrincipals().add(new WLSUserImpl("alice"));
        environment.begin(subject);
        assertEquals("alice", UserEnvironmentFactory.getUserEnvironment().getUserName());
        environment.end();

        server.stop();
        // subList skips three entries: preStart, the single custom start string (whose comma makes
        // it look like two), and postStart.
        assertEquals("[preStop, custom stopped]", calls.subList(3, calls.size()).toString());
        // After stop the binding must be gone; only NameNotFoundException counts as success, and
        // any other exception fails the test.
        try {
            Utils.getInitialContext().lookup("inv/UserEnvironment");
            fail("unbound at preStop");
        } catch (NameNotFoundException expected) {
        }
    }
}
