package oracle.communications.inventory.api.framework.cache;

/**
 * Inventory Cache interface within the Inventory cache framework
 */
public interface InventoryCache {
    /*
    * Destroys this cache and all the data contained within
    */
    public void destroyCache();

    /**
     * Add new value in cache
     *
     * @param path The path of the key
     * @param key The key within the path
     * @param value The value associated with the path
     * @throws IllegalArgumentException If any of the arguments are null
     */
    void add(String path, String key, Object value) throws IllegalArgumentException;

    /**
     * Gets the value of a key in a cache
     *
     * @param path The path of the key
     * @param key The key to be found
     * @return The value of the cached item
     * @throws IllegalArgumentException If any of the arguments are null
     */
    Object get(String path, String key) throws IllegalArgumentException;

    /**
     * Remove a specific key from the cache
     *
     * @param path The path of the key
     * @param key The key to be found
     * @throws IllegalArgumentException If any of the arguments are null
     */
    void remove(String path, String key) throws IllegalArgumentException;

    /**
     * Removes all the value keyed by this path
     *
     * @param path The path of the key
     * @throws IllegalArgumentException If any of the arguments are null
     */
    void remove(String path) throws IllegalArgumentException;

    /**
     * Removes all the values in this cache
     */
    void removeAll();

    /**
     * Gets the name of this cache
     *
     * @return The name of the cache
     */
    String getName();
}
