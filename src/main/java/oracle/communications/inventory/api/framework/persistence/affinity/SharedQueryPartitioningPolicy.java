/*
 * Routes a query to the write connection that its surrounding transaction already holds. The
 * current entity manager is looked up through JNDI, and its unit of work is unwrapped to reach the
 * parent session. A single accessor is returned only when that parent is an exclusive isolated
 * client session with a write connection. In every other case the result is null. The arguments
 * passed in are never read.
 */
package oracle.communications.inventory.api.framework.persistence.affinity;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.persistence.EntityManager;

import oracle.communications.platform.util.Utils;

import org.eclipse.persistence.descriptors.partitioning.HashPartitioningPolicy;
import org.eclipse.persistence.internal.databaseaccess.Accessor;
import org.eclipse.persistence.internal.sessions.AbstractRecord;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.internal.sessions.ExclusiveIsolatedClientSession;
import org.eclipse.persistence.internal.sessions.UnitOfWorkImpl;
import org.eclipse.persistence.jpa.JpaEntityManager;
import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.queries.DatabaseQuery;

/**
 * SharedQueryPartitioningPolicy is extension to HashPartitioningPolicy
 * 
 */
public class SharedQueryPartitioningPolicy  extends HashPartitioningPolicy  {
	private static final long serialVersionUID = 5337385224849317510L;

  /**
	 * Gets the connections for the query.
	 *
	 * @param session the session
	 * @param query the query
	 * @param arguments the arguments
	 * @return the connnections
	 */
	public List<Accessor> getConnectionsForQuery(AbstractSession session, DatabaseQuery query, AbstractRecord arguments) {
		// The entity manager comes from the JNDI lookup below rather than from the session
		// argument, so the routing depends on which manager is bound in the calling component's
		// environment.
		JpaEntityManager emImpl = JpaHelper.getEntityManager(this.getPersistenceManager());
		UnitOfWorkImpl uow = (UnitOfWorkImpl)emImpl.getUnitOfWork();
		// The parent must be tested as an exclusive isolated client session before the cast below;
		// any other kind of parent falls through to null.
		if( uow.getParent() != null && uow.getParent().isExclusiveIsolatedClientSession()){
			ExclusiveIsolatedClientSession exclusivesession = (ExclusiveIsolatedClientSession)uow.getParent();
			// The accessor is returned only when the session reports holding a write connection
			// and that connection is non-null, so the query shares the connection the transaction
			// is already writing through.
			if(exclusivesession.hasWriteConnection() && exclusivesession.getWriteConnection() != null){
				List<Accessor> accessors = new ArrayList<Accessor>(1);
				accessors.add(exclusivesession.getWriteConnection());
				return accessors;
			}
		}
		return null;
	}

	/**
	 * Gets the persistence manager.
	 *
	 * @return the persistence manager
	 */
	private EntityManager getPersistenceManager() {
		// Any failure during the lookup, whether the context or the name is unavailable, is
		// swallowed, and null is returned instead of an exception.
		EntityManager em = null;
		try {
			Context context = Utils.getInitialContext();
			em = (EntityManager) context
					.lookup("java:comp/env/persistence/EntityManager");
		} catch (Exception e) {
			return null;
		}
		return em;
	}
}
