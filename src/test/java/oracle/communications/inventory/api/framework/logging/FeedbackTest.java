/*
 * Logs messages at several levels inside a user environment and checks what the environment's
 * feedback provider collected: counts per level, the error and confirmation flags, message text
 * resolved from a key and arguments, HTML escaping, merging of repeats and the visibility limit.
 * Each body runs through TestServer.asUser with its own subject, and the assertions expect each
 * run to start with nothing collected.
 */
package oracle.communications.inventory.api.framework.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.framework.logging.impl.FeedbackProviderImpl;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Feedback collected on the user environment from the messages logged through a feedback log.
 */
public class FeedbackTest {

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    /**
     * Reads the current thread's environment on each call, so it only works inside asUser.
     */
    static FeedbackProvider feedback() {
        return UserEnvironmentFactory.getUserEnvironment().getFeedbackProvider();
    }

    @Test
    public void collectsMessagesByLevel() throws Exception {
        TestServer.asUser(TestServer.subject("alice"), () -> {
            Log log = LogFactory.getLog(FeedbackTest.class);
            assertFalse(FeedbackProviderImpl.hasErrors());
            // One key is used at every level, so the per-level counts show where each message
            // went; the argument is put in front of the key's text.
            log.warn("ipv6network.colonStart", "1:");
            log.info("ipv6network.colonStart", "2:");
            // A confirmation sets hasConfirmations while hasErrors stays false, so the two are
            // tracked separately.
            log.confirmationMessage("ipv6network.colonStart", "3:");
            assertFalse(FeedbackProviderImpl.hasErrors());
            assertTrue(FeedbackProviderImpl.hasConfirmations());
            log.error("ipv6network.colonStart", "4:");
            assertTrue(FeedbackProviderImpl.hasVisibleErrors());
            assertEquals(1, feedback().getWarnings().size());
            assertEquals(1, feedback().getNotes().size());
            // For example, the argument "4:" plus the key's text gives "4:: an IPv6 address cannot
            // begin or end with a single colon."
            assertEquals("4:: an IPv6 address cannot begin or end with a single colon.", feedback().getErrors().get(0).getMessage());
            // The HTML form replaces each space with &nbsp;.
            assertEquals("4::&nbsp;an&nbsp;IPv6&nbsp;address&nbsp;cannot&nbsp;begin&nbsp;or&nbsp;end&nbsp;with&nbsp;a&nbsp;single&nbsp;colon.",
                    feedback().getErrors().get(0).constructMessageHtml());
            return null;
        });
    }

    @Test
    public void hidesMessagesPastTheLimitAndRepeats() throws Exception {
        TestServer.asUser(TestServer.subject("bob"), () -> {
            Log log = LogFactory.getLog(FeedbackTest.class);
            // With no message key, the argument text itself becomes the message; logging the same
            // text twice still leaves one error.
            log.error("", "<a> & b");
            log.error("", "<a> & b");
            assertEquals(1, feedback().getErrors().size());
            // Besides the spaces, <, > and & are turned into entities.
            assertEquals("&lt;a&gt;&nbsp;&amp;&nbsp;b", feedback().getErrors().get(0).constructMessageHtml());
            return null;
        });
        // A separate run under another user, so the thirty errors counted are this run's only.
        TestServer.asUser(TestServer.subject("carol"), () -> {
            for (int i = 0; i < 30; i++) {
                LogFactory.getLog(FeedbackTest.class).error("", "error", i);
            }
            assertEquals(30, feedback().getErrors().size());
            // All thirty are kept, but only the first twenty-five, indexes 0 to 24, are visible to
            // the client.
            assertTrue(feedback().getErrors().get(24).isClientVisible());
            assertFalse(feedback().getErrors().get(25).isClientVisible());
            return null;
        });
    }
}
