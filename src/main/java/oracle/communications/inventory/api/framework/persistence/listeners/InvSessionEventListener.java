/*
 * Adjusts EclipseLink session events for inventory queries and transactions. Before each query it
 * may reset distinct detection once per read-all query, add a configured hint string to reads of
 * listed entity classes, and, when affinity is enabled, give the query a shared partitioning
 * policy. Inside a business interaction it recalculates the unit of work change set once after the
 * default calculation. After a rollback it invalidates the shared identity maps unless the user
 * data CLEAR_CACHE is present, and always removes that entry. Before a commit it runs the extended
 * characteristic batch when that feature is enabled.
 */
package oracle.communications.inventory.api.framework.persistence.listeners;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.naming.Context;
import javax.persistence.EntityManager;

import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.persistence.affinity.SharedQueryPartitioningPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.util.ExtendedCharSQLBatchProcessor;
import oracle.communications.platform.persistence.impl.PomsSessionEventListener;
import oracle.communications.platform.util.Utils;

import org.eclipse.persistence.internal.jpa.EntityManagerFactoryDelegate;
import org.eclipse.persistence.internal.jpa.EntityManagerImpl;
import org.eclipse.persistence.internal.sessions.ExclusiveIsolatedClientSession;
import org.eclipse.persistence.internal.sessions.IdentityMapAccessor;
import org.eclipse.persistence.internal.sessions.UnitOfWorkChangeSet;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.jpa.JpaEntityManager;
import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.logging.SessionLog;
import org.eclipse.persistence.queries.ReadAllQuery;
import org.eclipse.persistence.sessions.SessionEvent;

/**
 * Inventory Implementation of the SessionEventListener class to intercept SessionEvents.
 *
 * This class implements distinct auto detection disabling functionality
 *
 */
public class InvSessionEventListener extends PomsSessionEventListener {
    protected static final Log log = LogFactory.getLog(InvSessionEventListener.class);
    /**
     * Read once per listener instance, so later changes to the log level are not seen by
     * preExecuteQuery.
     */
    private final boolean debugEnabled = log.isDebugEnabled();

    /**
     * Read by preExecuteQuery on every read query, so a thread-safe list is used. It stays empty
     * unless the static block replaces it.
     */
    private static List<String> queryCacheEntityList =  new CopyOnWriteArrayList<String>();
    /**
     * Applied as is through setHintString. The shown default is used when the property is absent.
     */
    private static String hintString = SystemConfig.getInstance().getProperty("uim.cache.hint" , "/*+ RESULT_CACHE */");


    static {
        // The property is split on commas without trimming, so "A, B" yields " B", which never
        // equals a class simple name.
        if (SystemConfig.getInstance().getProperty("uim.query.cache.hint.entitylist") != null) {
            queryCacheEntityList =
                    Arrays.asList(SystemConfig.getInstance().getProperty("uim.query.cache.hint.entitylist").split(","));
        }
    }
    /**
     * <p>
     * Recalculates the unit of work change set when a business interaction is set.
     * @param event the session event
     */
    @Override
    public void postCalculateUnitOfWorkChangeSet(SessionEvent event) {
        //Allow the default PomsSessionEventListener to process first
        super.postCalculateUnitOfWorkChangeSet(event);
        //If this is an interaction then handle the changeSet
        if(UserEnvironmentFactory.getBusinessInteraction()!=null) {
            UnitOfWorkImpl uow = (UnitOfWorkImpl) event.getSession();
            //Check to see if we started calculating changeset for this same UoW
            Object flag = uow.getProperties().get("recalculateChangeSet");
            // The property marks a recalculation in progress on this unit of work. A nested event
            // during calculateChanges then skips it instead of starting another one, and removing
            // it afterwards lets a later calculation on the same unit of work recalculate again.
            if(flag == null) {
                uow.getProperties().put("recalculateChangeSet", "true");
                //Recalculate the changeSet
                uow.calculateChanges(uow.getCloneMapping(),(UnitOfWorkChangeSet)uow.getUnitOfWorkChangeSet(),true,true);
                //Remove in case this is a transaction with each interaction
                uow.getProperties().remove("recalculateChangeSet");
            }
        }
    }

    @Override
    public void preExecuteQuery(SessionEvent event) {

        // The superclass handling runs only when the session log is at FINE or finer.
        if (event.getSession().getSessionLog().shouldLog(SessionLog.FINE)) {
            super.preExecuteQuery(event);
        }

        // Logs the two query properties that decide the distinct reset below. That reset runs only
        // for non-report read-all queries that carry neither property, and only while the global
        // auto-detection setting is off. Afterwards it sets DISABLE_DISTINCT_AUTO_DETECT, so a
        // later execution of the same query skips it.
        if(debugEnabled && event.getQuery().isReadAllQuery()) {
            log.debug("", "InvSessionEventListener::DISABLE_DISTINCT_AUTO_DETECT_HINT-->>"+((ReadAllQuery)event.getQuery()).getProperty("DISABLE_DISTINCT_AUTO_DETECT"));
            log.debug("", "InvSessionEventListener::OVERRIDE_DISTINCT_DETECTION-->>"+((ReadAllQuery)event.getQuery()).getProperty("override.distinct.detection"));
        }

        // If system property has DISTINCT autodetection disabled then do not handle the distinct.
        if (!SystemConfig.getInstance().getBooleanProperty("distinct.autodetection.disabled", false)
                && event.getQuery().isReadAllQuery()
                && ((ReadAllQuery)event.getQuery()).getProperty("override.distinct.detection") == null
                && !event.getQuery().isReportQuery()
                && ((ReadAllQuery)event.getQuery()).getProperty("DISABLE_DISTINCT_AUTO_DETECT") == null) {
            ((ReadAllQuery)event.getQuery()).resetDistinct();
            ((ReadAllQuery)event.getQuery()).getProperties().put("DISABLE_DISTINCT_AUTO_DETECT", "true");
        }

        // Any read query qualifies, not only read-all queries. For example, with the list
        // "Site,Port", a query whose reference class simple name is Port gets the hint.
        if (event.getQuery().isReadQuery() && (null != event.getQuery().getReferenceClass()) &&
                (queryCacheEntityList.contains(event.getQuery().getReferenceClass().getSimpleName()))) {
                event.getQuery().setHintString(hintString) ;
        }
        //Affinity
        boolean isAffinityConfigEnabled = SystemConfig.getInstance().getBooleanProperty("uim.affinity.configuration.enabled", false);
        // The affinity rule applies only to events raised on a server session.
        if (isAffinityConfigEnabled && event.getSession() != null && event.getSession().isServerSession()) {
            JpaEntityManager emImpl = JpaHelper.getEntityManager(getPersistenceManager());
            UnitOfWorkImpl uow = (UnitOfWorkImpl)emImpl.getUnitOfWork();
            // Needs an external transaction controller and a unit of work whose parent is an
            // exclusive isolated client session. Otherwise the query keeps its partitioning
            // policy.
            if (uow!=null && event.getSession().hasExternalTransactionController() && uow.getParent()!=null &&
                uow.getParent().isExclusiveIsolatedClientSession()) {
                ExclusiveIsolatedClientSession session = (ExclusiveIsolatedClientSession)uow.getParent();
                // A query gets the shared partitioning policy only after that session has acquired
                // a write connection.
                if (session.hasWriteConnection()) {
                    event.getQuery().setPartitioningPolicy(new SharedQueryPartitioningPolicy());
                }
            }
        }
    }

    /**
     * Looks up the container entity manager; null if the lookup fails.
     */
    private EntityManager getPersistenceManager() {
        // Any exception from the JNDI lookup, including a missing name, yields null instead of
        // propagating.
        EntityManager em = null;
        try {
            Context context = Utils.getInitialContext();
            em = (EntityManager)context.lookup("java:comp/env/persistence/EntityManager");
        } catch (Exception e) {
            return null;
        }
        return em;
    }

    public void postRollbackTransaction(SessionEvent event) {
        // The whole body catches Throwable and logs it, so no failure leaves this rollback
        // handler.
        try {
            if (null != UserEnvironmentFactory.getUserEnvironment() &&
                UserEnvironmentFactory.getUserEnvironment().getUserData("CLEAR_CACHE") == null) {
                EntityManagerImpl jpaEm =
                    (EntityManagerImpl)JpaHelper.getEntityManager(getPersistenceManager());
                IdentityMapAccessor accessor =
                    (IdentityMapAccessor)((EntityManagerFactoryDelegate)jpaEm.getEntityManagerFactory()).getDatabaseSession().getIdentityMapAccessor();
                accessor.invalidateAll();
            }
        } catch (Throwable t) {
            log.error("",t);
        } finally {
            // Runs on every path, so CLEAR_CACHE suppresses invalidation for at most one rollback.
            if (null != UserEnvironmentFactory.getUserEnvironment()) {
                UserEnvironmentFactory.getUserEnvironment().deleteUserData("CLEAR_CACHE");
            }


        }
    }

    public void preCommitTransaction(SessionEvent event) {
       //Label: eModel batch start
       boolean eModelEnabled =
         SystemConfig.getInstance().getBooleanProperty("inv.extendedCharSearchEnabled", false);
       // When the property is false or unset, commits do no batch work.
       if (eModelEnabled) {
         if (log.isDebugEnabled()) {
           log.debug("", "Entered processing characteristics batch");
         }
         ExtendedCharSQLBatchProcessor processor = ExtendedCharSQLBatchProcessor.getExtendedCharSQLBatchProcessor();
         // The batch processor lookup may return null, in which case nothing is processed before
         // commit.
         if(processor != null ){
           processor.processCurrentBatch();
         }
       }
       //Label: eModel batch end
    }
}
