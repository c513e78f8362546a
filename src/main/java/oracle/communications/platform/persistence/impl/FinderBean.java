package oracle.communications.platform.persistence.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Parameter;
import javax.persistence.Query;

import oracle.communications.inventory.api.AccessControlled;
import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.api.framework.security.UserEnvironment;
import oracle.communications.inventory.api.framework.security.UserEnvironmentFactory;
import oracle.communications.platform.persistence.Finder;
import oracle.communications.platform.persistence.Persistent;

import org.eclipse.persistence.jpa.JpaHelper;
import org.eclipse.persistence.queries.DatabaseQuery;
import org.eclipse.persistence.queries.ReadAllQuery;

/**
 * Finds the entities of a result class with a JPQL filter:
 * {@code SELECT [DISTINCT] o FROM <entity name> o ... WHERE <extended filter> ORDER BY ...}, with the parameters
 * added by name or position, an inclusive range and a single-result mode. Results are filtered by the read
 * permission of the current user.
 */
public class FinderBean implements Finder {

    protected Log logger = LogFactory.getLog(FinderBean.class);

    /**
     * Kept while it is open; getPersistenceManager fetches a new one once it is closed.
     */
    protected EntityManager em;

    protected TypeRegistryBean typeRegistry = TypeRegistryBean.getInstance();

    protected Class resultClass;

    /**
     * Never null: setJPQLFilter and reset turn a missing filter into the empty string.
     */
    protected String jpqlFilter = "";

    protected boolean distinct = false;

    protected boolean singleResult = false;

    protected List<String> orderByList = new ArrayList<String>();

    /**
     * -1 while no range is set; only rangeSet decides whether the range applies.
     */
    protected long startRange = -1;

    protected long endRange = -1;

    protected boolean rangeSet = false;

    private Map<String, Object> namedParameters = new HashMap<String, Object>();

    private Map<Integer, Object> positionalParameters = new HashMap<Integer, Object>();

    /**
     * Insertion order keeps the FROM clause in the order of the addVariable calls; adding a type
     * again replaces its variable.
     */
    private Map<Class, String> variables = new LinkedHashMap<Class, String>();

    protected EntityManager getPersistenceManager() {
        // The thread's entity manager, so queries of one thread share a persistence context.
        if (em == null || !em.isOpen()) {
            em = new PersistenceManagerBean().getPersistenceManager();
        }
        return em;
    }

    public void setResultClass(Class resultClass) {
        this.resultClass = resultClass;
    }

    public void setJPQLFilter(String filter) {
        this.jpqlFilter = filter == null ? "" : filter;
    }

    public String getCandidatesFilter() {
        return jpqlFilter;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    /** Sets the inclusive range of the results to return, counted from 0. */
    public void setRange(long startRange, long endRange) {
        this.startRange = startRange;
        this.endRange = endRange;
        this.rangeSet = true;
    }

    /**
     * A named parameter the query does not declare is skipped, and none is bound when any
     * positional parameter is set.
     */
    public void addParameter(String name, Object value) {
        namedParameters.put(name, value);
    }

    public void addParameter(Integer position, Object value) {
        positionalParameters.put(position, value);
    }

    /** Adds {@code , <entity name of type> <variable>} to the FROM clause. */
    public void addVariable(Class type, String variable) {
        variables.put(type, variable);
    }

    /** Clears the filter, parameters, variables, ordering, range and modes. */
    public void reset() {
        resultClass = null;
        jpqlFilter = "";
        distinct = false;
        singleResult = false;
        orderByList.clear();
        startRange = -1;
        endRange = -1;
        rangeSet = false;
        namedParameters.clear();
        positionalParameters.clear();
        variables.clear();
    }

    /** Hook: the filter of the target class, extended by subclasses; never null. */
    protected String extendFilter(String filter, Class targetClass) {
        return filter == null ? "" : filter;
    }

    /** Whether the filter is extended for the context of the current user. */
    protected boolean isExtendForContext() {
        return true;
    }

    /** Hook: the FROM clause with the joins of a subclass. */
    public String extendFromClause(String from) {
        return from;
    }

    /** Hook: the attribute as it is named in the query. */
    protected String normalizeAttributeName(String attribute, boolean prefixDefaultVariable) {
        return attribute;
    }

    protected String setVariables(String jpql) {
        StringBuilder from = new StringBuilder(jpql);
        for (Map.Entry<Class, String> variable : variables.entrySet()) {
            // Each variable is appended by entity name, e.g. type T with variable x turns FROM R o
            // into FROM R o , T x.
            from.append(" , ").append(entityName(variable.getKey())).append(" ").append(variable.getValue());
        }
        return from.toString();
    }

    protected String setJoin(String jpql) {
        return extendFromClause(jpql);
    }

    protected String extendOrderBy(String jpql) {
        if (orderByList.isEmpty()) {
            return jpql;
        }
        // Appended after the WHERE clause; each entry goes through normalizeAttributeName with the
        // default variable prefix.
        StringBuilder orderBy = new StringBuilder(jpql).append(" ORDER BY ");
        for (Iterator<String> it = orderByList.iterator(); it.hasNext();) {
            orderBy.append(normalizeAttributeName(it.next(), true)).append(it.hasNext() ? ", " : "");
        }
        return orderBy.toString();
    }

    public String getFromClause() {
        return setJoin(setVariables("FROM " + entityName(resultClass) + " o"));
    }

    public String getWhereClause() {
        String filter = extendFilter(jpqlFilter, typeRegistry.classFor(resultClass));
        // A blank filter gives no WHERE clause rather than a bare WHERE.
        return filter.trim().length() == 0 ? "" : "WHERE " + filter;
    }

    private String entityName(Class type) {
        Class entityInterface = typeRegistry.interfaceFor(type);
        // A type outside the persistence unit fails here, before any query is built.
        if (entityInterface == null) {
            throw new IllegalArgumentException("invalid type " + type.getName());
        }
        return entityInterface.getSimpleName();
    }

    private String selectQuery() {
        // Gives SELECT [DISTINCT] o FROM <entity> o [, variables] [WHERE <filter>] [ORDER BY ...].
        return extendOrderBy("SELECT " + (distinct ? "DISTINCT " : "") + "o " + getFromClause() + " " + getWhereClause());
    }

    /** Returns the entities of the result class that match the filter. */
    public <E extends Persistent> Collection<E> findMatches() {
        // The permission filter runs after the range, so a page can hold fewer entities than the
        // range asks for.
        return convertToCollection(filterByPermission(convertToCollection(executeQuery(getPersistenceManager().createQuery(selectQuery())))));
    }

    /** Returns the one entity of the result class that matches the filter; NoResultException if there is none. */
    public Object findOne() {
        // Single-result mode is on only for this call and is restored in finally, even when the
        // query throws.
        boolean previousSingleResult = singleResult;
        singleResult = true;
        try {
            Object one = executeQuery(getPersistenceManager().createQuery(selectQuery()));
            // Null rather than the entity when the current user may not read it.
            return filterByPermission(convertToCollection(one)).isEmpty() ? null : one;
        } finally {
            singleResult = previousSingleResult;
        }
    }

    public <E extends Persistent> Collection<E> findByName(Class<E> candidateType, String name) {
        setResultClass(candidateType);
        // Replaces the result class and filter; parameters and variables set earlier stay in
        // place.
        setJPQLFilter("o.name = :pName");
        addParameter("pName", name);
        // In single-result mode the one match is wrapped in a collection, which is empty if the
        // user may not read it.
        return singleResult ? convertToCollection(findOne()) : this.<E>findMatches();
    }

    public Collection findByJPQL(String jpql) {
        // Raw JPQL and native SQL skip the permission filter, but still get the bound parameters,
        // hints, range and single-result mode.
        return convertToCollection(executeQuery(getPersistenceManager().createQuery(jpql)));
    }

    public Collection findByNativeSQL(String sql) {
        return convertToCollection(executeQuery(getPersistenceManager().createNativeQuery(sql)));
    }

    /**
     * Binds the parameters the query has, applies the hints and the range, and returns the result list, or the
     * single result in single-result mode.
     */
    protected Object executeQuery(Query query) {
        // Positional parameters are all bound; when there are any, named ones are not bound at
        // all.
        for (Map.Entry<Integer, Object> parameter : positionalParameters.entrySet()) {
            query.setParameter(parameter.getKey(), parameter.getValue());
        }
        if (positionalParameters.isEmpty()) {
            // Only parameters the query declares are bound, so extra named parameters do not make
            // setParameter fail.
            for (Parameter<?> parameter : query.getParameters()) {
                if (parameter.getName() != null && namedParameters.containsKey(parameter.getName())) {
                    query.setParameter(parameter.getName(), namedParameters.get(parameter.getName()));
                }
            }
        }
        setHints(query);
        if (rangeSet) {
            query.setFirstResult((int) startRange);
            // Inclusive range to a count: range 10..19 gives first result 10 and at most 10
            // results.
            query.setMaxResults((int) (endRange - startRange + 1));
        }
        // getSingleResult throws NoResultException for no match and NonUniqueResultException for
        // more than one.
        return singleResult ? query.getSingleResult() : query.getResultList();
    }

    /** Hook: sets the hints of the query. */
    public void setHints(Query query) {
    }

    /** The EclipseLink read-all query of a JPA query, or null if it is another kind. */
    protected ReadAllQuery getReadAllQuery(Query query) {
        DatabaseQuery databaseQuery = JpaHelper.getDatabaseQuery(query);
        // Native and other non-read-all queries give null, which callers must check.
        return databaseQuery instanceof ReadAllQuery ? (ReadAllQuery) databaseQuery : null;
    }

    /** Drops the access-controlled entities the current user may not read. */
    protected Collection filterByPermission(Collection candidates) {
        UserEnvironment environment = UserEnvironmentFactory.getUserEnvironment();
        // With no user environment, nothing is filtered.
        if (candidates == null || environment == null) {
            return candidates;
        }
        List permitted = new ArrayList(candidates.size());
        for (Object candidate : candidates) {
            // Entities that are not access controlled always pass.
            if (!(candidate instanceof AccessControlled) || environment.hasReadPermission((AccessControlled) candidate)) {
                permitted.add(candidate);
            }
        }
        return permitted;
    }

    /** The result as a collection: empty for null, itself for a collection, else a list of the one result. */
    protected Collection convertToCollection(Object result) {
        if (result == null) {
            return new ArrayList();
        }
        // A collection result is returned as it is, not copied.
        return result instanceof Collection ? (Collection) result : Collections.singletonList(result);
    }
}
