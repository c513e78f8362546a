/*
 * Picks the connection pool for a query by hashing the value of the partition field found in the
 * query arguments. When no value is present, it either fans out to every configured pool or
 * declines to choose. When the database platform has a partitioning callback, it hands the
 * computed pool index to that callback instead of returning an accessor.
 */
package oracle.communications.inventory.api.framework.persistence.affinity;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.persistence.descriptors.partitioning.HashPartitioningPolicy;
import org.eclipse.persistence.internal.databaseaccess.Accessor;
import org.eclipse.persistence.internal.sessions.AbstractRecord;
import org.eclipse.persistence.internal.sessions.AbstractSession;
import org.eclipse.persistence.queries.DatabaseQuery;

/**
 * ExtendedHashPartitioningPolicy is extension to HashPartitioningPolicy
 * 
 */
public class ExtendedHashPartitioningPolicy extends HashPartitioningPolicy {
  
  /**
   * Get the connections for the query.
   * @param session the session
   * @param query the query
   * @param arguments the arguments
   * @return the accesssors
   */
  public List<Accessor> getConnectionsForQuery(AbstractSession session, DatabaseQuery query, AbstractRecord arguments) {
        // The partition field and pool list are inherited state, set by whoever configures the
        // policy, such as the affinity customizer.
        Object value = arguments.get(partitionField);
       if (value == null) {
          // Only when unpartitionable queries are unioned is an accessor built for each pool in
          // list order; otherwise null is returned and no pool is chosen here.
          if (unionUnpartitionableQueries) {
               List<Accessor> accessors = new ArrayList<Accessor>(connectionPools.size());
                for (String poolName : connectionPools) {
                    accessors.add(getAccessor(poolName, session, query, false));
                }
                return accessors;
            }
            return null;
        } 
       int index = 0; 
       int hashNumber = value.hashCode();
      // Java's remainder keeps the sign of the hash, so a negative remainder is negated to stay in
      // range; for example, hash -7 with 3 pools gives -7 % 3 = -1, so the index is 1.
      if (hashNumber >= 0) {
        index = hashNumber % connectionPools.size();
      } else {
        index = -(hashNumber % connectionPools.size());
      }     
      // With a callback, the index is passed on as a partition id and null is returned, so no
      // accessor is chosen by this method.
      if(session.getPlatform().hasPartitioningCallback()){
          session.getPlatform().getPartitioningCallback().setPartitionId(index);
      	  return null;
      }      
      List<Accessor> accessors = new ArrayList<Accessor>(1);
      String poolName = connectionPools.get(index);
      accessors.add(getAccessor(poolName, session, query, false));
      return accessors;
    }    

}
