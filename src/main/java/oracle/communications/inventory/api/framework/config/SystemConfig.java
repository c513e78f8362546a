/*
 * Holds one process-wide Properties set, built by reading every .properties file in the config
 * directories under Constants.UIM_HOME. The static block first reads the auto-reload settings and
 * then creates the singleton, whose constructor loads the files. While auto-reload is enabled,
 * each loaded file is registered with InvFileMonitor. Any change to such a file calls fileChanged,
 * which clears the whole set and reloads every file. The typed getters parse the raw strings on
 * each call and fall back to -1, false or a caller default.
 */
package oracle.communications.inventory.api.framework.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.Constants;
import oracle.communications.inventory.api.util.Utils;

/**
 * <p>
 * This class defines the system properties &nbsp; .  The properties are loaded
 * from the config directories and reloaded when a loaded file changes.
 * </p>
 */
public class SystemConfig implements InvFileChangeListener {

    // the properties loaded from the config directories
    private static Properties config = new Properties();

    /**
     * Already set by the static block, so getInstance normally returns without locking.
     */
    private static SystemConfig _instance = null;

    /**
     * Relative paths appended to UIM_HOME. Their order decides which file wins on duplicate keys.
     */
    private static List<String> directories = null;

    protected static Log logger = LogFactory.getLog(SystemConfig.class);

    /**
     * Stays true unless config-reload.properties sets its enabled key to a non-empty value.
     */
    private static boolean autoReloadEnabled = true; // Default to true

    //the default interval used by file monitor
    private static long POLL_INTERVAL = 3000L;

    static {
        directories = new ArrayList<String>();
        directories.add(Constants.FILE_SEPERATOR + "config" + Constants.FILE_SEPERATOR);
        directories.add(Constants.FILE_SEPERATOR + "config" + Constants.FILE_SEPERATOR
                + "resources" + Constants.FILE_SEPERATOR + "event" + Constants.FILE_SEPERATOR);

        // Must run before the instance is created, because load() reads autoReloadEnabled and
        // POLL_INTERVAL when it registers file listeners.
        setAutoReloadProperties();
        _instance = new SystemConfig();
    }

    /**
     * Singleton pattern: private ctor
     */
    private SystemConfig() {

        load();
    }

    public static SystemConfig getInstance() {
        if (_instance == null) {
            synchronized (SystemConfig.class) {
                if (_instance == null)
                    _instance = new SystemConfig();
            }
        }

        return _instance;
    }

    //load the property files from various locations
    private void load() {
        // When UIM_HOME is null nothing is loaded, and every getter returns its missing-value
        // result.
        String configBasePath = Constants.UIM_HOME;
        if (configBasePath != null) {
            try {
                synchronized (SystemConfig.class) {
                    for (String directory : directories) {
                        // All files load into the same Properties, so a later file overwrites
                        // earlier keys. Files in config/resources/event/ therefore win over
                        // config/ for the same key.
                        loadFiles(configBasePath + directory);
                    }
                }
            } catch (Exception e) {
                logger.error("", Boolean.valueOf(false), e, new Object[0]);
            }
        }
    }

    public String getProperty(final String propName) {
        return config.getProperty(propName);
    }

    public String getProperty(final String propName, final String defaultValue) {
        String propValue = getProperty(propName);
        // A blank stored value also yields the default, not only a missing one.
        if (Utils.checkBlank(propValue)) {
            return defaultValue;
        }
        return propValue;
    }

    /**
     * Returns -1 both for a missing key and for a non-numeric value such as "abc", so callers
     * cannot tell either case from a stored -1.
     */
    public int getIntProperty(final String propName) {
        String value = config.getProperty(propName);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                return -1;
            }
        }
        return -1;
    }

    public int getIntProperty(final String propName, final int defaultValue) {

        String value = config.getProperty(propName);
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException nfe) {
                return defaultValue;
            }
        }
        return defaultValue;

    }

    public long getLongProperty(final String propName) {
        String value = config.getProperty(propName);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException nfe) {
                return -1;
            }
        }
        return -1;
    }

    public long getLongProperty(final String propName, long defaultValue) {
        // Any -1 from the one-argument form becomes the default. Missing, non-numeric and a stored
        // "-1" all return defaultValue.
        long value = getLongProperty(propName);
        if (value == -1) {
            return defaultValue;
        }
        return value;
    }

    // gets a list of values from the property file which are separate by ",".
    // properties format inside property file is (key.# = value1,value2,value3)

    public List<String> getListProperty(final String propName) {
        // Reads numbered keys propName.1, propName.2 and so on, and stops at the first missing
        // number. With a.1=x,y and a.2=z the result is [x, y, z]. If a.1 is absent, a.2 is never
        // read. Values are not trimmed, so "x, y" yields " y".
        List<String> list = new ArrayList<String>();
        int counter = 1;

        while (true) {
            String value = config.getProperty(propName + "." + counter);
            if (value == null)
                break;
            List<String> rowStringList = Arrays.asList(value.split(","));
            list.addAll(rowStringList);
            counter++;
        }

        return list;

    }

    public boolean getBooleanProperty(final String propName) {
        String value = null;
        boolean booleanValue = false;

        value = config.getProperty(propName);
        if (!Utils.checkBlank(value)) {
            try {
                // Boolean.valueOf gives true only for "true" in any case. Values such as "yes" or
                // "1" silently become false.
                booleanValue = Boolean.valueOf(value).booleanValue();
            } catch (Throwable t) {
                System.out.println("Incorrect value specified in " +
                        "system-config.priperties for key :" + propName + " Value :" + value);
            }
        }
        return booleanValue;
    }

    public boolean getBooleanProperty(final String propName, final boolean defaultValue) {
        String value = null;
        boolean booleanValue = false;

        value = config.getProperty(propName);

        // The default applies only when the value is blank. A present but unrecognised value like
        // "yes" returns false, not defaultValue.
        if (!Utils.checkBlank(value)) {
            try {
                booleanValue = Boolean.valueOf(value).booleanValue();
            } catch (Throwable t) {
                System.out.println("Incorrect value specified in " +
                        "system-config.priperties for key :" + propName + " Value :" + value);
            }
            return booleanValue;
        }
        return Boolean.valueOf(defaultValue).booleanValue();
    }

    /**
     * Re-load the properties files
     */

    public void refresh() {
        // Clearing first means keys deleted from the files also disappear, rather than lingering
        // from the previous load.
        if (config != null)
            config.clear();

        load();
    }

    public Properties getConfig() {
        return config;
    }

    private void loadFiles(final String dir) {
        try {
            File fileStore = new File(dir);
            // Keeps only .properties files and skips config-reload.properties, so the reload
            // settings are not merged into the config. listFiles returns null for a missing
            // directory, which the check below skips.
            File[] inputFiles = fileStore.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return (name.endsWith(".properties") && !name.startsWith(AUTO_RELOAD_CONFIG_FILE));
                }
            });


            if (inputFiles != null) {
                for (int i = 0; i < inputFiles.length; i++) {
                    loadFile(inputFiles[i].getAbsolutePath());
                }
            }
        } catch (Exception e) {
            logger.error("", Boolean.valueOf(false), e, new Object[0]);
        }
    }

    public void fileChanged(final String fileName) {
        // Whatever file changed, all directories are reloaded, because per-file overrides depend
        // on the full load order.
        this.refresh();
    }

    private void loadFile(final String fileName) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            // Properties.load adds keys and replaces existing ones, but never removes keys loaded
            // from other files.
            config.load(fis);
            if ( SystemConfig.autoReloadEnabled ) {
                this.setFileChangeListener( fileName );
            }
            if (logger.isDebugEnabled()) {
                logger.debug("Loading file " + fileName);
            }
        } catch (FileNotFoundException fnfe) {
            logger.error("", fnfe, new Object[0]);
        } catch (IOException e) {
            logger.error("", e, new Object[0]);
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    logger.error("", e, new Object[0]);
                }
            }
        }
    }

    private static final String AUTO_RELOAD_CONFIG_FILE = "config-reload.properties";
    private static final String LISTENER_ENABLED_KEY = "inventory.auto.reload.enabled";
    private static final String LISTENER_POLL_INTERVAL_KEY = "inventory.auto.reload.interval";

    private synchronized void setFileChangeListener(final String fileName) {
        try {
            // Registers this instance as the listener for the file, polled at POLL_INTERVAL. A
            // missing file is logged rather than thrown.
            InvFileMonitor.getInstance().addFileChangeListener(this, fileName, SystemConfig.POLL_INTERVAL);
        } catch (FileNotFoundException fnfe) {
            logger.error("", fnfe, new Object[0]);
        }
    }

    /**
     * Reads UIM_HOME/config/config-reload.properties once, during class initialisation. If the
     * file is missing, it is logged and the defaults of enabled and 3000 stay.
     */
    private static void setAutoReloadProperties() {
        Properties reloadProps = null;
        FileInputStream fis = null;

        try {
            reloadProps = new Properties();
            fis = new FileInputStream(Constants.UIM_HOME + Constants.FILE_SEPERATOR
                    + "config" + Constants.FILE_SEPERATOR + AUTO_RELOAD_CONFIG_FILE);
            reloadProps.load(fis);

            String enabledString = reloadProps.getProperty(LISTENER_ENABLED_KEY);
            if (enabledString != null && enabledString.length() > 0) {
                // Any non-empty value other than "true" disables auto-reload.
                SystemConfig.autoReloadEnabled = Boolean.valueOf(enabledString);

                if ( SystemConfig.autoReloadEnabled ) {
                    String intervalString = reloadProps.getProperty(LISTENER_POLL_INTERVAL_KEY);
                    if ( intervalString != null && intervalString.length() > 0 ) {
                        // A non-numeric interval throws NumberFormatException. The catch below
                        // logs it, and POLL_INTERVAL keeps its previous value of 3000.
                        SystemConfig.POLL_INTERVAL = Long.valueOf(intervalString);
                    }
                }
            }

        } catch ( Exception e ) {
            logger.error( "", "Exception loading the auto-reload properties", e);
        } finally {
            try {
                if ( fis != null ) {
                    fis.close();
                }
            } catch ( Exception e ) {}
        }
    }
}
