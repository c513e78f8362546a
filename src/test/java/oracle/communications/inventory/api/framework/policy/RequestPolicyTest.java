/*
 * Checks how request policies judge the errors logged in the current user environment, and the
 * limits a lock policy puts on its values. check installs a policy, logs a number of errors and
 * then calls the intermediate and the final check, recording each answer or thrown
 * ValidationException code, joined by a slash. The class writes a message bundle into the UIM home
 * before the server starts and deletes it after all tests.
 */
package oracle.communications.inventory.api.framework.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.exception.ValidationException;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.policy.impl.LockPolicyImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Request policies against the errors of the current user environment, and lock policies.
 */
public class RequestPolicyTest {

    /** A bundle whose key names its own exception class, so that requests with other errors fall back to the default. */
    static final File bundle = new File(System.getProperty("uim.home"), "config/resources/logging/policytest.properties");

    @BeforeClass
    public static void start() throws Exception {
        Files.write(bundle.toPath(), ("test.failed=Failed\n"
                + "test.failed.exception=oracle.communications.inventory.api.exception.ValidationException\n").getBytes("UTF-8"));
        TestServer.start();
    }

    @AfterClass
    public static void removeTheBundle() {
        bundle.delete();
    }

    /**
     * Alternates between two message keys, starting with System.userMismatch at i = 0, so a single
     * error is always that key.
     */
    static void errors(int count) {
        for (int i = 0; i < count; i++) {
            LogFactory.getLog(RequestPolicyTest.class).error(i % 2 == 0 ? "System.userMismatch" : "System.noAccessToPartition", i, "x");
        }
    }

    /** The policy's intermediate and final answers with the given number of errors: true, false or the code thrown. */
    static String check(RequestPolicy policy, int errorCount) throws Exception {
        return TestServer.asUser(TestServer.subject("alice"), () -> {
            // The policy is installed before any error is logged, so every error counts against
            // it.
            RequestPolicyHelper.setCurrent(policy);
            errors(errorCount);
            String answers = "";
            try {
                answers += RequestPolicyHelper.checkPolicyIntermediate();
            } catch (ValidationException e) {
                answers += e.getCode();
            }
            try {
                answers += "/" + RequestPolicyHelper.checkPolicy();
            } catch (ValidationException e) {
                answers += "/" + e.getCode();
            }
            return answers;
        });
    }

    @Test
    public void checksTheErrorsAgainstTheTolerance() throws Exception {
        // Fail-fast with the argument 2: no errors pass both checks; one error passes the
        // intermediate check, but the final check throws 100001, the code that MessageResourceTest
        // shows for System.userMismatch, the only error logged; two errors fail both checks with
        // 100000.
        assertEquals("true/true", check(RequestPolicyHelper.makeFailFastPolicy(2), 0));
        assertEquals("true/100001", check(RequestPolicyHelper.makeFailFastPolicy(2), 1));
        assertEquals("100000/100000", check(RequestPolicyHelper.makeFailFastPolicy(2), 2));
        // Best effort lets one error through both checks and fails both at two, like fail-fast.
        assertEquals("true/true", check(RequestPolicyHelper.makeBestEffortPolicy(2), 1));
        assertEquals("100000/100000", check(RequestPolicyHelper.makeBestEffortPolicy(2), 2));
        // The legacy policy never throws here: one error makes the final answer false, and with a
        // tolerance of 1 the intermediate answer is false too.
        assertEquals("true/true", check(RequestPolicyHelper.makeLegacyPolicy(), 0));
        assertEquals("true/false", check(RequestPolicyHelper.makeLegacyPolicy(), 1));
        RequestPolicy legacy = RequestPolicyHelper.makeLegacyPolicy();
        legacy.setMessageTolerance(1);
        assertEquals("false/false", check(legacy, 1));
    }

    @Test
    public void keepsTheCauseOfTheFailedRequest() throws Exception {
        // The cause passed with a logged error becomes the cause of the ValidationException that
        // checkPolicy throws.
        final IllegalStateException cause = new IllegalStateException("disk full");
        TestServer.asUser(TestServer.subject("alice"), () -> {
            RequestPolicyHelper.setCurrent(RequestPolicyHelper.makeFailFastPolicy(2));
            // Two errors reach the fail-fast argument of 2, so checkPolicy must throw.
            LogFactory.getLog(RequestPolicyTest.class).error("test.failed");
            LogFactory.getLog(RequestPolicyTest.class).error("System.userMismatch", cause, 1, "x");
            try {
                RequestPolicyHelper.checkPolicy();
                fail("no exception");
            } catch (ValidationException e) {
                assertEquals(cause, e.getCause());
            }
            return null;
        });
    }

    @Test
    public void countsTheErrorsBeforeASuspendAgainOnResume() throws Exception {
        TestServer.asUser(TestServer.subject("alice"), () -> {
            // The policy is taken before suspend so that resume can be called on it afterwards.
            RequestPolicy policy = RequestPolicyHelper.getCurrent();
            errors(2);
            // suspend returns the two errors counted so far and starts a fresh count, so one more
            // error reads as 1.
            assertEquals(2, RequestPolicyHelper.suspend());
            errors(1);
            assertEquals(1, RequestPolicyHelper.getCurrentErrorCount());
            // resume returns the one error logged while suspended and adds the earlier two back,
            // giving 3.
            assertEquals(1, policy.resume());
            assertEquals(3, RequestPolicyHelper.getCurrentErrorCount());
            return null;
        });
    }

    @Test
    public void boundsTheResourcesAndExpiryOfALockPolicy() throws Exception {
        LockPolicyImpl lock = new LockPolicyImpl();
        // 100 is accepted, while -1 and 101 throw ValidationException.
        lock.setNumberOfResources(100);
        assertEquals(100, lock.getNumberOfResources());
        for (long resources : new long[] { -1, 101 }) {
            try {
                lock.setNumberOfResources(resources);
                fail(resources + " resources");
            } catch (ValidationException expected) {
            }
        }
        // A new lock policy expires about 30 seconds after it is created; the check allows 2
        // seconds either way.
        long soon = System.currentTimeMillis() + 30000;
        assertTrue(Math.abs(lock.getExpirationTimeStamp().getTime() - soon) < 2000);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // An expiration in the past is rejected; one in the future is accepted at the end of the
        // test.
        try {
            new LockPolicyImpl().setExpiration(yesterday.getTime());
            fail("expired");
        } catch (ValidationException expected) {
        }
        // Filtering existing locks is off unless set.
        assertFalse(new LockPolicyImpl().isFilterExistingLocks());
        new LockPolicyImpl().setExpiration(new Date(soon));
    }
}
