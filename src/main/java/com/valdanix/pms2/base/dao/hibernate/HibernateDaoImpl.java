/*
 * Implements IGenericDao on Hibernate's Criteria API for a single persistent class, using the
 * SessionFactory's current session for every operation. Query methods turn a Filters tree into
 * criteria in three steps. getJoinPaths collects each dotted property prefix, and addFilters
 * creates a left outer join alias named after it. transferToCriterion then builds nested AND/OR
 * junctions of eq, is-null and in restrictions, and addSort appends orderings. setSessionFactory
 * must be called before any operation, since getSession reads that field.
 */
package com.valdanix.pms2.base.dao.hibernate;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.framework.model.BakDeleteModel;
import com.valdanix.pms2.base.dao.IGenericDao;
import com.valdanix.pms2.base.model.Filter;
import com.valdanix.pms2.base.model.Filters;
import com.valdanix.pms2.base.model.Page;
import com.valdanix.pms2.base.model.PageImpl;
import com.valdanix.pms2.base.model.Pageable;
import com.valdanix.pms2.base.model.Sort;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.hibernate.sql.JoinType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HibernateDaoImpl<T, PK extends Serializable> implements IGenericDao<T, PK> {
    protected final static Logger _logger = LoggerFactory.getLogger(HibernateDaoImpl.class);

    /**
     * The entity class that every session call and criteria targets; a constructor sets it once.
     */
    private Class<T> persistentClass;
    private SessionFactory sessionFactory;

    /**
     * Reads T from the generic superclass, so this constructor works only from a subclass that
     * binds T to a concrete class, such as UserDao extends HibernateDaoImpl<User, Long>. Otherwise
     * the cast to ParameterizedType fails.
     */
    public HibernateDaoImpl() {
        persistentClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public HibernateDaoImpl(Class<T> entityClazz) {
        persistentClass = entityClazz;
    }

    public Class<T> getPersistentClass() {
        return persistentClass;
    }

    protected String getEntityName() {
        return persistentClass.getName();
    }

    @Override
    public void delete(PK id) {
        // A null id does nothing. Entities implementing BakDeleteModel are soft-deleted:
        // beenDeleted is set to 1 and a deletion time is stamped, then the entity is updated
        // rather than removed. Other entities are deleted outright.
        T entity = id == null ? null : getSession().load(getPersistentClass(), id);
        if (entity != null) {
            if (entity instanceof BakDeleteModel) {
                ((BakDeleteModel) entity).setBeenDeleted(1);
                ((BakDeleteModel) entity).setDeletedTime(new Date());
                this.getSession().update(entity);
            } else
                this.getSession().delete(entity);
        }
    }

    @Override
    public T get(PK id) {
        // A null id returns null without querying; otherwise get returns null when no row has that
        // id.
        return id == null ? null : this.getSession().get(getPersistentClass(), id);
    }

    @Override
    public PK save(T entity) {
        // A null entity is ignored and null is returned; otherwise the identifier produced by save
        // is returned.
        return (entity != null) ? (PK) this.getSession().save(entity) : null;
    }

    @Override
    public void saveOrUpdate(T entity) {
        if (entity != null)
            this.getSession().saveOrUpdate(entity);
    }

    @Override
    public void update(T entity) {
        if (entity != null)
            this.getSession().update(entity);
    }

    @Override
    public void delete(T entity) {
        if (entity != null)
            this.getSession().delete(entity);
    }

    @Override
    public List<T> findAll() {
        return findByDetachedCriteria(createDetachedCriteria());
    }

    @Override
    public List<T> find(Filters filters, Sort sort) {
        // filters must not be null, since addFilters walks it without a null check; sort may be
        // null.
        DetachedCriteria criteria = createDetachedCriteria();
        addFilters(criteria, filters);
        addSort(criteria, sort);
        return findByDetachedCriteria(criteria);
    }

    @Override
    public Page<T> page(Filters filters, Pageable pageable) {
        // Runs up to two queries: a count of distinct ids over the filtered rows, then the page
        // itself only if rows lie past the offset. Example: with total 25, offset 20 and size 10,
        // rows 21 to 25 are loaded. With offset 30, the second query is skipped and an empty page
        // still carries total 25.
        Criteria criteria = createCriteria();
        addFilters(criteria, filters);
        criteria.setProjection(Projections.countDistinct("id"));
        long total = (long) criteria.uniqueResult();
        List<T> content = new ArrayList<>();
        if (total > pageable.getOffset()) {
            // A fresh Criteria is needed because the first one still carries the count projection.
            // It takes the distinct matching ids from a subquery, so a joined collection does not
            // repeat a row and shorten the page.
            DetachedCriteria ids = createDetachedCriteria();
            addFilters(ids, filters);
            criteria = createCriteria().add(Subqueries.propertyIn("id", ids.setProjection(Projections.distinct(Projections.id()))));
            addSort(criteria, pageable.getSort());
            criteria.setFirstResult(pageable.getOffset());
            criteria.setMaxResults(pageable.getPageSize());
            content = criteria.list();
        }
        return new PageImpl<>(content, pageable, total);
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    protected Session getSession() {
        return this.sessionFactory.getCurrentSession();
    }

    protected List<T> findByDetachedCriteria(DetachedCriteria criteria) {
        return criteria.getExecutableCriteria(this.getSession()).list();
    }

    protected DetachedCriteria createDetachedCriteria() {
        return DetachedCriteria.forClass(getPersistentClass());
    }

    protected Criteria createCriteria() {
        return this.getSession().createCriteria(getPersistentClass());
    }

    /**
     * DetachedCriteria variant, used by find and by the page id subquery. It joins each dotted
     * path as a left outer alias before adding the restriction.
     */
    protected DetachedCriteria addFilters(DetachedCriteria criteria, Filters filters) {
        initJoinPaths(criteria, filters);
        Criterion criterion = transferToCriterion(filters);
        if (criterion != null) {
            criteria.add(criterion);
        }
        return criteria;
    }

    /**
     * Executable Criteria variant, used for the page count. Alias names equal their paths, so a
     * filter on dept.name resolves through the alias dept.
     */
    protected Criteria addFilters(Criteria criteria, Filters filters) {
        List<String> paths = getJoinPaths(filters);
        for (String path : paths) {
            criteria.createAlias(path, path, JoinType.LEFT_OUTER_JOIN);
        }
        Criterion criterion = transferToCriterion(filters);
        if (criterion != null) {
            criteria.add(criterion);
        }
        return criteria;
    }

    protected void initJoinPaths(DetachedCriteria criteria, Filters filters) {
        List<String> paths = this.getJoinPaths(filters);
        for (String path : paths) {
            criteria.createAlias(path, path, JoinType.LEFT_OUTER_JOIN);
        }
    }

    /**
     * Gathers join paths depth-first: nested Filters first, then this level's Filter entries. Only
     * the first occurrence of each path is kept, so each alias is created once.
     */
    protected List<String> getJoinPaths(Filters filters) {
        List<String> pathList = new ArrayList<>();
        //深度优先遍历
        if (filters.getM() != null && filters.getM().length > 0) {
            for (Filters child : filters.getM()) {
                List<String> tmpList = this.getJoinPaths(child);
                if (tmpList != null && tmpList.size() > 0) {
                    for (String path : tmpList) {
                        if (pathList.indexOf(path) == -1)
                            pathList.add(path);
                    }
                }
            }
        }
        if (filters.getS() != null && filters.getS().length > 0) {
            for (Filter child : filters.getS()) {
                List<String> tmpList = this.getJoinPaths(child);
                if (tmpList != null && tmpList.size() > 0) {
                    for (String path : tmpList) {
                        if (pathList.indexOf(path) == -1)
                            pathList.add(path);
                    }
                }
            }
        }
        return pathList;
    }

    /**
     * Every prefix before a dot is a path. Example: n = "dept.org.name" finds dots at 4 and 8,
     * yielding "dept" and "dept.org". A name without a dot yields none.
     */
    protected List<String> getJoinPaths(Filter filter) {
        String name = filter.getN();
        List<String> pathList = new ArrayList<>();
        if (StringUtils.isNotEmpty(name)) {
            int index = -1;
            while ((index = name.indexOf('.', index + 1)) != -1) {
                String path = name.substring(0, index);
                if (pathList.indexOf(path) == -1)
                    pathList.add(path);
            }
        }
        return pathList;
    }

    protected Criterion transferToCriterion(Filters filters) {
        Junction junction = null;
        // Only op "OR", in any case, makes a disjunction; any other value, including null, makes a
        // conjunction.
        if ("OR".equalsIgnoreCase(filters.getOp())) {
            junction = Restrictions.disjunction();
        } else {
            junction = Restrictions.conjunction();
        }
        if (filters.getM() != null) {
            for (Filters child : filters.getM()) {
                // Child groups need no null check because this method always returns a junction.
                junction.add(transferToCriterion(child));
            }
        }
        if (filters.getS() != null) {
            for (Filter child : filters.getS()) {
                Criterion criterion = transferToCriterion(child);
                if (criterion != null) {
                    junction.add(criterion);
                }
            }
        }
        return junction;
    }

    protected Criterion transferToCriterion(Filter filter) {
        // Operators match case-sensitively. eq with a null value becomes IS NULL. in with an array
        // becomes an OR of eq tests, one per element, and an empty array yields null. in with a
        // List becomes a SQL IN, and any other in value yields null. An unknown operator is logged
        // as a warning and yields null. The Filters caller skips every null.
        if ("eq".equals(filter.getOp())) {
            if (filter.getV() == null) {
                return Restrictions.isNull(filter.getN());
            }
            return Restrictions.eq(filter.getN(), filter.getV());
        } else if ("in".equals(filter.getOp())) {
            Object value = filter.getV();
            if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                if (length > 0) {
                    Disjunction tmpJunction = Restrictions.disjunction();
                    for (int i = 0; i < length; i++) {
                        tmpJunction.add(Restrictions.eq(filter.getN(), Array.get(filter.getV(), i)));
                    }
                    return tmpJunction;
                }
            } else if (value instanceof List) {
                List<?> list = ((List<?>) value);
                return Restrictions.in(filter.getN(), list);
            }
        } else {
            try {
                this._logger.warn("不支持的Filter:" + new ObjectMapper().writeValueAsString(filter));
            } catch (Exception e) {
                this._logger.error(null, e);
            }
        }
        return null;
    }

    protected DetachedCriteria addSort(DetachedCriteria criteria, Sort sort) {
        // A null Sort adds no ordering. Orders are appended in iteration order, so the first one
        // is the primary sort key.
        Iterator<Sort.Order> orders = sort == null ? null : sort.iterator();
        if (orders != null) {
            while (orders.hasNext()) {
                Order order = transferOrder(orders.next());
                if (order != null) {
                    criteria.addOrder(order);
                }
            }
        }
        return criteria;
    }

    protected Criteria addSort(Criteria criteria, Sort sort) {
        // Criteria counterpart of the method above, used for the page content query.
        Iterator<Sort.Order> orders = sort == null ? null : sort.iterator();
        if (orders != null) {
            while (orders.hasNext()) {
                Order order = transferOrder(orders.next());
                if (order != null) {
                    criteria.addOrder(order);
                }
            }
        }
        return criteria;
    }

    protected Order transferOrder(Sort.Order order) {
        // A null order or an empty property yields null and is skipped. Only DESC sorts
        // descending; any other direction, including null, sorts ascending.
        return (order != null && StringUtils.isNotEmpty(order.getProperty())) ? (Sort.Direction.DESC.equals(order.getDirection()) ? Order.desc(order.getProperty()) : Order.asc(order.getProperty())) : null;
    }

}
