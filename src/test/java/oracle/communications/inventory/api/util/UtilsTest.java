/*
 * Checks the general helpers: argument checks that throw IllegalArgumentException with a given
 * message or a keyed one, date and value comparisons, number and string helpers, and Stopwatch. It
 * also checks that the XML parser factories do not expand external entities. The last test uses
 * the started server's connections, work managers, server and user names, and user environments
 * that carry thread-local data.
 */
package oracle.communications.inventory.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.entity.GadgetDAO;
import oracle.communications.inventory.api.framework.security.UserEnvironment;

import org.junit.Test;

import commonj.work.WorkManager;

/**
 * The general helpers.
 */
public class UtilsTest {

    /**
     * Returns the message of the IllegalArgumentException, or "passed". Any other exception
     * reaches the test and fails it.
     */
    static String refusal(Runnable check) {
        try {
            check.run();
            return "passed";
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }

    @Test
    public void checksValuesWithTheKeyedMessage() {
        // The one-argument forms return a boolean instead of throwing. A value of only blanks
        // counts as blank.
        assertTrue(Utils.checkBlank(" "));
        assertFalse(Utils.checkNull("x"));
        // The cast selects the overload that takes a plain message, which is thrown as given.
        assertEquals("a note", refusal(() -> Utils.checkBlank((Object) "", "a note")));
        // The key resolves to message text, with the argument put in front: "x: the IPv6 address
        // is not valid."
        assertEquals("x: the IPv6 address is not valid.", refusal(() -> Utils.checkNull(null, "ipv6network.invalidAddress", "x")));
        // checkTrue throws when its condition holds.
        assertEquals("y: the IPv6 address is not valid.", refusal(() -> Utils.checkTrue(true, null, "ipv6network.invalidAddress", "y")));
        assertEquals("passed", refusal(() -> Utils.checkBlank("x", "ipv6network.invalidAddress", "x")));
        // With a null log and false as the third argument, the null value is reported by returning
        // true, not by throwing.
        assertTrue(Utils.checkNull(null, (oracle.communications.inventory.api.framework.logging.Log) null, false, "ignored"));
        assertFalse(Utils.checkTrue(false, null, "ignored"));
    }

    @Test
    public void comparesDatesRangesAndNumbers() {
        Date morning = new GregorianCalendar(2026, 5, 1, 8, 0).getTime();
        Date evening = new GregorianCalendar(2026, 5, 1, 20, 0).getTime();
        Date nextDay = new GregorianCalendar(2026, 5, 2, 1, 0).getTime();
        // Same day, different hours. earlierThan then gives false for morning before evening, but
        // true across days.
        assertTrue(Utils.equalsIgnoreTime(morning, evening));
        assertFalse(Utils.earlierThan(morning, evening));
        assertTrue(Utils.earlierThan(evening, nextDay));
        assertTrue(Utils.laterThan(nextDay, morning));
        assertTrue(Utils.isInRange(evening, morning, nextDay));
        // A null end leaves the range open.
        assertTrue(Utils.isInRange(nextDay, morning, null));
        assertFalse(Utils.isInRange(morning, evening, nextDay));
        Calendar today = Calendar.getInstance();
        today.setTime(Utils.getCurrentDate());
        // The current date is midnight. Hour, minute and second are never negative, so their sum
        // is 0 only when each is 0.
        assertEquals(0, today.get(Calendar.HOUR_OF_DAY) + today.get(Calendar.MINUTE) + today.get(Calendar.SECOND));
        assertTrue(Utils.isDatePortionToday(new Date()));
        // GregorianCalendar months start at 0, so 5 is June.
        assertEquals("2026-06-01 08:00:00", Utils.getFormatDate(morning));
        assertEquals("01/06/2026", Utils.getFormattedDate(morning, "dd/MM/yyyy"));
        assertTrue(Utils.getMinDate().before(Utils.getMaxDate()));

        assertTrue(Utils.isInRange("m", "a", "z"));
        // Ranges also work on Comparable values, and 11 lies outside 1 to 10.
        assertFalse(Utils.isInRange(11, 1, 10));
        assertTrue(Utils.isNumber("2026"));
        // The second argument adds the characters allowed besides digits.
        assertTrue(Utils.isNumber("-12.5", "-."));
        assertFalse(Utils.isNumber("12a"));
        assertEquals("0007", Utils.getZeroFilled(7, 4));
        // The id is the number after the dash. A non-numeric part gives 0, not an exception.
        assertEquals(Long.valueOf(1234), Utils.getEntityId("Service-1234"));
        assertEquals(Long.valueOf(0), Utils.getEntityId("Service-x"));
        assertEquals(Long.valueOf(5), Utils.getEntityIdLong(new GadgetDAO(5, "g", null, null, null)));
        // Underscore and backslash are each escaped with a backslash.
        assertEquals("a\\_b\\\\c", Utils.escapeSql("a_b\\c"));
        assertEquals("[a, b]", Utils.list("a", "b").toString());
        assertEquals("a", Utils.getFirst(Utils.set("a")));
    }

    @Test
    public void timesTheCodeThatStartedTheStopwatch() throws Exception {
        Stopwatch stopwatch = Stopwatch.start();
        Thread.sleep(20);
        String timed = stopwatch.end().toString();
        // The text is the elapsed milliseconds, then the method that started the stopwatch and a
        // line number in parentheses.
        assertTrue(timed, timed.matches("\\d+ms " + UtilsTest.class.getName() + "\\.timesTheCodeThatStartedTheStopwatch\\(\\d+\\)"));
        assertTrue(timed, Integer.parseInt(timed.substring(0, timed.indexOf("ms"))) >= 20);
    }

    @Test
    public void parsesWithoutExpandingExternalEntities() throws Exception {
        File secret = File.createTempFile("secret", ".txt");
        Files.write(secret.toPath(), "TOP SECRET".getBytes("UTF-8"));
        // The DOCTYPE declares an external entity pointing to a temp file with known text. Each
        // factory must either not expand it or refuse with a SAXException that mentions External
        // Entity.
        String xml = "<!DOCTYPE r [<!ENTITY s SYSTEM \"" + secret.toURI() + "\">]><r>&s;</r>";
        for (DocumentBuilderFactory factory : new DocumentBuilderFactory[] { DOMUtils.getDocumentBuilderFactoryInstance(),
                DOMUtils.getJXDocumentBuilderFactoryInstance() }) {
            try {
                String text = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")))
                        .getDocumentElement().getTextContent();
                assertFalse(text, text.contains("TOP SECRET"));
            } catch (org.xml.sax.SAXException refused) {
                assertTrue(refused.getMessage(), refused.getMessage().contains("External Entity"));
            }
        }
        secret.delete();
    }

    @Test
    public void usesTheServersResourcesAndNames() throws Exception {
        TestServer.start();
        // These arguments give a connection with auto-commit off.
        try (Connection connection = Utils.getConnection(false, true)) {
            assertFalse(connection.getAutoCommit());
        }
        WorkManager workManager = new WorkManager() {
        };
        // A work manager bound under wm/inventory is returned for the bundle testworkmanager. An
        // unknown bundle gives null.
        org.eclipse.jetty.jndi.NamingUtil.bind(oracle.communications.platform.util.Utils.getInitialContext(), "wm/inventory", workManager);
        assertSame(workManager, AppServerPortUtil.getWorkManagerInstance("testworkmanager"));
        assertNull(AppServerPortUtil.getWorkManagerInstance("nosuchbundle"));
        assertEquals("inventory", AppServerPortUtil.getApplicationName());
        // The server name is read from the weblogic.Name property.
        System.setProperty("weblogic.Name", "AdminServer");
        assertEquals("AdminServer", AppServerPortUtil.getInstance().getServerName());
        // With no user signed in, the user name is "<anonymous>".
        assertEquals("<anonymous>", AppServerPortUtil.getInstance().getUser(AppServerPortUtil.getInstance().getCurrentSubject()));

        // A thread-local value added before the environment starts can be read as its user data.
        Utils.addToThreadLocal("tracking", "T-1");
        UserEnvironment environment = Utils.startUserEnvironment(TestServer.subject("alice"));
        assertEquals("T-1", environment.getUserData("tracking"));
        Utils.endUserEnvironment(environment);
        // Ending a null environment must not throw.
        try {
            Utils.endUserEnvironment(null);
        } catch (Exception e) {
            fail(e.toString());
        }
    }
}
