package oracle.communications.inventory.api.framework.listener;

import java.lang.reflect.Method;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.platform.util.Utils;

/**
 * Listener run at application start-up and shutdown. It initializes entity
 * extensions and delegates to an optional custom context listener configured
 * in the system configuration.
 * 
 */
public class ContextListener extends InventoryWebApplicationListener {

    public static final String USER_ENVIRONMENT_JNDI_NAME = "UserEnvironment";
    public static final String JNDI_CONTEXT = "jndiContext";
    public static final String USER_ENVIRONMENT_NAME = "UserEnvironmentName";
    public static final String CACHE_CONFIG_FILE_NAME = "CacheConfigureFile";
    public static final String SECURITY_REPOSITORY_CLASS = "SecurityRepositoryClass";
    public static final String CLEAN_TN_RESERVATION_TIMER_CLASS = "CleanTNReservationTimerClass";
    public static final String CLEAN_TN_RESERVATION_TIMER_SECONDS = "CleanTNReservationTimerSeconds";
    public static final long DEFAULT_CLEAN_TN_RESERVATION_TIMER_SECONDS = 120;
    private static final String EXTENSIONS_INITIALIZER_CLASS = "oracle.communications.inventory.extensibility.extension.util.ExtensionPointInitializer";
    private static final String EXTENSION_INIT_METHOD_NAME = "initializeExtensionPoints";
    private static String cacheName;
    private ServletContextListener customListener;

    private static final Log log = LogFactory.getLog(false);

    /**
     * Unless this is the initial installation deployment run, initializes the
     * extension points and calls the configured custom context listener.
     * 
     * @param event
     * the ServletContextEvent containing the ServletContext that
     * is being initialized
     */
    @Override
    public void contextInitialized( ServletContextEvent event ) {
        // The superclass runs first, before the installation flag below is read.
        super.contextInitialized( event );
        
        // On the initial installation deployment run, neither the extension points nor the custom
        // listener are initialized.
        if (!isIntialInstallationDeploymentRun) {
            // Extension points are set up before the custom listener, so that listener starts with
            // extensions already in place.
            initializeExtensionPoints();
            String customContextInitializer = SystemConfig.getInstance().getProperty( "inv.customContextListener" );
            if (log.isDebugEnabled()) {
                log.debug("", " customContextInitializer from system configuration - "+customContextInitializer);
            }
            // An unset or blank property means there is no custom listener.
            if (!Utils.isBlank( customContextInitializer )) {
                try {
                    Class clazz = null;
                    try {
                        // A missing class is logged and startup continues. Any other failure, such
                        // as a class that is not a ServletContextListener, is caught as Throwable.
                        clazz = Class.forName( customContextInitializer );
                    } catch (ClassNotFoundException cnfe){
                        log.error("", cnfe);
                    }
                    if (clazz != null) {
                        // The instance is kept so contextDestroyed notifies the same object.
                        customListener = (ServletContextListener)clazz.newInstance();
                        customListener.contextInitialized( event );
                    }
                } catch (Throwable t){
                    log.error("", t);
                }
            }
        }
    }

    /**
     * Closes all logging resources and calls the configured custom context listener.
     * 
     * @param event
     */
    @Override
    public void contextDestroyed( ServletContextEvent event ) {        
        // Logging resources are closed before the custom listener is notified.
        LogFactory.closeOrDestroyAllResources();
        String customContextInitializer = SystemConfig.getInstance().getProperty( "inv.customContextListener" );
        if (log.isDebugEnabled()) {
            log.debug("", " customContextInitializer from system configuration - "+customContextInitializer);
        }
        if (!Utils.isBlank( customContextInitializer )) {
            try {
                // The class is loaded again on shutdown. If no instance was kept, for example
                // after the initial installation run, a new one is created only to receive
                // contextDestroyed.
                Class clazz = Class.forName( customContextInitializer );
                ServletContextListener cListener = customListener != null ? customListener : (ServletContextListener)clazz.newInstance();
                cListener.contextDestroyed( event );
            } catch (Throwable t){
                log.error("", t);
            }
        }
    }

    /**
     * Static, so the cache name is shared by every listener instance.
     */
    public static String getCacheName() {
        return cacheName;
    }

    public static void setCacheName( String cacheName ) {
        ContextListener.cacheName = cacheName;
    }

    /**
     * Initializes entity extension module in case custom extensions exist for inventory entities.
     * Since extensions are optional module we have to perform reflection on the class in order to avoid
     * Class.Not.Found exception.
     */
    @SuppressWarnings("rawtypes")
    private void initializeExtensionPoints(){
        try {
            Class clazz = null;
            try {
                clazz = Class.forName( EXTENSIONS_INITIALIZER_CLASS );
            } catch (ClassNotFoundException cnfe){
                log.error("", cnfe);
            }
            // The initializer needs a public no-argument constructor and a public no-argument
            // initializeExtensionPoints method. Any failure is logged and startup continues.
            if (clazz != null) {
                Object extensionPointInitializer = clazz.newInstance();
                Method initializeExtensionPointsMethod = clazz.getMethod(EXTENSION_INIT_METHOD_NAME);
                initializeExtensionPointsMethod.invoke(extensionPointInitializer);                
            }
        } catch (Throwable t){
            log.error("", t);
        }
    }

}
