package oracle.communications.inventory.api.framework.cache;

/**
 * Cache Manager for Inventory
 */
public interface CacheManager {

    /**
     * Create an InventoryCache with the given name that will use the configuration from the specific config file.
     *
     * @param cacheName The name of the cache to be created through EHCache
     * @param configFileName The name of the config file with the correct configuration information
     * @return The new InventoryCache created
     * @throws IllegalArgumentException If the cacheName is null
     * @throws Exception If the cache could not be created
     */
    InventoryCache createCache(String cacheName, String configFileName) throws IllegalArgumentException, Exception;

    /**
     * Destroys the InventoryCache with the given name
     *
     * @param cacheName The name of the InventoryCache to be destroyed
     * @throws IllegalArgumentException If the cacheName is null
     */
    void destroyCache(String cacheName) throws IllegalArgumentException;

    /**
     * Destroys all active caches
     */
    void destroyAll();

    /**
     * Add new value in cache
     *
     * @param cacheName The name of the cache to target
     * @param path The path of the key
     * @param key The key within the path
     * @param value The value to insert
     * @throws IllegalArgumentException If any of the arguments are null
     */
    void add(String cacheName, String path, String key, Object value) throws IllegalArgumentException;

    /**
     * Gets the value of a key in a cache
     *
     * @param cacheName The name of the cache to be checked
     * @param path The path of the key
     * @param key The key to be found within the path provided
     * @return The value of the cached item
     * @throws IllegalArgumentException If any of the arguments are null
     */
    Object get(String cacheName, String path, String key) throws IllegalArgumentException;

    /**
     * Remove a specific key from the path provide
     *
     * @param cacheName The name of the cache to be checked
     * @param path The path of the key
     * @param key The cached item's key with the path provide
     * @throws IllegalArgumentException If any of the arguments are null
     */
    void remove(String cacheName, String path, String key) throws IllegalArgumentException;

    /**
     * Remove all keys from a given path
     *
     * @param cacheName The name of the cache to be checked
     * @param path The path of the key
     * @throws IllegalArgumentException If any of the arguments are null
     */
    void remove(String cacheName, String path) throws IllegalArgumentException;

    /**
     * Remove all keys from the given cache
     *
     * @param cacheName The name of the cache to be checked
     * @throws IllegalArgumentException If cacheName is null
     */
    void removeAll(String cacheName) throws IllegalArgumentException;

    /**
     * Builds a the Cache ID using the provide arguments and a delimiter, typically used for path. Prefix
     * the result with "/" delimiter. For example, given 3 arguments "Foo", "Bar" and "Baz", the following string will be
     * returned: "/Foo/Bar/Baz"
     *
     * @param keyComponents Key to construct the key id
     * @return The string Cache ID requested
     */
    String buildCacheID(String... keyComponents);

}
