/*
 * Hooks the inventory framework into the application server's deployment life cycle. preStart
 * records the framework cache name and binds a JNDI reference for the UserEnvironment under the
 * "inv" subcontext. postStart sets up timers; if the timer service is not ready, it registers for
 * the server's running-state callback so that onRunning tries again. preStop destroys all caches,
 * removes the user environment and unbinds its JNDI names. Every hook returns at once unless the
 * uim.home system property is set. Errors are logged rather than thrown, so a failing step does
 * not stop deployment.
 */
package oracle.communications.inventory.api.framework.listener;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

import oracle.communications.inventory.api.framework.cache.impl.CacheManagerImpl;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.impl.UserEnvironmentFactory;
import oracle.communications.inventory.api.framework.timer.TimerFactory;
import oracle.communications.platform.util.Utils;

import weblogic.application.ApplicationLifecycleEvent;
import weblogic.application.ApplicationLifecycleListener;
import weblogic.server.RunningStateListener;
import weblogic.t3.srvr.ServerServicesManager;

/**
 * Listener to perform appropriate operation based on the application life cycle events.
 *
 */
public class InventoryApplicationLifeCycleEventListener extends ApplicationLifecycleListener implements RunningStateListener{

    private static Log log = LogFactory.getLog( InventoryApplicationLifeCycleEventListener.class );
    private static String cacheName;
    /**
     * Captured once per instance, so later log-level changes do not affect messages guarded by
     * this field, unlike those that call log.isDebugEnabled() directly.
     */
    private final boolean debugEnabled = log.isDebugEnabled();
    private final String JNDI_CONTEXT = "inv";
    private final String USER_ENVIRONMENT_NAME = "UserEnvironment";
    private final String CACHE_CONFIG_FILE_NAME = "inv-cache.xml";
    private final String SECURITY_REPOSITORY_CLASS = "oracle.communications.inventory.api.framework.security.impl.SecurityRepositoryImpl";
    /**
     * Read once when the listener is built. Only whether it is null is used, as the switch that
     * enables all four hooks.
     */
    private final String IS_UIM_HOME_CONFIGURED = System.getProperty("uim.home");

    /**
     * Sets up the timers. If the timer service is not available yet, this
     * listener is registered for the server running state so the timers are
     * set up in onRunning().
     */
    @Override
    public void postStart(ApplicationLifecycleEvent event)
    {
        if(IS_UIM_HOME_CONFIGURED == null)
		  return;
        if(log.isDebugEnabled())
        {
            log.debug("", "Called postStart of InventoryApplicationLifeCycleEventListener");
        }
        try
        {
            // Any exception here is taken to mean the timer service is not yet available.
            TimerFactory.setupTimers();
        }
        catch(Exception e)
        {
            if(log.isDebugEnabled())
            {
                log.debug("", "Timer Service is not available. Add listener to server state.");
            }
            // After registration, onRunning runs the timer setup again when the server reports the
            // running state.
            ServerServicesManager.addRunningStateListener((RunningStateListener)this);
        }
        if(log.isDebugEnabled())
        {
            log.debug("", "postStart of InventoryApplicationLifeCycleEventListener Ended.");
        }
    }

    /**
     * Reads the framework cache name and binds the UserEnvironment reference
     * in JNDI under the "inv" context.
     */
    @Override
    public void preStart(ApplicationLifecycleEvent event)
    {

        if(IS_UIM_HOME_CONFIGURED == null)
		  return;
		
        if(log.isDebugEnabled())
        {
            log.debug("", "Called preStart of InventoryApplicationLifeCycleEventListener");
        }

        InitialContext initial = null;
        try
        {
            Hashtable ht = new Hashtable();
            // Keeps bindings made through this context local to this server instead of replicated
            // across a cluster.
            ht.put("weblogic.jndi.replicateBindings","false");
            initial = new InitialContext(ht);
            String jndiContextName = JNDI_CONTEXT;
            String userEnvironmentName = USER_ENVIRONMENT_NAME;
            String cacheConfigFileName = CACHE_CONFIG_FILE_NAME;
            String securityRepositoryClass = SECURITY_REPOSITORY_CLASS;

            if(cacheConfigFileName != null && 
               jndiContextName != null && 
               userEnvironmentName != null)
            {
                // Gives "inv-UserEnvironment", the name under which the user environment is
                // registered and later removed in preStop.
                String appContext = jndiContextName  + "-" + userEnvironmentName;
                CacheManagerImpl cManager = new CacheManagerImpl();
                // Stored in the static cacheName field, which this class does not read again.
                cacheName = cManager.getFrameworkCacheName();

                // Binds a JNDI Reference rather than an object. A lookup of inv/UserEnvironment
                // makes the naming service call UserEnvironmentFactory, passing the
                // UserEnvironmentName and SecurityRepositoryClass addresses, to build the
                // instance.
                Reference ref = new Reference("oracle.communications.inventory.api.framework.security.UserEnvironment",
                                              new StringRefAddr("UserEnvironmentName", appContext),
                                              UserEnvironmentFactory.class.getName(),
                                              null);

                ref.add(new StringRefAddr("SecurityRepositoryClass", securityRepositoryClass));

                try {
                    // If "inv" already exists, createSubcontext throws NameAlreadyBoundException.
                    // That case is ignored, which also skips the bind and keeps any existing
                    // binding.
                    Context ctx = initial.createSubcontext(jndiContextName);
                    // Applies the no-replication setting to the subcontext before binding into it.
                    ctx.addToEnvironment( "weblogic.jndi.replicateBindings", "false" );
                    ctx.bind(userEnvironmentName, ref);
                } catch (NameAlreadyBoundException nabe) {
                    // intentionally left blank
                }

                if(debugEnabled) log.debug("", "UserEnvironment", appContext, "has been initialized." );
            }


        }
        catch(Exception e)
        {
            log.error("System.contextInitFailed", e);
        }
        finally
        {
            // Closing releases this context's resources; the bound reference stays in the naming
            // service.
            if(initial != null)
            {
                try
                {
                    initial.close();
                }
                catch (NamingException e)
                {
                    log.error("System.contextCloseFailed", e);
                }
            }
        }
        if(log.isDebugEnabled())
        {
            log.debug("", "preStart of InventoryApplicationLifeCycleEventListener Ended.");
        }

    }

    @Override
    public void preStop(ApplicationLifecycleEvent event)
    {
        if(IS_UIM_HOME_CONFIGURED == null)
            return;
        if(log.isDebugEnabled())
        {
            log.debug("", "Called preStop of InventoryApplicationLifeCycleEventListener");
        }


        try {
            String jndiContextName = JNDI_CONTEXT;
            String userEnvironmentName = USER_ENVIRONMENT_NAME;

            if ( jndiContextName != null && userEnvironmentName != null ) {
                String appContext = jndiContextName  + "-" + userEnvironmentName;
                CacheManagerImpl cManager = new CacheManagerImpl();

                // Caches are destroyed before the user environment is removed and its JNDI names
                // are unbound.
                cManager.destroyAll();
                UserEnvironmentFactory.removeUserEnvironment(appContext);

                InitialContext initial = Utils.getInitialContext();
                // The binding is removed first because a subcontext that still holds bindings
                // cannot be destroyed.
                initial.unbind(jndiContextName + "/" + userEnvironmentName);
                initial.destroySubcontext(jndiContextName);

                if(debugEnabled) log.debug("", "UserEnvironment", appContext, "has been destroyed." );

            }
        }
        catch(Exception e)
        {
            // Any failure skips the remaining steps of the block and is logged.
            log.error("System.contextDestroyFailed", e);
        }
        if(log.isDebugEnabled())
        {
            log.debug("", "preStop of InventoryApplicationLifeCycleEventListener Ended.");
        }

    }
    

    @Override
    public void onRunning()
	{
        if(IS_UIM_HOME_CONFIGURED == null)
		  return;

        try
        {
            // Second attempt at timer setup. A failure now is logged as an error, and this class
            // makes no further attempt.
            TimerFactory.setupTimers();
        }
        catch(Exception e)
        {
            log.error("", e);
        }

    }

}
