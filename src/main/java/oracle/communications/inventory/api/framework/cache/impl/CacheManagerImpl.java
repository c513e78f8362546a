package oracle.communications.inventory.api.framework.cache.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.communications.inventory.api.framework.cache.CacheManager;
import oracle.communications.inventory.api.framework.cache.InventoryCache;

/**
 * A default {@link oracle.communications.inventory.api.framework.cache.CacheManager} implementation which uses
 * ehcache internally
 */
public class CacheManagerImpl implements CacheManager {
    /**
     * Static, so every CacheManagerImpl instance shares the same caches by name. Entries are added
     * by createCache and removed by destroyCache.
     */
    private static Map<String, InventoryCache> cacheMap = new HashMap<String, InventoryCache>();

    public final static String FRAMEWORK_CACHE_NAME = "frameworkCache";
    public final static String INV_ISOLATED_CACHE_NAME = "invIsolatedCache";

    private static final String FRAMEWORK_CACHE_CONFIGURE = "ehcache.xml";

    static {
        // Creates the two predefined caches when the class loads, so getCache finds them without
        // an explicit createCache. Any exception is swallowed, and a cache that failed here is
        // simply absent from the map.
        CacheManager cm = new CacheManagerImpl();
        try {
            cm.createCache(FRAMEWORK_CACHE_NAME, FRAMEWORK_CACHE_CONFIGURE);
            // Both caches read the same config file, but each InventoryCacheImpl builds its own
            // ehcache CacheManager from it.
            cm.createCache(INV_ISOLATED_CACHE_NAME, FRAMEWORK_CACHE_CONFIGURE);

        } catch (Exception e) {

        }
    }

    public CacheManagerImpl() {

    }

    /**
     * Get predefined framework cache name
     * @return the predefined framework cache name
     */
    public String getFrameworkCacheName() {
        return FRAMEWORK_CACHE_NAME;
    }

    /**
     * Get predefined inventory isolated cache name
     * @return the predefined inventory isolated cache name
     */
    public String getInvIsolatedCacheName() {
        return INV_ISOLATED_CACHE_NAME;
    }

    /**
     * create cache
     *
     * @param cacheName The name of the cache
     * @param configFileName The name of the configurate cache file
     * @return InventoryCache
     * @throws IllegalArgumentException
     * @throws Exception
     */
    public InventoryCache createCache(String cacheName, String configFileName) throws IllegalArgumentException, Exception {
        if (cacheName == null) {
            throw new IllegalArgumentException("cacheName == null");
        }

        // One cache per name: a repeat call returns the existing cache and ignores configFileName.
        InventoryCache cache = cacheMap.get(cacheName);
        if (cache != null) {
            return cache;
        }

        cache = new InventoryCacheImpl(cacheName, configFileName);
        cacheMap.put(cacheName, cache);
        return cache;
    }

    /**
     * destroy a special cache
     *
     * @param cacheName The name of the cache
     * @throws IllegalArgumentException
     */
    public void destroyCache(String cacheName) throws IllegalArgumentException {
        if (cacheName == null) {
            throw new IllegalArgumentException("cacheName == null");
        }

        // The cast holds because createCache only ever stores InventoryCacheImpl instances.
        InventoryCacheImpl cache = (InventoryCacheImpl) cacheMap.get(cacheName);
        if (cache == null) {
            return;
        }

        // Unknown names return quietly. The cache is destroyed before its map entry is dropped.
        cache.destroyCache();

        cacheMap.remove(cacheName);
    }

    public void destroyAll() {
        Set<String> keySet = cacheMap.keySet();
        if (keySet == null || keySet.size() <= 0) return;

        // The keys are copied first because destroyCache removes map entries, and removing them
        // while iterating the live key set would fail.
        String[] keys = keySet.toArray(new String[keySet.size()]);

        for (String key : keys) {
            destroyCache(key);
        }

    }

    /*
    * (non-Javadoc)
    *
    * @see
    * oracle.communications.inventory.api.framework.cache.CacheManager#add(java
    * .lang.String, java.lang.String, java.lang.String,
    * java.lang.Object)
    */
    public void add(String cacheName, String path, String key, Object value) throws IllegalArgumentException {
        if (cacheName == null || path == null || key == null || value == null)
            throw new IllegalArgumentException("One of the arguments is null");

        // An unknown cache name is ignored and the value is silently dropped.
        InventoryCache cache = getCache(cacheName);
        if (cache != null) {
            cache.add(path, key, value);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see
    * oracle.communications.inventory.api.framework.cache.CacheManager#get(java
    * .lang.String, java.lang.String, java.lang.String)
    */
    public Object get(String cacheName, String path, String key) throws IllegalArgumentException {
        if (cacheName == null || path == null || key == null) {
            throw new IllegalArgumentException("One of the arguments is null");
        }

        Object val = null;

        // Returns null both for an unknown cache and for a missing key, so callers cannot tell the
        // two apart.
        InventoryCache cache = getCache(cacheName);
        if (cache != null) {
            val = cache.get(path, key);
        }

        return val;
    }

    /*
    * (non-Javadoc)
    *
    * @see
    * oracle.communications.inventory.api.framework.cache.CacheManager#remove
    * (java.lang.String, java.lang.String, java.lang.String)
    */
    public void remove(String cacheName, String path, String key) throws IllegalArgumentException {
        if (cacheName == null || path == null || key == null) {
            throw new IllegalArgumentException("One of arguments is null");
        }

        InventoryCache cache = getCache(cacheName);
        if (cache != null) {
            cache.remove(path, key);
        }
    }

    /*
    * (non-Javadoc)
    *
    * @see
    * oracle.communications.inventory.api.framework.cache.CacheManager#remove
    * (java.lang.String, java.lang.String)
    */
    public void remove(String cacheName, String path) throws IllegalArgumentException {
        if (cacheName == null || path == null) {
            throw new IllegalArgumentException("One of arguments is null");
        }

        InventoryCache cache = getCache(cacheName);
        if (cache != null) {
            cache.remove(path);
        }
    }

    public void removeAll(String cacheName) throws IllegalArgumentException {
        if (cacheName == null) {
            throw new IllegalArgumentException("cache == null");
        }

        InventoryCache cache = getCache(cacheName);
        if (cache != null) {
            cache.removeAll();
        }
    }

    /**
     * get cache by cache name
     *
     * @param cacheName The name of the cache
     * @return InventoryCache
     * @throws IllegalArgumentException
     */
    protected InventoryCache getCache(String cacheName) {
        if (cacheName == null)
            throw new IllegalArgumentException("cacheName == null");

        return cacheMap.get(cacheName);
    }

    /**
     * Builds a cache ID from the keys passed in the argument
     *
     * @param sbParams A list of key strings sequentially appended with '/' as
     *        the separator
     * @return String A string built from the list of keys specified
     */
    public String buildCacheID(String... sbParams) {
        // A null array gives null, and an empty array gives "". Null elements append as "null", so
        // ("a", null) gives "/a/null".
        if (sbParams == null)
            return null;

        StringBuilder sb = new StringBuilder();
        for (String arg : sbParams) {
            // Every component is prefixed with "/", so ("Foo", "Bar") gives "/Foo/Bar".
            sb.append("/");
            sb.append(arg);
        }

        return sb.toString();
    }
}
