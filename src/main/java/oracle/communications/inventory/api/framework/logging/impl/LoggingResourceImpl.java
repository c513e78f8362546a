package oracle.communications.inventory.api.framework.logging.impl;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import oracle.communications.inventory.api.framework.logging.LoggingResource;

/**
 * The implementation of message resource access. This implementation is for both English and localized resource bundles. Resource properties files are to be under $UIM_HOME/config/resources/logging/.
 * 
 */
public class LoggingResourceImpl implements LoggingResource {
    public static final String LOGGING_LANGUAGE = "uim.logging.language";
    public static final String LOGGING_COUNTRY = "uim.logging.country";
    public static final String LOGGING_VARIANT = "uim.logging.variant";
    /**
     * This is resolved once at class load; later changes to the system properties have no effect.
     */
    public static Locale defaultLocale;

    /**
     * Resource hashmap for locale to its message key-value map.
     */
    private static Map<Locale, HashMap<String, String>> resources = new ConcurrentHashMap<Locale, HashMap<String, String>>();

    /*
     * This static block is to check and set default locale for resource strings.
     * The precedence order for checking the supplied locale property is:
     * 1."uim.logging.language" and "uim.logging.country" and "uim.logging.variant" property values if all supplied.
     * 2."uim.logging.language" and "uim.logging.country" property values if supplied.
     * 3."uim.logging.language" property value if supplied.
     * If none of the above is true, the default locale for this machine will be used.
     */
    static {
        String loggingLanguage = System.getProperty(LOGGING_LANGUAGE);
        String loggingCountry = System.getProperty(LOGGING_COUNTRY);
        String loggingVariant = System.getProperty(LOGGING_VARIANT);

        // A variant is used only when a country is also set. For example, language "fr" with a
        // variant but no country gives Locale("fr").
        if (loggingLanguage != null && loggingCountry != null && loggingVariant != null) {
            defaultLocale = new Locale(loggingLanguage, loggingCountry, loggingVariant);
        } else if (loggingLanguage != null && loggingCountry != null) {
            defaultLocale = new Locale(loggingLanguage, loggingCountry);
        } else if (loggingLanguage != null) {
            defaultLocale = new Locale(loggingLanguage);
        } else {
            defaultLocale = Locale.getDefault();
        }
    }

    /**
     * Returns the message corresponding to supplied key and arguments from the Resource Manager based on the default locale.
     * 
     * @param key the message key
     * @return message
     */
    public String getString(String key) {
        return getString(key, defaultLocale);
    }

    /**
     * Returns the message corresponding to supplied key and arguments from the Resource Manager based on the specified locale.
     * 
     * @param key the message key
     * @param locale The Locale to use for resource strings. The supplied name will be treated as the Language Specification Code for ResourceBundle loading.
     * @return message
     */
    public String getString(String key, Locale locale) {
        // A null key yields null, the same result as an unknown key or a failed build.
        if (key == null) {
            return null;
        }

        if (locale == null) {
            // if no locale supplied, use the default:
            locale = defaultLocale;
        }
        // cache the resources in this object
        HashMap<String, String> resourceMap = resources.get(locale);
        // A failed build is not cached, so every lookup for that locale rebuilds and prints the
        // reason again. Concurrent misses may each build, and the last put wins.
        if (resourceMap == null) {
            // build the resource map once
            resourceMap = buildResource(locale);
        }

        if (resourceMap == null) {
            // tried to build but got nothing
            return null;
        }

        return resourceMap.get(key);
    }

    /**
     * Loads properties resource bundles as UTF-8.
     */
    protected static class UTF8Control extends ResourceBundle.Control {
        /**
         * The file is decoded as UTF-8 whatever the JDK's default encoding for properties files
         * is.
         */
        public ResourceBundle newBundle(String baseName, Locale locale, String format, ClassLoader loader, boolean reload) throws IllegalAccessException, InstantiationException, IOException {
            String bundleName = toBundleName(baseName, locale);
            String resourceName = toResourceName(bundleName, "properties");
            ResourceBundle bundle = null;
            InputStream stream = null;
            if (reload) {
                URL url = loader.getResource(resourceName);
                if (url != null) {
                    URLConnection connection = url.openConnection();
                    if (connection != null) {
                        // Disable caches to get fresh data for reloading.
                        connection.setUseCaches(false);
                        stream = connection.getInputStream();
                    }
                }
            } else {
                stream = loader.getResourceAsStream(resourceName);
            }
            // Returning null tells ResourceBundle to try the next candidate locale.
            if (stream != null) {
                try {
                    bundle = new PropertyResourceBundle(new InputStreamReader(stream, "UTF-8"));
                } finally {
                    // The stream is closed even when parsing fails.
                    stream.close();
                }
            }
            return bundle;

        }
    }

    /**
     * Builds the resource map for a specific locale based on all properties files under $UIM_HOME/config/resources/logging/.
     * 
     * @param locale The locale to load the resource files
     * @return the built hashmap of resource strings based on the param Locale
     */
    private static HashMap<String, String> buildResource(Locale locale) {
        String pkgName;
        StringBuilder fileDir;

        // The directory listing only supplies base names. The bundles themselves are loaded
        // through the class loader as resources.logging.<base>, so a listed file is read only if
        // that path is also on the classpath.
        String homeDir = System.getProperty("uim.home");
        if (homeDir != null) {
            // $UIM_HOME/config/resources/logging/
            fileDir = new StringBuilder(homeDir);
            fileDir.append("/config/resources/logging/");

            // base bundle name is always "resources.logging"
            pkgName = "resources.logging";

            File resourceDir = new File(fileDir.toString());
            if (resourceDir != null) {
                // load property files as per locale specification.
                if (resourceDir.exists() && resourceDir.isDirectory()) {
                    String[] fileNames = resourceDir.list();
                    if (fileNames != null) {
                        HashMap<String, String> resourceMap = new HashMap<String, String>();

                        // first get a list of unique base names of the property files, without locale suffix
                        HashSet<String> set = new HashSet<String>();
                        // This finds where the locale suffix starts. For
                        // "Errors_Main_fr_CA.properties", the '_' before "Main" is skipped because
                        // "Main" is not an ISO language code, and the base becomes "Errors_Main".
                        // The set then loads each base bundle once for all of its locale files.
                        List<String> languages = Arrays.asList(Locale.getISOLanguages());
                        for (String fileName : fileNames) {
                            if (fileName.endsWith(".properties")) {
                                int idx = fileName.lastIndexOf(".properties");
                                String baseName = fileName.substring(0, idx);
                                idx = baseName.indexOf('_');
                                // the locale suffix begins with a language code
                                while (idx != -1 && !languages.contains(baseName.substring(idx + 1).split("_")[0])) {
                                    idx = baseName.indexOf('_', idx + 1);
                                }
                                if (idx != -1) {
                                    baseName = baseName.substring(0, idx);
                                }
                                set.add(baseName);
                            }
                        }

                        // HashSet order is unspecified. If two bundles define the same key, which
                        // value ends up in the map is not fixed.
                        for (String baseName : set) {
                            // try to load property resource file
                            ResourceBundle resource = null;
                            try {
                                // getBundle walks its candidate chain (for example fr_CA, then fr,
                                // then the default locale, then the base), so a locale without its
                                // own file still gets the base strings.
                                resource = ResourceBundle.getBundle(pkgName + "." + baseName, locale, new UTF8Control());
                            } catch (MissingResourceException e) {
                            }
                            if (resource == null) {
                                continue;
                            }
                            Enumeration<String> keys = resource.getKeys();
                            while (keys.hasMoreElements()) {
                                String key = keys.nextElement();
                                resourceMap.put(key, resource.getString(key));
                            }
                        }

                        // An empty map is neither cached nor returned; getString then yields null.
                        if (resourceMap.size() > 0) {
                            resources.put(locale, resourceMap);
                            return resourceMap;
                        }
                    } else {
                        System.out.println("There is no resource files under " + fileDir.toString() + " directory.");
                    }
                } else {
                    System.out.println("The logging resource bundle directory " + fileDir.toString() + " does not exist.");
                }
            }
        } else {
            System.out.println("System property uim.home does not exist.");
        }

        // Tried to buildResource but got nothing, return null.
        return null;
    }

    /**
     * The next getString for each locale rebuilds its map. ResourceBundle's own cache may still
     * return bundles it loaded earlier.
     */
    public static void clearResourceMaps() {
        resources.clear();
    }
}
