/*
 * Checks how user environments are begun and ended per thread through Utils and
 * UserEnvironmentFactory, and how user data is cached and evicted. userOnThread begins an
 * environment inside Subject.doAs, reads the current user name and ends the environment in a
 * finally block. Nested begins for the same subject share one environment until the outer end, a
 * different user cannot begin on a thread already in use, and an ended user's context stays in the
 * framework cache until it is removed or invalidated.
 */
package oracle.communications.inventory.api.framework.security;

import static oracle.communications.inventory.api.TestServer.subject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.PrivilegedExceptionAction;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.security.auth.Subject;

import oracle.communications.inventory.api.TestServer;
import oracle.communications.inventory.api.framework.cache.impl.CacheManagerImpl;
import oracle.communications.inventory.api.framework.policy.impl.FailFastRequestPolicy;
import oracle.communications.inventory.api.util.Utils;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * User environments looked up at inv/UserEnvironment, begun and ended per thread.
 */
public class UserEnvironmentTest {

    @BeforeClass
    public static void start() throws Exception {
        TestServer.start();
    }

    static String userOnThread(final Subject subject) throws Exception {
        return Subject.doAs(subject, new PrivilegedExceptionAction<String>() {
            public String run() throws Exception {
                UserEnvironment environment = Utils.startUserEnvironment(subject);
                try {
                    // The pause keeps both threads' environments open at once, so a shared
                    // environment would report the wrong name.
                    Thread.sleep(100);
                    return UserEnvironmentFactory.getUserEnvironment().getUserName();
                } finally {
                    // Ending in finally leaves the pool thread with no environment, which the null
                    // check at the end of the first test relies on.
                    Utils.endUserEnvironment(environment);
                }
            }
        });
    }

    @Test
    public void givesEachThreadItsOwnEnvironment() throws Exception {
        ExecutorService threads = Executors.newFixedThreadPool(2);
        Future<String> alice = threads.submit(() -> userOnThread(subject("alice")));
        Future<String> bob = threads.submit(() -> userOnThread(subject("bob")));
        assertEquals("alice", alice.get());
        assertEquals("bob", bob.get());
        // A pool thread reused after both tasks has no environment left.
        assertNull(threads.submit(() -> UserEnvironmentFactory.getUserEnvironment()).get());
        threads.shutdown();
    }

    @Test
    public void keepsTheEnvironmentUntilTheOuterEnd() throws Exception {
        Subject alice = subject("alice");
        UserEnvironment outer = Utils.startUserEnvironment(alice);
        // A second start for the same subject nests inside the first instead of replacing it.
        UserEnvironment inner = Utils.startUserEnvironment(alice);
        UserEnvironment current = UserEnvironmentFactory.getUserEnvironment();
        current.addUserData("key", "value");
        current.setRequestPolicy(new FailFastRequestPolicy());
        // Ending the inner start keeps the environment, along with the data and policy set on it.
        Utils.endUserEnvironment(inner);
        assertSame(current, UserEnvironmentFactory.getUserEnvironment());
        assertEquals("value", outer.getUserData("key"));
        assertTrue(outer.getRequestPolicy() instanceof FailFastRequestPolicy);
        assertNotNull(outer.getLocale());
        assertNotNull(outer.getTimeZone());
        assertNotNull(outer.getFeedbackProvider());
        Utils.endUserEnvironment(outer);
        assertNull(UserEnvironmentFactory.getUserEnvironment());
    }

    @Test
    public void refusesAnotherUsersBeginOnTheThread() throws Exception {
        UserEnvironment environment = UserEnvironmentFactory.newUserEnvironment();
        environment.begin(subject("alice"));
        try {
            // The second begin throws SecurityException with the INV-100001 text naming the user
            // already active.
            UserEnvironmentFactory.newUserEnvironment().begin(subject("bob"));
            fail("bob on alice's thread");
        } catch (SecurityException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("[INV-100001] The user environment of alice is still active"));
        }
        // After the refused begin the factory reports no current environment, although the first
        // begin was never ended.
        assertNull(UserEnvironmentFactory.getUserEnvironment());
    }

    @Test
    public void cachesTheUserDataUntilRemoved() throws Exception {
        UserEnvironment environment = Utils.startUserEnvironment(subject("dave"));
        Utils.endUserEnvironment(environment);
        CacheManagerImpl cache = new CacheManagerImpl();
        // The cache key is built from the region path and the user name, and the context entry
        // still holds UserContextData after the environment has ended.
        String path = cache.buildCacheID("inv-UserEnvironment/user", "dave");
        assertTrue(cache.get("frameworkCache", path, "context") instanceof UserContextData);
        // The ended environment can still be used to remove a user's cache entry.
        environment.removeUserFromCache("dave");
        assertNull(cache.get("frameworkCache", path, "context"));
        assertFalse(environment.hasErrors());

        Utils.endUserEnvironment(Utils.startUserEnvironment(subject("erin")));
        Utils.endUserEnvironment(Utils.startUserEnvironment(subject("fred")));
        String erin = cache.buildCacheID("inv-UserEnvironment/user", "erin");
        String fred = cache.buildCacheID("inv-UserEnvironment/user", "fred");
        // invalidateUser clears one user's entry and leaves the others; invalidateAll then clears
        // the rest.
        environment.invalidateUser("erin");
        assertNull(cache.get("frameworkCache", erin, "context"));
        assertTrue(cache.get("frameworkCache", fred, "context") instanceof UserContextData);
        environment.invalidateAll();
        assertNull(cache.get("frameworkCache", fred, "context"));
    }
}
