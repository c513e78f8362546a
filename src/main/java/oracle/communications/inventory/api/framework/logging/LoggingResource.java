package oracle.communications.inventory.api.framework.logging;

import java.util.Locale;

/**
 * LoggingResource provides convenience methods to
 * load localized strings from the logging properties file(s).
 *
 */
public interface LoggingResource {

    /**
     * This is the same system property LogFactory reads to find the config directory for the log4j
     * file.
     */
    public static final String UIM_HOME = "uim.home";
    /**
     * Get the localized string for the specified key using the Locale of the default server.
     *
     * @param key the key to lookup
     * @return the string in the default locale that corresponds to the key, or, if a match cannot be found,
     *         the key itself.
     */
    public String getString(final String key);

    /**
     * Get the localized string for the specified key using the Locale passed in.
     *
     * @param key    the key to lookup
     * @param locale indicates which language to present the translation in
     * @return the string in the given locale that corresponds to the key, or, if a match cannot be found,
     *         the key itself.
     */
    public String getString(final String key, final Locale locale);

}
