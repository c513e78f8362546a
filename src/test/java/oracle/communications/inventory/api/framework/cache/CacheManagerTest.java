/*
 * Drives CacheManagerImpl through the CacheManager interface, using the named caches
 * frameworkCache and invIsolatedCache and one cache created from ehcache.xml. Entries are
 * addressed by cache name, slash path and key, and removal can target one key or a whole path. The
 * last test destroys every cache and then recreates the two named ones, so the other tests still
 * find them.
 */
package oracle.communications.inventory.api.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import oracle.communications.inventory.api.framework.cache.impl.CacheManagerImpl;

import org.junit.Test;

/**
 * The framework's caches over ehcache.
 */
public class CacheManagerTest {

    final CacheManager caches = new CacheManagerImpl();

    @Test
    public void addsGetsAndRemovesByKeyAndByPath() {
        // Joins the parts into a path with a leading slash.
        String users = caches.buildCacheID("region", "users");
        assertEquals("/region/users", users);
        caches.add("frameworkCache", users + "/alice", "context", "a");
        caches.add("frameworkCache", users + "/bob", "context", "b");
        caches.add("frameworkCache", caches.buildCacheID("region", "usersTwo"), "context", "c");
        assertEquals("a", caches.get("frameworkCache", users + "/alice", "context"));

        caches.remove("frameworkCache", users + "/alice", "context");
        assertNull(caches.get("frameworkCache", users + "/alice", "context"));
        // Removing by path drops "/region/users/bob" but keeps "/region/usersTwo", so a path
        // matches whole segments, not a text prefix.
        caches.remove("frameworkCache", users);
        assertNull(caches.get("frameworkCache", users + "/bob", "context"));
        assertEquals("c", caches.get("frameworkCache", "/region/usersTwo", "context"));

        caches.removeAll("frameworkCache");
        assertNull(caches.get("frameworkCache", "/region/usersTwo", "context"));
        try {
            caches.add("frameworkCache", users, "context", null);
            fail("null value");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void keepsOnlySerializableValuesOutsideTheIsolatedCache() {
        Object value = new Object();
        caches.add("frameworkCache", "/p", "k", value);
        caches.add("invIsolatedCache", "/p", "k", value);
        // A non-serializable value is dropped in frameworkCache but kept in invIsolatedCache.
        assertNull(caches.get("frameworkCache", "/p", "k"));
        assertEquals(value, caches.get("invIsolatedCache", "/p", "k"));
    }

    @Test
    public void createsAndDestroysCaches() throws Exception {
        caches.createCache("testCache", "ehcache.xml");
        caches.add("testCache", "/p", "k", "v");
        assertEquals("v", caches.get("testCache", "/p", "k"));
        caches.destroyCache("testCache");
        // Once the cache is destroyed, get returns null instead of throwing.
        assertNull(caches.get("testCache", "/p", "k"));
        caches.add("frameworkCache", "/p", "k", "kept");
        assertEquals("kept", caches.get("frameworkCache", "/p", "k"));
        caches.destroyAll();
        assertNull(caches.get("frameworkCache", "/p", "k"));
        // destroyAll also removed the two named caches, so both are recreated for the other tests.
        caches.createCache("frameworkCache", "ehcache.xml");
        caches.createCache("invIsolatedCache", "ehcache.xml");
    }
}
