/*
 * Extends the platform Finder with row-count queries, entity lookups by one or several entity
 * field values, access to the result class and filters, and switches for distinct auto-detection
 * and the security filter. The string constants are keys, a property name, a hint name and an
 * override name, that relate to distinct auto-detection.
 */
package oracle.communications.inventory.api.framework.persistence;

import java.util.Collection;
import java.util.Map;

import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.EntityField;

public interface InventoryFinder extends Finder {

    public static final String DISABLE_DISTINCT_PROPERTY = "distinct.autodetection.disabled";

    public final static String DISABLE_DISTINCT_AUTO_DETECT_HINT = "DISABLE_DISTINCT_AUTO_DETECT";
    
    public final static String OVERRIDE_DISTINCT_DETECTION = "override.distinct.detection";
    
	public Collection find(String string, String jPQLStmt, Object... object) throws Exception;
	
	Long findTotalCounts();
	
	Long findNativeSQLTotalCounts(String queryString);
	
	Long findTotalCounts(String queryString) ;

    String getCandidatesFilter();

    <E extends Persistent> E get(EntityField fieldId, Object value, Class<E> entity);

    public <E extends Persistent> Collection<E> get(Map<EntityField, Object> criteria, Class<E> entity);

    Class getResultClass();

    public abstract void disableDistinctAutoDetection(boolean disable);
    
    void setSecurityFilterDisabled(boolean param);
    
    public abstract String getJPQLFilter();
}
