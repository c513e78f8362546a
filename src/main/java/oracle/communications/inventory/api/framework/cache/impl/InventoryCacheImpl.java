/*
 * Wraps one named ehcache Cache and flattens the two-level path/key scheme into single keys of the
 * form path + "/" + key. The constructor gets an ehcache CacheManager from the given config
 * resource, then takes the named cache from it or registers a new one. Every other method works
 * through the cache field, so it must be set before any add, get or remove. destroyCache
 * unregisters the cache and shuts the manager down once no caches remain on it.
 */
package oracle.communications.inventory.api.framework.cache.impl;

import java.net.URL;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import oracle.communications.inventory.api.framework.cache.InventoryCache;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

public class InventoryCacheImpl implements InventoryCache {

    private static final Log log = LogFactory.getLog(InventoryCacheImpl.class);

    private CacheManager admin = null;

    private final String name;

    /**
     * Stays null if the constructor's try block fails before a cache is obtained.
     */
    Cache cache = null;

    public InventoryCacheImpl(String name, String configFileName) {
        this.name = name;
        try {

            URL url = ClassLoader.getSystemResource(configFileName);
            if (url == null) {
                log.warn("System.cache.noConfigurationFileFound", name, configFileName);
            }
            this.admin = CacheManager.newInstance(url);
            cache = admin.getCache(name);

            if (cache == null) {
                // Uses the ehcache constructor (name, maxElementsInMemory, overflowToDisk,
                // eternal, timeToLive, timeToIdle). Entries are kept in memory only and never
                // expire by time; they leave only by eviction past 10000 entries or by explicit
                // removal.
                cache = new Cache(name
                        , 10000
                        , false
                        , true
                        , 0
                        , 0);
                admin.addCache(cache);
            }

        } catch (Exception e) {
            log.error("System.cache.ConfigurationException", e, new Object[]{name, configFileName});
        }
    }

    public void destroyCache() {
        if (admin != null) {
            try {
                admin.removeCache(name);
                // The manager is shut down only when it holds no caches, so other caches still
                // registered on it stay usable.
                if (admin.getCacheNames().length == 0) {
                    admin.shutdown();
                }
            } catch (Exception ignore) {
            }
        }
    }

    public void add(String path, String key, Object value) throws IllegalArgumentException {
        // With path "/Foo/Bar" and key "x" the stored key is "/Foo/Bar/x". That is why
        // remove(path) can find entries by prefix.
        String myKey = path + "/" + key;
        if (log.isDebugEnabled())
            log.debug("", "Cache size of " + cache.getName() + " before add is :" + cache.getSize());

        cache.put(new Element(myKey, value));

    }

    public Object get(String path, String key) throws IllegalArgumentException {
        Object o = null;

        String myKey = path + "/" + key;

        try {
            Element element = cache.get(myKey);

            if (element != null) {
                // Element.getValue requires a Serializable value, while getObjectValue returns any
                // object. For the other caches a non-Serializable value ends in the catch below,
                // and null is returned.
                if (cache.getName().equals(CacheManagerImpl.INV_ISOLATED_CACHE_NAME)) {
                    o = element.getObjectValue();
                } else {
                    o = element.getValue();
                }
            }
        } catch (Exception ignore) {
        }
        if (log.isDebugEnabled())
            log.debug("", "Cache size of " + cache.getName() + " after get is :" + cache.getSize());
        return o;
    }

    public void remove(String path, String key) throws IllegalArgumentException {
        String myKey = path + "/" + key;

        cache.remove(myKey);

        if (log.isDebugEnabled())
            log.debug("", "Cache size of " + cache.getName() + " after remove-key is :" + cache.getSize());
    }

    public void remove(String path) throws IllegalArgumentException {

        for (Object key : cache.getKeys()) {
            // Matches the path itself or anything below it. Path "/Foo" removes "/Foo/x" and
            // "/Foo/Bar/y", but the trailing "/" keeps "/Foobar/x".
            if (key.equals(path) || key.toString().startsWith(path + "/")) {
                cache.remove(key);
            }
        }

        if (log.isDebugEnabled())
            log.debug("", "Cache size of " + cache.getName() + " after remove-path is :" + cache.getSize());

    }

    public void removeAll() {

        if (log.isDebugEnabled())
            log.debug("", "Cache size of " + cache.getName() + " after remove all is :" + cache.getSize());
        cache.removeAll();
    }

    public String getName() {
        return name;
    }
}
