/*
 * Sends activity-assignment and activity-ready events through the notification service and checks
 * the e-mails that an in-process Wiser SMTP server receives. The one-time setup starts the test
 * server and binds Wiser to a free port. It then rebinds the JNDI mail session to that port and
 * adds three users to the identity store, one of them without an e-mail address. Each notification
 * runs inside Subject.doAs with a user environment begun on a proxy HTTP request, whose server
 * name and port feed the link in the mail. Both tests share the one Wiser instance and its growing
 * list of received messages.
 */
package oracle.communications.inventory.api.framework.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.security.PrivilegedExceptionAction;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.naming.InitialContext;
import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.framework.event.notification.EventFactory;
import oracle.communications.inventory.api.framework.event.notification.NotificationServiceFactory;
import oracle.communications.inventory.api.framework.security.IdStoreFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.platform.util.Utils;
import oracle.security.idm.IdentityStore;

import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.wiser.Wiser;
import org.subethamail.wiser.WiserMessage;

import weblogic.security.principal.WLSUserImpl;

/**
 * Activity e-mail notifications, sent in a user environment of a request to an SMTP server on this machine.
 */
public class NotificationTest {

    /**
     * There is one server for the whole class, and its message list accumulates across tests, so
     * the second test compares counts taken before and after.
     */
    static final Wiser smtp = new Wiser();

    @BeforeClass
    public static void startWithAnSmtpServer() throws Exception {
        TestServer.start();
        int port;
        // Opening and closing a socket on port 0 asks the operating system for a free port number,
        // which Wiser then binds.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        smtp.setHostname("localhost");
        smtp.setPort(port);
        smtp.start();
        InitialContext context = Utils.getInitialContext();
        Properties mail = new Properties();
        // The properties of the session already bound in JNDI are copied, so only the port,
        // credentials and SSL setting set below differ.
        mail.putAll(((Session) context.lookup("mail/InventoryMailSession")).getProperties());
        mail.setProperty("mail.smtp.port", String.valueOf(port));
        mail.setProperty("mail.user", "inventory");
        mail.setProperty("mail.password", "secret");
        mail.setProperty("mail.smtp.ssl.enable", "false");
        // rebind replaces the existing binding, so later lookups of this name by the notification
        // code return the session aimed at Wiser.
        context.rebind("mail/InventoryMailSession", Session.getInstance(mail));
        IdentityStore store = IdStoreFactory.getIdStoreInstance();
        store.addUser("alice", "alice@example.com", "Alice Smith");
        store.addUser("bob", "bob@example.com", "Bob Jones");
        // This user has no e-mail address, and sendsNothingToAUserWithoutAnAddress relies on that.
        store.addUser("carol", null, "Carol");
    }

    /** A stand-in of the given type whose methods answer from the map, by name. */
    static <T> T answering(Class<T> type, final Map<String, Object> answers) {
        // A method whose name is not in the map returns null, and for a primitive return type the
        // proxy then throws NullPointerException. Overloads share one answer because only the name
        // is matched.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                return answers.get(method.getName());
            }
        }));
    }

    /**
     * Builds a proxy request with the given user as principal and notifies the event as that user.
     * The environment is ended in finally even if notifyEvent throws.
     */
    static void notifyAs(String user, final InventoryEvent event) throws Exception {
        Map<String, Object> session = new HashMap<String, Object>();
        session.put("getId", "S1");
        // isNew and getServerPort return primitives, so both must be in their maps or the proxy
        // call would throw.
        session.put("isNew", false);
        final Map<String, Object> request = new HashMap<String, Object>();
        request.put("getUserPrincipal", new WLSUserImpl(user));
        request.put("getSession", answering(HttpSession.class, session));
        request.put("getServerName", "inventory.example.com");
        request.put("getServerPort", 7001);
        request.put("getLocale", Locale.ENGLISH);
        // doAs runs the action under TestServer's subject for the same user, so code reading the
        // current subject and code reading the request principal agree.
        Subject.doAs(TestServer.subject(user), new PrivilegedExceptionAction<Void>() {
            public Void run() {
                UserEnvironment environment = UserEnvironmentFactory.newUserEnvironment();
                environment.begin(answering(HttpServletRequest.class, request));
                try {
                    NotificationServiceFactory.getNotificationService().notifyEvent(event);
                } finally {
                    environment.end();
                }
                return null;
            }
        });
    }

    @Test
    public void mailsActivityAssignmentsAndReadinessWithTheFilledTemplate() throws Exception {
        // In the assertions the first name is the recipient and the second the sender. The work
        // order name holds angle brackets to check that they are HTML-escaped in the body.
        notifyAs("bob", EventFactory.newActivityAssignmentEvent("alice", "bob", "Splice fibre", "WO-1 <east>", "2026-12-12",
                "2026-12-13", "WorkOrder-1", "Activity-2"));
        notifyAs("alice", EventFactory.newActivityReadyEvent("bob", "alice", "Test port", "WO-2", "2026-12-14",
                "2026-12-15", "WorkOrder-2", "Activity-3"));
        // Messages are checked by index on the assumption that they arrive in the order they were
        // sent, assignment first.
        List<WiserMessage> messages = smtp.getMessages();
        assertEquals(2, messages.size());
        MimeMessage assignment = messages.get(0).getMimeMessage();
        assertEquals("alice@example.com", messages.get(0).getEnvelopeReceiver());
        assertEquals("bob@example.com", assignment.getFrom()[0].toString());
        assertEquals("An activity has been assigned to you", assignment.getSubject());
        String body = (String) assignment.getContent();
        assertTrue(body, body.contains("Alice Smith,<br /><br />An Activity named<strong> \"Splice fibre\"</strong> from "
                + "Engineering Work Order <strong>\"WO-1 &lt;east&gt;\"</strong> has been assigned to you."));
        // The link joins the request's server name and port with the event's last two arguments,
        // as workOrder and objectId.
        assertTrue(body, body.contains("<strong>2026-12-13</strong>") && body.contains("href=\"http://inventory.example.com:7001/Inventory/faces/adf.task-flow?adf.tfId=MasterFlow&adf.tfDoc=/WEB-INF/MasterFlow.xml&objectId=Activity-2&entity=Activity&workOrder=WorkOrder-1\""));
        assertEquals("bob@example.com", messages.get(1).getEnvelopeReceiver());
        assertEquals("An activity is ready for action", messages.get(1).getMimeMessage().getSubject());
        assertTrue(((String) messages.get(1).getMimeMessage().getContent()).contains("Test port"));
    }

    @Test
    public void sendsNothingToAUserWithoutAnAddress() throws Exception {
        // The count is taken first because the other test may already have sent messages to the
        // shared server.
        int sent = smtp.getMessages().size();
        notifyAs("bob", EventFactory.newActivityAssignmentEvent("carol", "bob", "Splice fibre", "WO-1", "2026-12-12",
                "2026-12-13", "WorkOrder-1", "Activity-2"));
        // An unchanged count means no mail went out for a recipient without an address, and no
        // exception escaped notifyAs.
        assertEquals(sent, smtp.getMessages().size());
    }
}
