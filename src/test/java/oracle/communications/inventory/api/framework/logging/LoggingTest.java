/*
 * Checks the Log facade against the log4j configuration loaded from the UIM home. It covers
 * enabled levels, the console appender and the logger name used when exact-class logging is on. It
 * also covers exceptions rethrown with resolved message text, the request policy that turns a
 * validation error into an exception, and FilterUtil's per-user filtering. Messages come from a
 * resource key plus arguments, and INVALID is what ipv6network.invalidAddress gives for "1::2::3".
 */
package oracle.communications.inventory.api.framework.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.exception.DeletedObjectException;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.impl.LogFatalException;
import oracle.communications.inventory.api.framework.policy.RequestPolicyHelper;
import oracle.communications.inventory.api.logging.util.FilterUtil;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * Logs configured from the log4j XML of the UIM home.
 */
public class LoggingTest {

    static final String INVALID = "1::2::3: the IPv6 address is not valid.";

    @Test
    public void logsAtTheLevelsOfTheShippedConfiguration() {
        Log log = LogFactory.getLog(LoggingTest.class);
        assertNotNull(Logger.getRootLogger().getAppender("console"));
        assertTrue(log.isInfoEnabled());
        assertFalse(log.isDebugEnabled());
        // A logger under the listener package has DEBUG on while this class's logger does not, so
        // the shipped configuration sets that package to a more verbose level.
        assertTrue(LogFactory.getLog("oracle.communications.inventory.api.framework.listener.X").isDebugEnabled());

        final List<String> loggers = new ArrayList<String>();
        // Each event from the root logger is recorded as "logger name: message".
        TestServer.record(Logger.getRootLogger(), loggers, event -> event.getLoggerName() + ": " + event.getRenderedMessage());
        // With this setting, getLog(false) is expected to log under the calling class's name, as
        // the assertion shows.
        SystemConfig.getInstance().getConfig().setProperty("logfactory.logexactclass", "true");
        LogFactory.getLog(false).warn("ipv6network.invalidAddress", "1::2::3");
        assertEquals("[" + LoggingTest.class.getName() + ": " + INVALID + "]", loggers.toString());
    }

    @Test
    public void rethrowsExceptionsOfTheSameClassWithTheMessageText() throws Exception {
        Log log = LogFactory.getLog(false);
        IOException cause = new IOException("raw");
        try {
            // exception throws a new exception of the cause's class that carries the resolved text
            // and has the original as its cause; fail only runs if nothing is thrown.
            log.exception("ipv6network.invalidAddress", cause, "1::2::3");
            fail();
        } catch (IOException e) {
            assertEquals(INVALID, e.getMessage());
            assertSame(cause, e.getCause());
        }
        try {
            log.exception("ipv6network.invalidAddress", new IllegalStateException("raw"), "1::2::3");
            fail();
        } catch (IllegalStateException e) {
            assertEquals(INVALID, e.getMessage());
        }
        try {
            // For DeletedObjectException the same class comes back with the resolved text, while
            // an IllegalStateException below is replaced by a plain ValidationException.
            log.validationException("ipv6network.invalidAddress", new DeletedObjectException(), "1::2::3");
            fail();
        } catch (DeletedObjectException e) {
            assertEquals(INVALID, e.getMessage());
        }
        try {
            log.validationException("ipv6network.invalidAddress", new IllegalStateException(), "1::2::3");
            fail();
        } catch (ValidationException e) {
            assertEquals(ValidationException.class, e.getClass());
        }
        try {
            // fatal throws LogFatalException with the resolved text instead of only logging.
            log.fatal("ipv6network.invalidAddress", "1::2::3");
            fail();
        } catch (LogFatalException e) {
            assertEquals(INVALID, e.getMessage());
        }
    }

    @Test
    public void logsAnErrorWithACauseOutsideAUserEnvironment() {
        // Passes as long as logging an error with a cause does not throw when no user environment
        // is active.
        LogFactory.getLog(LoggingTest.class).error("", new IllegalStateException("on a timer thread"));
    }

    @Test
    public void checksTheRequestPolicyOnValidationErrors() throws Exception {
        TestServer.start();
        TestServer.asUser(TestServer.subject("alice"), () -> {
            Log log = LogFactory.getLog(LoggingTest.class);
            // Under the current policy this first validation error is only logged and nothing is
            // thrown.
            log.validationError("ipv6network.invalidAddress", "1::2::3");
            // A fail-fast policy with tolerance 2: the next validation error reaches it and
            // throws, carrying that error's text.
            RequestPolicyHelper.setCurrent(RequestPolicyHelper.makeFailFastPolicy(2));
            try {
                log.validationError("ipv6network.colonStart", "1:");
                fail("the second error reaches the tolerance");
            } catch (ValidationException e) {
                assertEquals("1:: an IPv6 address cannot begin or end with a single colon.", e.getMessage());
            }
            return null;
        });
    }

    @Test
    public void filtersTheEventsOfUsersNotListed() throws Exception {
        TestServer.start();
        final FilterUtil filter = new FilterUtil();
        filter.setUserName("alice");
        final Logger logger = Logger.getLogger(LoggingTest.class);
        // Outside any user environment the filter returns NEUTRAL and leaves the decision to other
        // filters.
        assertEquals(Filter.NEUTRAL, filter.decide(new LoggingEvent("", logger, Level.DEBUG, "m", null)));
        assertEquals(Filter.ACCEPT, (int) TestServer.asUser(TestServer.subject("alice"),
                () -> filter.decide(new LoggingEvent("", logger, Level.DEBUG, "m", null))));
        assertEquals(Filter.DENY, (int) TestServer.asUser(TestServer.subject("bob"),
                () -> filter.decide(new LoggingEvent("", logger, Level.DEBUG, "m", null))));
        // A WARN event from the unlisted user is still accepted, so the event's level can override
        // the user check that denied its DEBUG event.
        assertEquals(Filter.ACCEPT, (int) TestServer.asUser(TestServer.subject("bob"),
                () -> filter.decide(new LoggingEvent("", logger, Level.WARN, "m", null))));
    }
}
