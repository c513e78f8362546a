/*
 * Static helpers that build Oracle SQL text for finder queries and map entity attributes to
 * database columns. The query builders fill fixed templates by literal placeholder replacement:
 * wrapping a query for sorting or ROWNUM paging, turning a string criteria operator into a "?"
 * predicate while recording its parameter number and value in caller-supplied lists, and expanding
 * id collections into IN lists. The column lookups rely on a type registry fetched reflectively
 * once at class load; its classFor method maps an entity class to the class whose EclipseLink
 * descriptor is read from the current unit of work.
 */
package oracle.communications.inventory.api.framework.persistence;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.persistence.EntityManager;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.util.ReflectionUtil;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.impl.PersistenceManagerBean;

import org.eclipse.persistence.descriptors.ClassDescriptor;
import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.mappings.DatabaseMapping;
import org.eclipse.persistence.sessions.UnitOfWork;

public class SQLQueryHelper {

    private static final Log log = LogFactory.getLog(SQLQueryHelper.class);

    /*
     * This is for the Range/Paging query top select out rows 2 to 15
     * FINDER_PAGING_QUERY_AND_RANGE_TEMPLATE =
     * select * from ( select a.*, ROWNUM rnum FROM ( SELECT * FROM test_sort_customer cust INNER JOIN test_sort_order ord ON cust.id=ord.orderid order by cust.orderid desc NULLS FIRST, ord.orderid asc NULLS FIRST) a where ROWNUM <= 15 ) where rnum > 1
     */
    public static final String FINDER_PAGING_QUERY_AND_RANGE_TEMPLATE = " SELECT * FROM  ( SELECT /*$$PAGING_QUERY_HINT$$*/  a.*, ROWNUM rnum FROM ( $$FUNCTIONAL_QUERY$$ ) a WHERE ROWNUM <= $$END_RANGE$$ ) WHERE rnum > $$START_RANGE$$ ";

    /*
     * This is for the Range/Paging query top select out rows 2 to 15 $$PAGING_QUERY_HINT$$ is the placeholder for the paging query hint $$FUNCTIONAL_QUERY$$ is the placeholder for the Functional Query (Find ALL Query for Inventory records) $$START_RANGE$$ is the placeholder for the start range for paging $$END_RANGE$$ is the
     * placeholder for the end range for paging
     */
    public static final String FINDER_PAGING_QUERY_HINT_PARAM = "$$PAGING_QUERY_HINT$$";
    /**
     * String.replace is literal, so each token must match its template text exactly;
     * FINDER_SORT_FIELDS ends with a single dollar sign, as it does in the sorting template.
     */
    public static final String FINDER_FUNCTIONAL_QUERY_PARAM = "$$FUNCTIONAL_QUERY$$";
    public static final String FINDER_ACTUAL_QUERY = "$$ACTUAL_QUERY$$";
    public static final String FINDER_SORT_FIELDS = "$$SORT_FIELDS$";
    public static final String FINDER_SORT_OPTION = "$$SORT_OPTION$$";
    public static final String FINDER_START_RANGE = "$$START_RANGE$$";
    public static final String FINDER_END_RANGE = "$$END_RANGE$$";

    /**
     * The wrapped query becomes the derived table RESULTS, so the sort fields and options must be
     * column names visible in its select list.
     */
    public static final String FINDER_SORTING_QUERY_TEMPLATE = " SELECT $$SORT_FIELDS$ FROM ( $$ACTUAL_QUERY$$ ) RESULTS ORDER BY $$SORT_OPTION$$ ";

    /**
     * Counts the rows of the wrapped query by the same literal substitution of $$ACTUAL_QUERY$$.
     */
    public static final String FINDER_COUNT_QUERY_TEMPLATE = " SELECT COUNT(1) FROM ( $$ACTUAL_QUERY$$ ) ";

    public static final String FINDER_CHARACTERISTIC_QUERY = "";
    
    /**
     * Public and mutable; buildRangeAndPagingQueryFilter reads it as the ROWNUM upper bound when
     * no ranges are given.
     */
    public static Long MAX_SEARCH_RESULT = 500L;

    /**
     * Appended after every LIKE predicate so a single backslash, written as '\\' in Java, escapes
     * % and _ in the bound pattern.
     */
    public static final String ESCAPE_SQL = " escape '\\' ";

    // - - - - -
    // Field Name Mapping for Entity Fields
    // - - - - -
    private static Object typeRegistry;

    /**
     * Builds an attribute name to column name map from the descriptor of the class that the
     * registry's classFor returns. When the registry has no classFor method, an empty map is
     * returned.
     */
    public static Map<String, String> getEntityFieldTableColumnMap(Class entityClass) {
        final EntityManager em = new PersistenceManagerBean().getPersistenceManager();
        final UnitOfWork uow = JpaHelper.getEntityManager(em).getUnitOfWork();
        Class entityDAOClass = null;
        Map<String, String> entityFieldTableColumn = new HashMap<String, String>();
        Method classForMethod = ReflectionUtil.getMethod(typeRegistry.getClass(), "classFor", new Class[] { Class.class });
        if (classForMethod != null) {
            try {
                entityDAOClass = (Class) classForMethod.invoke(typeRegistry, entityClass);
            } catch (java.lang.reflect.InvocationTargetException ex) {
                // ignored, the DAO class stays unresolved
            } catch (IllegalAccessException e) {
                // ignored, the DAO class stays unresolved
            }

            ClassDescriptor descriptor = uow.getClassDescriptor(entityDAOClass);
            Vector mappings = descriptor.getMappings();
            int size = mappings.size();
            for (int index = 0; index < size; index++) {
                DatabaseMapping mapping = (DatabaseMapping) mappings.get(index);
                // Mappings whose getField() is null are left out of the map.
                if (mapping.getField() != null) entityFieldTableColumn.put(mapping.getAttributeName(), mapping.getField().getName());
            }
            return entityFieldTableColumn;
        } else {
            return entityFieldTableColumn;
        }
    }

    /**
     * Same class resolution as getEntityFieldTableColumnMap, but looks up one attribute. Returns
     * null when classFor is absent, the attribute has no mapping, or the mapping has no field.
     */
    public static String getColumnNameForEntityField(Class entityClass, String entityFieldName) {
        DatabaseMapping attribute = null;
        final EntityManager em = new PersistenceManagerBean().getPersistenceManager();
        final UnitOfWork uow = JpaHelper.getEntityManager(em).getUnitOfWork();

        Class entityDAOClass = null;
        Method classForMethod = ReflectionUtil.getMethod(typeRegistry.getClass(), "classFor", new Class[] { Class.class });
        if (classForMethod != null) {
            try {
                entityDAOClass = (Class) classForMethod.invoke(typeRegistry, entityClass);
            } catch (java.lang.reflect.InvocationTargetException ex) {
                // ignored, the DAO class stays unresolved
            } catch (IllegalAccessException e) {
                // ignored, the DAO class stays unresolved
            }

            ClassDescriptor descriptor = uow.getClassDescriptor(entityDAOClass);
            attribute = descriptor.getMappingForAttributeName(entityFieldName);
        }

        return (attribute != null && attribute.getField() != null ? attribute.getField().getName() : null);
    }

    static {
       // Static initializers run in text order, so log is already set if this reflective lookup
       // fails and logs an error.
       typeRegistry = getTypeRegistry();
    }

    /**
     * Reads the public static typeRegistry field of PersistenceHelper, using get(null) because the
     * field is static. On any failure it logs and returns null, and typeRegistry stays null.
     */
    private static Object getTypeRegistry() {
        if(typeRegistry != null) {
            return typeRegistry;
        }

        try {
            // get the PersistenceHelper class
            Class invHelper = Class.forName("oracle.communications.platform.persistence.PersistenceHelper");

            Field trField = invHelper.getField("typeRegistry");

            // get the field from the class
            typeRegistry = trField.get(null);

            return typeRegistry;
        } catch (Exception e) {
            log.error("businessInteraction.reflectionError", "PersistenceHelper", "typeRegistry", e.toString());
            return null;
        }
    }

    /**
     * Joins each list with " , " and adds no trailing separator. For example, select
     * ["ID","NAME"], order ["ID asc"] and query Q give " SELECT ID , NAME FROM ( Q ) RESULTS ORDER
     * BY ID asc "; empty lists leave those slots blank.
     */
    public static String buildSortQuery(List<String> sort_selectClause_params, List<String> sort_OrderClause_params, String sqlQuery) {
        int i = 0;
        int j = 0;
        StringBuilder sort_selectClause_params_string = new StringBuilder();
        StringBuilder sort_OrderClause_params_string = new StringBuilder();

        for (String sort_selectClause_param : sort_selectClause_params) {
            if (i == (sort_selectClause_params.size() - 1)) {
                sort_selectClause_params_string.append(sort_selectClause_param);
            } else {
                sort_selectClause_params_string.append(sort_selectClause_param).append(" , ");
            }
            i++;
        }

        for (String sort_OrderClause_param : sort_OrderClause_params) {
            if (j == (sort_OrderClause_params.size() - 1)) {
                sort_OrderClause_params_string.append(sort_OrderClause_param);
            } else {
                sort_OrderClause_params_string.append(sort_OrderClause_param).append(" , ");
            }
            j++;
        }

        // The sort option is replaced after the query text is inserted, so a literal
        // $$SORT_OPTION$$ inside sqlQuery would be replaced as well.
        return FINDER_SORTING_QUERY_TEMPLATE.replace(FINDER_SORT_FIELDS, sort_selectClause_params_string).replace(FINDER_ACTUAL_QUERY, sqlQuery)
                .replace(FINDER_SORT_OPTION, sort_OrderClause_params_string);
    }

    /*
     * This is for the Range/Paging query top select out rows 2 to 15 FINDER_PAGING_QUERY_AND_RANGE_TEMPLATE = select * from ( select a.*, ROWNUM rnum FROM ( SELECT * FROM test_sort_customer cust INNER JOIN test_sort_order ord ON cust.id=ord.orderid order by Column_Name1 asc, Column_Name2 desc) a where ROWNUM <= 15 )
     * where rnum > 1 $$PAGING_QUERY_HINT$$ is the placeholder for the paging query hint $$FUNCTIONAL_QUERY$$ is the placeholder for the Functional Query (Find ALL Query for Inventory records) $$START_RANGE$$ is the placeholder for the start range for paging $$END_RANGE$$ is the placeholder for the end range for paging
     */
    public static String buildRangeAndPagingQueryFilter(String pagingQueryHint, long[] ranges, String sqlQuery) {
        // Without ranges the result is rows with rnum > 0 and ROWNUM <= 500, which is the first
        // 500 rows.
        Long startRange = 0L;
        Long endRange = MAX_SEARCH_RESULT;
        // A non-empty array must have at least two elements, because index 1 is read. For example,
        // {2, 14} yields ROWNUM <= 15 and rnum > 2, which is rows 3 through 15.
        if ((ranges != null) && (ranges.length > 0)) {
            startRange = ranges[0];
            endRange = ranges[1] + 1;
        }

        return FINDER_PAGING_QUERY_AND_RANGE_TEMPLATE.replace(FINDER_PAGING_QUERY_HINT_PARAM, pagingQueryHint).replace(FINDER_FUNCTIONAL_QUERY_PARAM, sqlQuery)
                .replace(FINDER_END_RANGE, Long.toString(endRange)).replace(FINDER_START_RANGE, Long.toString(startRange));
    }
    
    /**
     * Returns a predicate that uses one positional "?" and appends paramNumber and the bound value
     * to params and values at matching positions, so the two lists stay parallel.
     */
    public static String translateSQLStringMatch(String fieldName, CriteriaOperator operator, Object value, Integer paramNumber, List<Integer> params, List<Object> values) {

        // - - - - -
        // VALIDATION
        // - - - - -
        if (operator == null) throw new IllegalArgumentException("invalid null operator ");
        if (fieldName == null) throw new IllegalArgumentException("invalid null fieldName ");

        // - - - - -
        // INITIALIZE
        // - - - - -
        String result = " ";
        String paramName = "?";

        // - - - - -
        // EVALUATE OPERATOR
        // - - - - -
        switch (operator) {
        // For fieldName NAME this yields " NAME = ? "; EQUALS and the non-LIKE operators bind the
        // value unchanged, of any type.
        case EQUALS:
            result = result + fieldName + " = " + paramName + " ";
            break;
        case NOT_EQUALS:
            result = result + fieldName + " != " + paramName + " ";
            break;
        case BEGINS_WITH:
            result = result + fieldName + " LIKE " + paramName + " ";
            // Yields " NAME LIKE ?  escape '\' "; the wildcards are added to the value in the
            // second switch.
            result = result + ESCAPE_SQL;
            break;
        case CONTAINS:
            result = result + fieldName + " LIKE " + paramName + " ";
            result = result + ESCAPE_SQL;
            break;
        case ENDS_WITH:
            result = result + fieldName + " LIKE " + paramName + " ";
            result = result + ESCAPE_SQL;
            break;
        case EQUALS_IGNORE_CASE:
            // Both sides are upper-cased in SQL, and the ignore-case pattern operators also
            // upper-case the value in Java below.
            result = result + "UPPER(" + fieldName + ") = " + "UPPER(" + paramName + ") ";
            break;
        case NOT_EQUALS_IGNORE_CASE:
            result = result + "UPPER(" + fieldName + ") != " + "UPPER(" + paramName + ") ";
            break;
        case BEGINS_WITH_IGNORE_CASE:
            result = result + "UPPER(" + fieldName + ") LIKE " + "UPPER(" + paramName + ") ";
            result = result + ESCAPE_SQL;
            break;
        case CONTAINS_IGNORE_CASE:
            result = result + "UPPER(" + fieldName + ") LIKE " + "UPPER(" + paramName + ") ";
            result = result + ESCAPE_SQL;
            break;
        case ENDS_WITH_IGNORE_CASE:
            result = result + "UPPER(" + fieldName + ") LIKE " + "UPPER(" + paramName + ") ";
            result = result + ESCAPE_SQL;
            break;
        case LIKE:
            result = result + fieldName + " LIKE " + paramName + " ";
            result = result + ESCAPE_SQL;
            // LIKE and NOT_LIKE bind the caller's own pattern without added wildcards, and the
            // value must be a String or the cast throws.
            value = Utils.escapeSql((String)value);
            break;
        case NOT_LIKE:
            result = result + fieldName + " NOT LIKE " + paramName + " ";
            result = result + ESCAPE_SQL;
            value = Utils.escapeSql((String)value);
             break;
        default:
            // Any operator not listed above is rejected here, before any parameter is recorded.
            throw new IllegalArgumentException("invalid operator " + operator);
        }
        // Wildcards are added before Utils.escapeSql runs, so escapeSql sees the whole pattern.
        // For example, CONTAINS_IGNORE_CASE with "ab" becomes "%AB%" before escaping.
        switch (operator) {
        case BEGINS_WITH:
            value = value + "%";
            value = Utils.escapeSql((String)value);
            break;
        case CONTAINS:
            value = "%" + value + "%";
            value = Utils.escapeSql((String)value);
            break;
        case ENDS_WITH:
            value = "%" + value;
            value = Utils.escapeSql((String)value);
            break;
        case BEGINS_WITH_IGNORE_CASE:
            value = ((String)value).toUpperCase() + "%";
            value = Utils.escapeSql((String)value);
            break;
        case CONTAINS_IGNORE_CASE:
            value = "%" + ((String)value).toUpperCase() + "%";
            value = Utils.escapeSql((String)value);
            break;
        case ENDS_WITH_IGNORE_CASE:
            value = "%" + ((String)value).toUpperCase();
            value = Utils.escapeSql((String)value);
            break;
        default:
            break;
        }
        params.add(paramNumber);
        values.add(value);
        // Integer is immutable and passed by value, so this increment changes only the local copy
        // and callers must advance their own counter.
        paramNumber++;
            return result;
    }
    
    /**
     * Writes each id after inFieldClause and "(", comma-separated. For example, "ID IN " with 2500
     * ids gives three lists of 1000, 1000 and 500 joined by OR; an empty collection gives "ID IN
     * () ".
     */
    public static String buildSQLInClause(String inFieldClause, Collection<Long> enityIds, Finder finder) {
        StringBuilder svcClause = new StringBuilder(inFieldClause).append("(");
        int i = 0;
        for (Iterator<Long> itr = enityIds.iterator(); itr.hasNext();){
            long  entityId = itr.next();
            // i counts the ids in the current list, so every id except the first of each list is
            // preceded by a comma.
            if (i++ > 0) {
                svcClause.append(",");
            }
            svcClause.append(entityId);
            // split into OR-joined IN lists of at most 1000 ids each
            if(i == 1000) {
                i = 0;
                // The hasNext check avoids opening an empty list when the count is an exact
                // multiple of 1000; for example, 1000 ids produce a single list.
                if(itr.hasNext()) {
                    svcClause.append(") OR ").append(inFieldClause).append(" (");
                }
            }
        }
        // Closes the last open list, whether it is the first one or one opened after an OR.
        svcClause.append(") ");
        
        return svcClause.toString();
    }
}
