/*
 * Builds and runs JPQL and native SQL queries for inventory entities on top of a generic finder.
 * It widens every filter with clauses for row locks, business-interaction subtypes, object state
 * and partition security. The overridden extendFilter chains those steps in a fixed order, and
 * findById calls it directly. The finder is stateful: result class, filter text, parameters,
 * range, distinct flags and search criteria build up across calls, so they must be set before a
 * find, count or findById runs, and reset() restores the two flags kept here. findTotalCounts
 * reuses the current FROM and WHERE clauses and clears paging, so it counts every match, not one
 * page.
 */
package oracle.communications.inventory.api.framework.persistence.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import oracle.communications.inventory.api.AccessControlled;
import oracle.communications.inventory.api.Version;
import oracle.communications.inventory.api.Versioned;
import oracle.communications.inventory.api.framework.config.SystemConfig;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.persistence.InventoryFinder;
import oracle.communications.inventory.api.framework.persistence.InventorySearchCriteria;
import oracle.communications.inventory.api.framework.policy.LockPolicy;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.inventory.api.framework.security.impl.UserContext;
import oracle.communications.inventory.api.util.Utils;
import oracle.communications.platform.persistence.CriteriaOperator;
import oracle.communications.platform.persistence.Persistent;
import oracle.communications.platform.persistence.impl.EntityField;
import oracle.communications.platform.persistence.impl.FinderBean;

import org.eclipse.persistence.jpa.JpaEntityManager;
import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.queries.ReadAllQuery;

public class InventoryFinderImpl extends FinderBean implements InventoryFinder {
    
    /**
     * Count and select prefixes are placed directly before getFromClause() in findTotalCounts; the
     * DISTINCT form is used only when distinct is set or detected.
     */
    private final static String COUNT_STRING = "SELECT COUNT(o) ";
    private final static String COUNT_DISTINCT_STRING = "SELECT COUNT(DISTINCT o) ";
    private final static String QUERY_STRING = "SELECT o ";
    /**
     * Matched as a plain substring against the SQL text EclipseLink generates.
     */
    private final static String DISTINCT = "DISTINCT";
    private static Log log = LogFactory.getLog(InventoryFinderImpl.class);

    /**
     * Consulted only for its lock policy in extendFilterForRowLock; while null, no row-lock
     * exclusion is added.
     */
    private InventorySearchCriteria criteria = null;
    /**
     * When true, findTotalCounts skips the SQL-based DISTINCT detection and setHints marks the
     * query to override detection; setDistinct sets it and reset clears it.
     */
    private boolean disableAutoDetect = false;
    /**
     * Per-finder switch that suppresses the partition filter even when the system property enables
     * it; reset sets it back to false.
     */
    private boolean securityFilterDisabled = false;
    /**
     * Extra FROM-clause entries that extendFromClause appends when the clause text lacks them.
     */
    private List<String> charJoins = null;

    public void setCharJoins(List<String> charJoins) {
        this.charJoins = charJoins;
    }

    public List<String> getCharJoins() {
        // Created lazily, so callers can add joins through the returned list; once created,
        // extendFromClause sees a non-null list.
        if(charJoins == null){
            charJoins =  new ArrayList<String>();
        }
        return charJoins;
    }

    @Override
    protected String extendFilter(String filter, Class targetClass) {

        // Order matters: the base extension comes first, then the row-lock, business-interaction
        // and security clauses, each appended to the text so far.
        String result = super.extendFilter(filter, targetClass);
        result = extendFilterForRowLock(result, targetClass);
        result = extendFilerForBusinessInteraction(result, targetClass);
        // The property defaults to true when unset; both it and the per-finder flag must allow
        // filtering before partitions are applied.
        if (SystemConfig.getInstance().getBooleanProperty("uim.security.filter.enabled", true)) {
            //do the security check only the security module is enabled in the uim server.
            if (!securityFilterDisabled) { //perform security filtering if needed 
                result = extendSecurityFilter(result, targetClass);
            }
        }

        return result;

    }

    /**
     * For the two business-interaction DAO classes it adds a TYPE restriction. When context
     * extension is on and the target is Versioned but not a Version, it also keeps only ACTIVE,
     * INACTIVE and QUEUED object states.
     */
    protected String extendFilerForBusinessInteraction(String filter, Class targetClass) {

        // Matched by simple class name, so "BusinessInteractionDAO" gets " Type(o) =
        // BusinessInteraction " joined with AND to any existing filter.
        if (targetClass != null) {
            if (targetClass.getSimpleName().equals("BusinessInteractionDAO"))
                filter = addBITypeExtensionToFilter(filter);
            else if (targetClass.getSimpleName().equals("BusinessInteractionItemDAO"))
                filter = addBIItemTypeExtensionToFilter(filter);
        }
        if (!isExtendForContext()) {
            return filter;
        }
        // Version types skip the object-state restriction, so they match in every state.
        if (Version.class.isAssignableFrom(targetClass)) {
            return filter;
        }

        // For non-Versioned targets the extension stays empty and addExtensionToFilter returns the
        // filter unchanged.
        StringBuffer extension = new StringBuffer();
        if (Versioned.class.isAssignableFrom(targetClass)) {
            extension.append("(o.objectState = oracle.communications.inventory.api.ObjectState.ACTIVE OR "
                    + "o.objectState = oracle.communications.inventory.api.ObjectState.INACTIVE OR "
                    + "o.objectState = oracle.communications.inventory.api.ObjectState.QUEUED)");
        }
        return addExtensionToFilter(filter, extension.toString());
    }

    /**
     * Joins with AND: "o.name = :n" plus "(o.objectState = ...)" gives "o.name = :n AND
     * (o.objectState = ...)". A blank filter is replaced by the extension, and a null or blank
     * extension leaves the filter as it is.
     */
    protected String addExtensionToFilter(String filter, String extension) {
        if ((extension == null) || (extension.trim().length() == 0)) {
            return filter;
        }
        if (Utils.isBlank(filter)) {
            filter = extension;
        } else {
            filter += " AND " + extension;
        }

        return filter;
    }

    protected String addBITypeExtensionToFilter(String filter) {

        // The clause is padded with spaces so it can be placed next to other text without a
        // separator.
        if (Utils.isBlank(filter)) {
            return " Type(o) = BusinessInteraction ";
        }
        filter += " AND Type(o) = BusinessInteraction ";
        return filter;

    }

    protected String addBIItemTypeExtensionToFilter(String filter) {

        if (Utils.isBlank(filter)) {
            return " Type(o) = BusinessInteractionItem ";
        }
        filter += " AND Type(o) = BusinessInteractionItem ";
        return filter;

    }

    @Override
    public Collection find(String queryExpression, String queryType, Object... params) throws Exception {

        Collection result = null;

        String canonicalQuery = null;

        if (queryExpression == null || Utils.isEmpty(queryExpression)) {
            log.error("system.invalid.query");
            return convertToCollection(filterByPermission(result));
        }

        canonicalQuery = queryExpression;

        // For JPQL, replace the "?" with ":pParam<index>"
        List<String> paramNames = new ArrayList<String>();
        // Each pass renames the first remaining marker, so "o.a = ? AND o.b = ?" becomes "o.a =
        // :pParam0 AND o.b = :pParam1" with names [pParam0, pParam1]; the regex escape is needed
        // because "?" is a quantifier.
        int index = canonicalQuery.indexOf("?");
        while (index > -1) {
            canonicalQuery = canonicalQuery.replaceFirst("\\?", ":pParam" + paramNames.size());
            paramNames.add("pParam" + paramNames.size());
            index = canonicalQuery.indexOf("?");
        }

        Query query = null;
        // Taken only for a non-null type other than "JPQL". Only "SQL" then builds a native query,
        // and it uses the original text with its "?" markers, not the rewritten one.
        if (queryType != null && (queryType == null || !"JPQL".equals(queryType))) {
            if ("SQL".equals(queryType)) {
                query = getPersistenceManager().createNativeQuery(queryExpression);
            }

        } else {
            query = getPersistenceManager().createQuery(canonicalQuery);
        }

        // Any other type, such as "HQL", leaves query null, and the method returns null instead of
        // a collection.
        if (query == null) {
            log.error("system.invalid.query");
            return null;
        }

        // return if there's no parameter provided
        if (paramNames.size() > 0 && (params == null || params.length == 0)) {
            log.error("system.query.needparameters");
            return null;
        }

        // number of parameters provided mismatches to number needed
        if (paramNames.size() > 0 && paramNames.size() != params.length) {
            log.error("system.query.parametersmismatch");
            return null;
        }

        // now set the parameters into query
        if (paramNames.size() > 0) {
            if (queryType != null && (queryType == null|| !"JPQL".equals(queryType))) {
                if ("SQL".equals(queryType)) {
                    // Native queries bind by 1-based position and JPQL binds by the generated
                    // names. Values are recorded on the finder before executeQuery runs.
                    for (int i = 0; i < paramNames.size(); i++) {
                        addParameter(Integer.valueOf(i + 1), params[i]);
                    }
                }
            } else {
                int i = 0;
                for (String pName : paramNames) {
                    addParameter(pName, params[i++]);

                }
            }
        }

        result = (Collection) executeQuery(query);

        return convertToCollection(filterByPermission(result));
    }

    /**
     * Runs a native SQL query with parameters keyed by position, registering them on the finder
     * before the query is created. A null or empty expression is logged, and a null result goes
     * through the permission filter.
     */
    public Collection fetchResult(String queryExpression, Map<Integer, String> params) throws Exception {
        Collection result = null;

        if (queryExpression == null || Utils.isEmpty(queryExpression)) {
            log.error("system.invalid.query");
        } else {
            if (null != params && !params.isEmpty()) {
                for (Integer pName : params.keySet()) {
                    addParameter(pName, params.get(pName));
                }
            }
            Query query = getPersistenceManager().createNativeQuery(queryExpression);
            result = (Collection) executeQuery(query);
        }

            return convertToCollection(filterByPermission(result));
        }

    /**
      * Returns the total number of entities that match the search criteria.
      *
      * @return the total number of entities that match the search criteria.
      */
    @Override
    public Long findTotalCounts() {

        boolean isDistinct = false;
        boolean isDistinctDetected = false;

        if (log.isDebugEnabled()) {
            log.debug("", "isDistinct:: " + isDistinct + " isDistinctDetected:: " + isDistinctDetected);
        }
        // Detection runs unless the system property disables it or this finder turned it off. It
        // compiles a "SELECT o" query over the same clauses and inspects the SQL that EclipseLink
        // generates.
        if (!(SystemConfig.getInstance().getBooleanProperty("distinct.autodetection.disabled", false) || disableAutoDetect)) {

            if (log.isDebugEnabled()) {
                log.debug("", "Attempting to detect DISTINCT status from main query");
            }

            StringBuilder queryJPQL = new StringBuilder();
            // Clears paging so the compiled query and the count cover all matches rather than one
            // page.
            resetRange();

            queryJPQL.append(QUERY_STRING);
            queryJPQL.append(getFromClause());
            queryJPQL.append(" ");
            queryJPQL.append(getWhereClause());

            EntityManager entityManager = getPersistenceManager();
            Query query = entityManager.createQuery(queryJPQL.toString());
            ReadAllQuery readAllQuery = JpaHelper.getReadAllQuery(query);
            if(log.isDebugEnabled()){
                log.debug("", "InventoryFinderImpl::DISABLE_DISTINCT_AUTO_DETECT_HINT-->>"+readAllQuery.getProperty("DISABLE_DISTINCT_AUTO_DETECT"));
            }
            // Without the hint property, resetDistinct and prepareCall regenerate the SQL, so
            // getSQLString reflects any DISTINCT the EclipseLink query decides to add.
            if (readAllQuery.getProperty("DISABLE_DISTINCT_AUTO_DETECT") == null) {
                JpaEntityManager jpaEM = JpaHelper.getEntityManager(em);
                readAllQuery.resetDistinct();
                readAllQuery.prepareCall(jpaEM.getActiveSession(), readAllQuery.getTranslationRow());                            
            }
            String sql = readAllQuery.getSQLString(); 


            // Any occurrence counts, including one inside a subquery in the WHERE clause.
            if (sql.contains(DISTINCT)) {
                isDistinctDetected = true;
            }

            if (log.isDebugEnabled()) {
                log.debug("", " SQL in Count query... " + sql);

                log.debug("", "Result of Distinct Detection " + isDistinctDetected);
            }
        }

        if (log.isDebugEnabled()) {
            log.debug("", "this.distinct " + this.distinct);
        }
        // Either the explicit distinct flag from the base finder or a detected DISTINCT selects
        // COUNT(DISTINCT o).
        if (this.distinct || isDistinctDetected) {
            isDistinct = true;
        }

        StringBuilder totalCountJPQL = new StringBuilder();
        resetRange();
        if (isDistinct) {
            totalCountJPQL.append(COUNT_DISTINCT_STRING);
        } else {
            totalCountJPQL.append(COUNT_STRING);
        }
        totalCountJPQL.append(getFromClause());
        totalCountJPQL.append(" ");
        totalCountJPQL.append(getWhereClause());

        // The count prefix, FROM clause, a space and WHERE clause form one JPQL string. The first
        // row is read as a Long, and an empty result gives 0.
        Collection countList = findByJPQL(totalCountJPQL.toString());
        if (!Utils.isEmpty(countList)) {
            return (Long) countList.iterator().next();
        }
        return 0L;

    }

    /**
     * Returns the total number of entities that match the search criteria.
     * The text search string is ignored; the result is the same as findTotalCounts().
     *
     * @param oracleTextSearch String -> text search query
     * @return the total number of entities that match the search criteria.
     */
    @Override
    public Long findTotalCounts(String oracleTextSearch) {
        return findTotalCounts();
    }

    public void clearSortPropertiesList() {
        // Drops all sort properties gathered so far.
        orderByList.clear();
    }

    public void resetRange() {
        // -1 bounds with rangeSet false mean no paging limit is applied.
        startRange = -1;
        endRange = -1;
        rangeSet = false;
    }

    @Override
    public String getCandidatesFilter() {
        return super.getCandidatesFilter();
    }

    public void setInventorySearchCriteria(InventorySearchCriteria criteria) {
        this.criteria = criteria;
    }

    /**
     * When the criteria's lock policy asks to filter existing locks, excludes entities whose
     * entityId appears in the entity's row-lock table. The entity name comes from resultClass, or
     * else from the interface registered for targetClass.
     */
    private String extendFilterForRowLock(String filter, Class targetClass) {
        if (criteria != null) {
            LockPolicy lockPolicy = criteria.getLockPolicy();
            if (lockPolicy != null) {
                if (lockPolicy.isFilterExistingLocks()) {
                    String entityClass = "";
                    if (resultClass != null)
                        entityClass = resultClass.getSimpleName();
                    else {
                        Class intf = typeRegistry.interfaceFor(targetClass);
                        entityClass = intf.getSimpleName();
                    }

                    // Getting "DeploymentSpecRowLock" for "DeploymentSpecDAO" from findall
                    if (entityClass.endsWith("DAO")) {
                        entityClass = entityClass.substring(0, entityClass.indexOf("DAO"));
                    }
                    StringBuilder additionalFilter = new StringBuilder();
                    // An empty filter gets the subquery clause without a leading AND; the filter
                    // must be non-null here.
                    if (filter.length() > 0) {
                        additionalFilter.append(" AND ");
                    }
                    additionalFilter.append("o.entityId NOT IN (SELECT vEntityRowLock.lockedEntityId FROM " + entityClass + "RowLock vEntityRowLock)");
                    filter = filter + additionalFilter.toString();
                }
            }
        }
        return filter;
    }

    /**
     * For AccessControlled targets it keeps rows with no partition, rows in a partition the user
     * holds, and rows in any sub-partition of one, matched as "<partition>/%".
     */
    private String extendSecurityFilter(String filter, Class targetClass) {

        if (targetClass != null && AccessControlled.class.isAssignableFrom(targetClass)) {
            if (log.isDebugEnabled()) {
                log.debug("", "extendSecurityFilter is enabled. Filtering by Partitions");
            }
            /**
             * Non-anonymous users in the uimuser role are not filtered by partition.
             */
            UserEnvironment env = UserEnvironmentFactory.getUserEnvironment();
            // A named, non-anonymous user in the uimuser role bypasses the filter; the anonymous
            // user is filtered even when it has that role. The environment is cast to UserContext
            // to read the anonymous name.
            if (env.getUserName() != null && ( !env.getUserName().equals(((UserContext) env).getAnonymousUser()) && env.isUserInRole("uimuser") ) ) {
                return filter;
            }

            Collection<String> partitions = UserEnvironmentFactory.getUserEnvironment().getPartitions();

            StringBuilder securityFilter = new StringBuilder();
            if (!Utils.checkBlank(filter)) {
                securityFilter.append(" AND ");
            }
            securityFilter.append("( (o.partition IS NULL ) ");

            // With partitions [A, B] this yields "( (o.partition IS NULL ) OR ( o.partition IN (
            // :pPartition0,:pPartition1 ) OR <LIKE :pPartition2> OR <LIKE :pPartition3> ) ) " with
            // values "A/%" and "B/%". An empty list leaves only the IS NULL test.
            if (!Utils.isEmpty(partitions)) {
                securityFilter.append("OR (");
                securityFilter.append(" o.partition IN ( ");
                boolean first = true;
                int i = 0;
                for (String partition : partitions) {
                    if (!first) {
                        securityFilter.append(",");
                    }
                    String paramName = "pPartition" + i;
                    securityFilter.append(":" + paramName);
                    addParameter(paramName, partition);
                    first = false;
                    i++;
                }
                securityFilter.append(" )");
                
                // The counter i continues from the IN loop, so the LIKE parameters get names
                // distinct from the IN parameters.
                for(String partition : partitions){
                    securityFilter.append(" OR ");
                    String paramName = "pPartition" + i;
                    securityFilter.append(CriteriaOperator.translateStringMatch("o.partition", paramName, CriteriaOperator.LIKE, false));
                    addParameter(paramName, partition + "/%");
                    i++;

                }
                securityFilter.append(" )");
            }
            securityFilter.append(" ) ");

            // A null filter returns the security clause alone.
            if (filter == null) {
                return securityFilter.toString();
            }
            filter = filter + securityFilter.toString();
        }
        return filter;
    }

    @Override
    public <E extends Persistent> Collection<E> findByName(final Class<E> candidateType, final String name) {
        Class<?> candidateClass = typeRegistry.classFor(candidateType);
        if (candidateClass == null) {
            throw new IllegalArgumentException("invalid type " + candidateType.getName());
        }

        Class<?> intf = candidateType;
        if (!candidateType.isInterface()) {
            intf = typeRegistry.interfaceFor(candidateType);
        }

        String entityType = intf.getSimpleName();
        if ((entityType != null) && 
            (((!entityType.equals("Specification")) && 
            (!entityType.equals("InventoryConfigurationSpec")) && 
            (!entityType.equals("InvRoleSpecification")) && 
            (entityType.endsWith("Specification")) )||
            (entityType.equals("Service")) )) {
            
            boolean previousSingleResult = this.singleResult;
            this.singleResult = true;

            try {
                return super.findByName(candidateType, name);
            } catch (NoResultException exception) {                
                return new ArrayList<E>();
            } finally {
                this.singleResult = previousSingleResult;
            }

        } else {
            return super.findByName(candidateType, name);
        }
    }
    
    @Override
    public Long findNativeSQLTotalCounts(String sqlQuery) {
        
        StringBuilder totalCountSQL = new StringBuilder();
        
        totalCountSQL.append(" SELECT COUNT(1) FROM ( $$ACTUAL_QUERY$$ ) ".replace("$$ACTUAL_QUERY$$", sqlQuery));
        
        Collection countList = findByNativeSQL(totalCountSQL.toString());
        
        if (!Utils.isEmpty(countList)) {
            Number count = (Number)countList.iterator().next();
            return count.longValue();
        }
        return 0L;
    }

    @Override
    public <E extends Persistent> E get(EntityField uniqueField, Object value, Class<E> type) {
        E entity = null;
        if (Utils.checkNull(uniqueField) || Utils.checkNull(value) || type == null) {
            return null;
        }

        try {
            setResultClass(type);
            setJPQLFilter(" o." + uniqueField.getFieldName() + " = :param");
            addParameter("param", value);
            try {
                entity = (E) findOne();
            } catch (javax.persistence.NoResultException nre) {
                log.debug("", "No records found: JPQL String using findOne()");
            }
        } catch (Throwable t) {
            logger.error("", t);
        }

        return entity;
    }

    @Override
    public <E extends Persistent> Collection<E> get(Map<EntityField, Object> criteriaMap, Class<E> type) {
        Collection<E> entities = null;
        if (criteriaMap == null || type == null) {
            return null;
        }

        try {

            buildQuery(criteriaMap, type);
            entities = findMatches();
        } catch (Throwable t) {
            logger.error("", t);
        }

        return entities;
    }

    /**
     * This method forms the where clause of the JPQL query String based on the criteriaMap.
     *
     * @param criteriaMap the criteria Map of EntityField and Object.
     * @param type the type of the result Class.
     */
    private <E extends Persistent> void buildQuery(Map<EntityField, Object> criteriaMap, Class<E> type) {
        // For {name: "X", status: "Y"}, this yields " o.name = :param0 AND  o.status = :param1",
        // numbered in the map's iteration order.
        setResultClass(type);
        boolean first = true;
        StringBuilder filter = new StringBuilder("");

        Set<EntityField> keys = criteriaMap.keySet();
        int counter = 0;
        for (EntityField field : keys) {
            if (!first) {
                filter.append(" AND ");
            }
            String paramName = "param" + counter;
            filter.append(" o." + field.getFieldName() + " = :" + paramName);
            addParameter(paramName, criteriaMap.get(field));
            first = false;
            counter++;
        }
        setJPQLFilter(filter.toString());
    }

    /**
     * This method returns the resultClass of Finder.
     *
     */
    @Override
    public Class getResultClass() {
        return resultClass;
    }

    /**
     * Find the entityType by id
     *
     */
    public <E extends Persistent> Collection<E> findById(final Class<E> candidateType, final String id) {
        Class<?> candidateClass = typeRegistry.classFor(candidateType);
        if (candidateClass == null) {
            throw new IllegalArgumentException("invalid type " + candidateType.getName());
        }

        Class<?> intf = candidateType;
        if (!candidateType.isInterface()) {
            intf = typeRegistry.interfaceFor(candidateType);
        }

        String entityType = intf.getSimpleName();

        Collection<E> result = null;

        try {
            String filter = "(o.id = :ID)";
            filter = extendFilter(filter, candidateClass);

            String jpql = "SELECT o FROM " + entityType + " o";
            jpql = setVariables(jpql);
            jpql = setJoin(jpql);
            jpql = jpql + " WHERE " + filter;
            jpql = extendOrderBy(jpql);

            Query query = getPersistenceManager().createQuery(jpql);

            addParameter("ID", id);
            result = (Collection<E>) executeQuery(query);
        } catch (Throwable e) {
            throw e;
        }

        return convertToCollection(filterByPermission(result));
    }

    @Override
    public void setHints(Query query) {

        // The override property is added only when auto-detection is off; base hints are applied
        // afterward in either case.
        ReadAllQuery rq = getReadAllQuery(query);
        if (rq != null) {
            if (disableAutoDetect) { 
                rq.getProperties().put("override.distinct.detection", "true");
            }
        }
        super.setHints(query);
    }

    @Override
    public void disableDistinctAutoDetection(boolean disableAutoDetect) {
        this.disableAutoDetect = disableAutoDetect;
    }

    @Override
    public void setDistinct(boolean distinct) {
        // Setting distinct explicitly, whether true or false, turns off auto-detection, so
        // findTotalCounts relies only on the flag.
        super.setDistinct(distinct);
        this.disableAutoDetect = true;
    }

    @Override
    public void reset() {
        // Returns both flags kept here to their defaults after the base state is cleared.
        super.reset();
        this.disableAutoDetect = false;
        this.securityFilterDisabled = false;
    }

    @Override
    public void setSecurityFilterDisabled(boolean securityFilterDisabled) {
        this.securityFilterDisabled = securityFilterDisabled;
    }

    public void setSingleResult(boolean isSingleResult) {
        singleResult = isSingleResult;
    }

    // this is only valid for jpql
    public void processCustomJPQL(InventorySearchCriteria criteria) {
        String customJpql = criteria.getCustomJPQL();
        List<String> params = criteria.getCustomParams();
        List<Object> values = criteria.getCustomValues();

        Map<Class, String> variables = ((InventorySearchCriteriaImpl) criteria).getCustomVariables();

        if (customJpql != null) {
            StringBuilder strBuilder = new StringBuilder(super.jpqlFilter);
            strBuilder.append(customJpql);
            setJPQLFilter(strBuilder.toString());

            // Values are bound pairwise only when both lists are non-empty and equal in size;
            // otherwise no custom parameter is bound.
            if (!params.isEmpty() && !values.isEmpty() && (params.size() == values.size())) {
                int valuesIndex = 0;
                for (String param : params) {
                    Object value = values.get(valuesIndex);
                    if (log.isDebugEnabled()) {
                        log.debug("Parameter" + " : " + param + ", Value: " + value);
                    }
                    addParameter(param, value);
                    valuesIndex++;
                }
            }
        }

        // Each custom variable is registered with the class as key and its alias text as value.
        if (variables != null && (!variables.isEmpty())) {
            final Iterator<Class> keySetIter = variables.keySet().iterator();
            while (keySetIter.hasNext()) {
                final Class key = keySetIter.next();
                final String value = variables.get(key);
                if (log.isDebugEnabled()) {
                    log.debug("Variable" + " : " + key + ", Value: " + value);
                }
                addVariable(key, value);
            }
        }
    }

    /**
     * Appends ", <join> " for each join not already found in the text. For example, "Equipment o"
     * with join "X c" becomes "Equipment o , X c ". The presence test is a plain substring match.
     */
    public String extendFromClause(String filter) {
        if(charJoins != null){
            for(String charJoin: charJoins) {
                if(!filter.contains(charJoin)) {
                    filter = filter + " , "+ charJoin +" ";
                }
            }
        }
        return filter;
    }

    @Override
    public String getJPQLFilter()  {
        return super.jpqlFilter;
    }

    /**
     * Prefixes "o." unless the name already starts with "o." or contains "_CHAR_EXT". For example,
     * "name" gives "o.name", while a null name, or prefixDefaultVariable false, returns the input
     * unchanged.
     */
    protected String normalizeAttributeName(final String attribute, final
                                            boolean prefixDefaultVariable) {

        if (attribute != null && prefixDefaultVariable) {
            if (attribute.indexOf("o.") == 0)
                return attribute;
            else if (attribute.contains("_CHAR_EXT"))
                return  attribute;
            else
                return "o." + attribute;
        } else
            return attribute;
    }
}
