/*
 * Sets up an EclipseLink session for affinity-based access, then hands off to the parent
 * customizer. When the affinity property is on, it adds one named connection pool per configured
 * pool name to the ServerSession, each bound to its own data source, and sets the default
 * exclusive connection mode from config. A static list collects entity loaders, though the shown
 * code only adds to it. Any exception is logged rather than thrown.
 */
package oracle.communications.inventory.api.framework.persistence.customizer;

import java.util.ArrayList;
import java.util.List;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.platform.util.EntityLoader;
import oracle.communications.platform.util.PomsSessionCustomizer;

import org.eclipse.persistence.sessions.DatabaseLogin;
import org.eclipse.persistence.sessions.Session;
import org.eclipse.persistence.sessions.server.ConnectionPolicy;
import org.eclipse.persistence.sessions.server.ConnectionPool;
import org.eclipse.persistence.sessions.server.ExternalConnectionPool;
import org.eclipse.persistence.sessions.server.ServerSession;

/**
 * Customizer for UIM Sessions.
 */
public class InventorySessionCustomizer extends PomsSessionCustomizer {

/**
 * Static and shared by every instance; registrations accumulate for the life of the class.
 */
private static List<EntityLoader> loaders = new ArrayList<EntityLoader>();
	
	public static void registerEntityLoader(EntityLoader loader) {
		loaders.add(loader);
	}

  /** Constant for log. */
  private static final Log log = LogFactory.getLog(InventorySessionCustomizer.class);
  
  private static final String POMS_CACHE_COORDINATION_ENABLED = "poms.cache.coordination.enabled";

  /**
   * Default empty Constructor.
   */
  public InventorySessionCustomizer() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void customize(final Session session) {
    try {
      // Customize the ServerSession for Affinity based configuration
      
      boolean isAffinityConfigEnabled = SystemConfig.getInstance().getBooleanProperty("uim.affinity.configuration.enabled", false);
      if (isAffinityConfigEnabled) {
        if (log.isDebugEnabled()) {
          log.debug("", "Affinity configuration is enabled. So proceeding with adding connection pools to ServerSession");
        }
        List<String> poolNameList = SystemConfig.getInstance().getListProperty("uim.affinity.connectionpool.name");
        for (int i=0; i<poolNameList.size(); i++) {
          String poolName = poolNameList.get(i);
          String poolDataSourceName = SystemConfig.getInstance().getProperty("uim.affinity.connectionpool." + poolName + "." + "datasource");
          ConnectionPool connectionPool = null;
          // Assumes the session is a ServerSession; any other type throws ClassCastException,
          // which the outer catch logs.
          ServerSession serverSession = (ServerSession)session;
          // With external pooling the pool draws connections from the data source instead of
          // EclipseLink's internal pool.
          if (serverSession.getLogin().shouldUseExternalConnectionPooling()) {
            connectionPool = new ExternalConnectionPool(poolName, serverSession.getLogin(), serverSession);
          }
          else {
            connectionPool = new ConnectionPool(poolName, serverSession.getLogin(), serverSession);          
          }
          serverSession.addConnectionPool(connectionPool);
          // Cloning the login keeps the data source change below on this pool only, leaving the
          // shared session login unchanged.
          connectionPool.setLogin(connectionPool.getLogin().clone());

          ((DatabaseLogin)connectionPool.getLogin()).useDataSource(poolDataSourceName);
          if (log.isDebugEnabled()) {
            log.debug("", "Added Connection Pool with name "+poolName+" with data source "+poolDataSourceName);
          }
        }
        
        // ExclusiveMode.valueOf throws on a null or unknown name, which skips super.customize
        // below.
        String exclusiveMode = SystemConfig.getInstance().getProperty("eclipselink.jdbc.exclusive-connection.mode");
        if (log.isDebugEnabled()) {
          log.debug("", "Setting Exclusive Connection mode to  "+exclusiveMode);
        }
        ((ServerSession)session).getDefaultConnectionPolicy().setExclusiveMode(ConnectionPolicy.ExclusiveMode.valueOf(exclusiveMode));
      }
      
      // Reached only if the affinity setup finished or was disabled.
      super.customize(session);
      log.info("",
          "Cache co-ordination has been configured successfully");
    } catch (Exception ex) {
        log.error("", ex);
    }
  }

}
