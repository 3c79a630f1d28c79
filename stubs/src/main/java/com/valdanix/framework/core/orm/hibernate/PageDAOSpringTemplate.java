package com.valdanix.framework.core.orm.hibernate;

import static org.hibernate.resource.jdbc.spi.PhysicalConnectionHandlingMode.DELAYED_ACQUISITION_AND_RELEASE_AFTER_STATEMENT;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.model.BakDeleteModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.internal.CriteriaImpl;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Stand-in for the maker's framework (not available): the Hibernate DAO that the pms DAOs
 * extend. It works in the session of the current Spring transaction, or outside one in a new session. Deleting (by id or a given
 * entity) marks a {@link BakDeleteModel} deleted (beenDeleted = 1 and deletedTime) and removes
 * any other entity. HQL handed to it uses positional "?" parameters, bound in order.
 */
public abstract class PageDAOSpringTemplate<T, PK extends Serializable> implements IGenericDAO<T, PK> {

    private static final Pattern WHERE = Pattern.compile("(?i)\\bwhere\\b");
    private static final Pattern SELECT = Pattern.compile("(?is)^\\s*select\\s+(distinct\\s+)?(.+?)\\s+from\\s(.*)$");
    private static final Pattern SORT_PROPERTY = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)*");

    private final Class<T> persistentClass;

    private SessionFactory sessionFactory;

    @SuppressWarnings("unchecked")
    protected PageDAOSpringTemplate() {
        this.persistentClass = (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), PageDAOSpringTemplate.class)[0];
    }

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    /**
     * The session of the current transaction; outside one, as Spring's HibernateTemplate does, a new
     * session that hands its connection back after each statement.
     */
    public Session getSession() {
        return TransactionSynchronizationManager.isSynchronizationActive() ? sessionFactory.getCurrentSession()
                : sessionFactory.withOptions().connectionHandlingMode(DELAYED_ACQUISITION_AND_RELEASE_AFTER_STATEMENT).openSession();
    }

    public Class<T> getPersistentClass() {
        return persistentClass;
    }

    @Override
    public T save(T entity) {
        return saveEntity(entity);
    }

    @Override
    public T update(T entity) {
        return updateEntity(entity);
    }

    @Override
    public T saveOrUpdate(T entity) {
        getSession().saveOrUpdate(entity);
        return entity;
    }

    /** Inserts the entity, whatever save does in a subclass. */
    public T saveEntity(T entity) {
        getSession().save(entity);
        return entity;
    }

    /** Updates the entity, whatever update does in a subclass. */
    public T updateEntity(T entity) {
        getSession().update(entity);
        return entity;
    }

    public void saveEntities(List<T> entities) {
        for (T entity : entities) {
            saveEntity(entity);
        }
    }

    @Override
    public void delete(PK id) {
        deleteEntity(id);
    }

    @Override
    public void delete(T entity) {
        if (entity instanceof BakDeleteModel) {
            ((BakDeleteModel) entity).setBeenDeleted(1);
            ((BakDeleteModel) entity).setDeletedTime(new Date());
        } else {
            getSession().delete(entity);
        }
    }

    /** Deletes the entity with this id, if there is one: a BakDeleteModel is only marked deleted. */
    public void deleteEntity(PK id) {
        T entity = getById(id);
        if (entity != null) {
            delete(entity);
        }
    }

    @Override
    public T getById(PK id) {
        return id == null ? null : getSession().get(persistentClass, id);
    }

    @Override
    public List<T> getByIds(PK[] ids) {
        if (ids == null || ids.length == 0) {
            return new ArrayList<T>();
        }
        return getSession().createQuery("from " + persistentClass.getName() + " e where e.id in (:ids)", persistentClass)
                .setParameterList("ids", ids).list();
    }

    @Override
    public List<T> findAll() {
        return getSession().createQuery("from " + persistentClass.getName(), persistentClass).list();
    }

    @SuppressWarnings("unchecked")
    public List<T> findListByCriteria(DetachedCriteria criteria) {
        return criteria.getExecutableCriteria(getSession()).list();
    }

    @SuppressWarnings("unchecked")
    public T findUnique(DetachedCriteria criteria) {
        return (T) criteria.getExecutableCriteria(getSession()).uniqueResult();
    }

    /**
     * One page of the entities that the criteria selects. The matching records are counted into
     * the request first, and its page number is kept within the pages that exist.
     */
    @SuppressWarnings("unchecked")
    public Page<T> findPageByCriteria(PageRequest pageRequest, DetachedCriteria criteria) {
        Criteria executable = criteria.getExecutableCriteria(getSession());
        if (pageRequest.isCountTotal()) {
            // The count runs without the ordering, which would not fit an aggregate query.
            List<Order> orders = new ArrayList<Order>();
            for (Iterator<CriteriaImpl.OrderEntry> it = ((CriteriaImpl) executable).iterateOrderings(); it.hasNext();) {
                orders.add(it.next().getOrder());
                it.remove();
            }
            Number total = (Number) executable.setProjection(Projections.rowCount()).uniqueResult();
            executable.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
            for (Order order : orders) {
                executable.addOrder(order);
            }
            pageRequest.setTotalRecords(total.longValue());
            pageRequest.refresh(pageRequest.getPageNo());
        }
        executable.setFirstResult(pageRequest.getOffset()).setMaxResults(pageRequest.getPageSize());
        Page<T> page = new Page<T>(pageRequest);
        page.setResult(executable.list());
        return page;
    }

    /** Orders the criteria by each property of the map, descending where the value says "desc". */
    public void addOrderCriteria(DetachedCriteria criteria, Map<String, String> sortValueMap) {
        if (sortValueMap == null) {
            return;
        }
        for (Map.Entry<String, String> entry : sortValueMap.entrySet()) {
            if (StringUtils.isNotBlank(entry.getKey())) {
                String property = entry.getKey().trim();
                criteria.addOrder("desc".equalsIgnoreCase(StringUtils.trim(entry.getValue())) ? Order.desc(property) : Order.asc(property));
            }
        }
    }

    /**
     * Criteria for a filter map of property paths and values. Null and empty values are left
     * out; an array or a collection gives IN; text holding "%" gives LIKE; any other value gives
     * equality.
     */
    public Criterion[] getCriterions(Map<String, Object> filterPropertyMap) {
        List<Criterion> criterions = new ArrayList<Criterion>();
        if (filterPropertyMap != null) {
            for (Map.Entry<String, Object> entry : filterPropertyMap.entrySet()) {
                String property = entry.getKey();
                Object value = entry.getValue();
                if (StringUtils.isBlank(property) || value == null || "".equals(value)) {
                    continue;
                }
                if (value instanceof Object[]) {
                    criterions.add(Restrictions.in(property, (Object[]) value));
                } else if (value instanceof Collection) {
                    criterions.add(Restrictions.in(property, (Collection<?>) value));
                } else if (value instanceof String && ((String) value).contains("%")) {
                    criterions.add(Restrictions.like(property, value));
                } else {
                    criterions.add(Restrictions.eq(property, value));
                }
            }
        }
        return criterions.toArray(new Criterion[0]);
    }

    public Criterion[] getCriterionsByFilter(Collection<SearchFilter> searchFilters) {
        List<Criterion> criterions = new ArrayList<Criterion>();
        if (searchFilters != null) {
            for (SearchFilter filter : searchFilters) {
                criterions.add(filter.toCriterion());
            }
        }
        return criterions.toArray(new Criterion[0]);
    }

    /** The entities that the HQL selects, each once, with its "?" parameters bound in order. */
    @SuppressWarnings("unchecked")
    public List<T> findAllByHql(String hql, Object... values) {
        // A fetch join returns an entity once per joined row; the caller wants each entity once.
        return new ArrayList<T>(new LinkedHashSet<T>(createQuery(hql, values).list()));
    }

    /**
     * One page of the entities that "select alias from ..." HQL selects, narrowed by a filter map
     * and ordered by a sort map. Null and empty values are left out; text matches anywhere in
     * the property (LIKE %text%); an array or a collection gives IN; any other value gives
     * equality. Sort entries that are not a property path with "asc" or "desc" are skipped.
     */
    @SuppressWarnings("unchecked")
    public Page<T> findPageByCondition(PageRequest pageRequest, String hql, Map<String, Object> filterPropertyMap,
            Map<String, String> sortValueMap) {
        StringBuilder query = new StringBuilder(hql);
        List<Object> values = new ArrayList<Object>();
        boolean hasWhere = WHERE.matcher(hql).find();
        if (filterPropertyMap != null) {
            for (Map.Entry<String, Object> entry : filterPropertyMap.entrySet()) {
                String property = entry.getKey();
                Object value = entry.getValue();
                if (StringUtils.isBlank(property) || value == null || "".equals(value)) {
                    continue;
                }
                query.append(hasWhere ? " and " : " where ").append(property);
                hasWhere = true;
                if (value instanceof Object[] || value instanceof Collection) {
                    Object[] items = value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value;
                    query.append(" in (").append(StringUtils.repeat("?", ",", items.length)).append(")");
                    for (Object item : items) {
                        values.add(item);
                    }
                } else if (value instanceof String) {
                    query.append(" like ?");
                    values.add("%" + value + "%");
                } else {
                    query.append(" = ?");
                    values.add(value);
                }
            }
        }

        // A join to a collection repeats the selected entity, so it is counted and listed once.
        Matcher select = SELECT.matcher(query);
        String countHql;
        String listHql;
        if (select.matches()) {
            countHql = "select count(distinct " + select.group(2) + ") from " + select.group(3);
            listHql = "select distinct " + select.group(2) + " from " + select.group(3);
        } else {
            countHql = "select count(*) " + query;
            listHql = query.toString();
        }

        if (pageRequest.isCountTotal()) {
            Number total = (Number) createQuery(countHql, values.toArray()).uniqueResult();
            pageRequest.setTotalRecords(total.longValue());
            pageRequest.refresh(pageRequest.getPageNo());
        }

        StringBuilder orderBy = new StringBuilder();
        if (sortValueMap != null) {
            for (Map.Entry<String, String> entry : sortValueMap.entrySet()) {
                String property = StringUtils.trim(entry.getKey());
                String direction = StringUtils.trim(entry.getValue());
                if (property != null && SORT_PROPERTY.matcher(property).matches()
                        && ("asc".equalsIgnoreCase(direction) || "desc".equalsIgnoreCase(direction))) {
                    orderBy.append(orderBy.length() == 0 ? " order by " : ", ").append(property).append(' ').append(direction);
                }
            }
        }

        Query<T> listQuery = createQuery(listHql + orderBy, values.toArray());
        listQuery.setFirstResult(pageRequest.getOffset()).setMaxResults(pageRequest.getPageSize());
        Page<T> page = new Page<T>(pageRequest);
        page.setResult(listQuery.list());
        return page;
    }

    /** Runs an HQL update or delete; returns the number of rows changed. */
    public int executeUpdate(String hql) {
        return createQuery(hql).executeUpdate();
    }

    /**
     * Hibernate 5.6 takes positional parameters only as "?1", "?2"...: each "?" outside a quoted
     * literal is numbered in turn and bound to the value of the same position.
     */
    @SuppressWarnings("rawtypes")
    private Query createQuery(String hql, Object... values) {
        StringBuilder numbered = new StringBuilder(hql.length() + 8);
        boolean quoted = false;
        int position = 0;
        for (int i = 0; i < hql.length(); i++) {
            char c = hql.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            }
            numbered.append(c);
            if (c == '?' && !quoted && !(i + 1 < hql.length() && Character.isDigit(hql.charAt(i + 1)))) {
                numbered.append(++position);
            }
        }
        Query query = getSession().createQuery(numbered.toString());
        for (int i = 0; i < values.length; i++) {
            query.setParameter(i + 1, values[i]);
        }
        return query;
    }
}
