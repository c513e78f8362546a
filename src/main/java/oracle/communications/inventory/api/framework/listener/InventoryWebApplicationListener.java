package oracle.communications.inventory.api.framework.listener;

import javax.persistence.EntityManager;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.platform.persistence.PersistenceManager;
import oracle.communications.platform.persistence.impl.PersistenceManagerBean;

import org.eclipse.persistence.jpa.JpaHelper;

/**
 * This listener initializes the Entity Manager when the web application
 * starts, unless the spatial library is not yet available.
 */
public class InventoryWebApplicationListener implements ServletContextListener {

	/**
	 * The presence of this spatial class decides whether the Entity Manager is set up at startup;
	 * if it cannot be loaded, the run counts as the initial installation deployment.
	 */
	private final static String JGEOMETRY_CLASS_NAME = "oracle.spatial.geometry.JGeometry";
	private static final Log log = LogFactory.getLog(false);
	/**
	 * This is set only in contextInitialized and never reset. Once true, this instance skips
	 * Entity Manager setup.
	 */
	protected boolean isIntialInstallationDeploymentRun = false;

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {

		try {

			/*
			 * Check whether the JGeometry class is present in the system; if the
			 * check fails set the flag that it is the initial installation run
			 */

			try {

				// Catching Throwable rather than ClassNotFoundException means a linkage error
				// while loading the class also counts as the class being absent.
				Class.forName(JGEOMETRY_CLASS_NAME);

			} catch (Throwable e) {

				isIntialInstallationDeploymentRun = true;
			}

			// Only initialize the Entity Manager when the JGeometry class is available
			if (isIntialInstallationDeploymentRun == false) {

				// Setup failures are logged and swallowed, so deployment of the web application
				// continues even when the Entity Manager cannot be obtained.
				try {  
					PersistenceManager pm = new PersistenceManagerBean();
					if(pm !=null){
						EntityManager em = pm.getPersistenceManager();
						if(em != null){
							JpaHelper.getEntityManager(em);
						}
					} 

				} catch (Throwable e) {

					log.error("", "Error initializing Entity Manager");
					log.error("", e);
				}
			}

		} catch (Exception e) {

			log.error("", e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {

	}

}
