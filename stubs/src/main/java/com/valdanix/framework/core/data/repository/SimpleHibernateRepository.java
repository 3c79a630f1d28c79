package com.valdanix.framework.core.data.repository;

import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.model.BakDeleteModel;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.GenericTypeResolver;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * Stand-in for the maker's framework (not available): a {@link HibernateRepository} over
 * Hibernate criteria, in the session of the current Spring transaction. Subclasses supply
 * {@link #getDetachedCriteria()}. Deleting by id marks a {@link BakDeleteModel} deleted
 * (beenDeleted = 1 and deletedTime) and removes any other entity; deleting a given entity
 * removes it.
 */
public abstract class SimpleHibernateRepository<T, ID extends Serializable> implements HibernateRepository<T, ID> {

    private final Class<T> persistentClass;

    private SessionFactory sessionFactory;

    @SuppressWarnings("unchecked")
    protected SimpleHibernateRepository() {
        this.persistentClass = (Class<T>) GenericTypeResolver.resolveTypeArguments(getClass(), SimpleHibernateRepository.class)[0];
    }

    @Autowired
    public void setSessionFactory(SessionFactory sessionFactory) {
        this.sessionFactory = sessionFactory;
    }

    public Session getSession() {
        return sessionFactory.getCurrentSession();
    }

    public Class<T> getPersistentClass() {
        return persistentClass;
    }

    @Override
    public T save(T entity) {
        getSession().save(entity);
        return entity;
    }

    public void saveEntities(List<T> entities) {
        for (T entity : entities) {
            save(entity);
        }
    }

    @Override
    public T update(T entity) {
        getSession().update(entity);
        return entity;
    }

    @Override
    public void delete(T entity) {
        getSession().delete(entity);
    }

    @Override
    public void delete(ID id) {
        T entity = findOne(id);
        if (entity instanceof BakDeleteModel) {
            ((BakDeleteModel) entity).setBeenDeleted(1);
            ((BakDeleteModel) entity).setDeletedTime(new Date());
        } else if (entity != null) {
            getSession().delete(entity);
        }
    }

    @Override
    public T findOne(ID id) {
        return id == null ? null : getSession().get(persistentClass, id);
    }

    @Override
    public List<T> findListByFilter(Collection<SearchFilter> searchFilters, Sort sort) {
        DetachedCriteria criteria = getDetachedCriteria();
        if (searchFilters != null) {
            for (SearchFilter filter : searchFilters) {
                criteria.add(filter.toCriterion());
            }
        }
        addOrder(criteria, sort);
        return findListByCriteria(criteria);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Page<T> findPageByFilter(Pageable pageable, Collection<SearchFilter> searchFilters) {
        DetachedCriteria criteria = getDetachedCriteria();
        if (searchFilters != null) {
            for (SearchFilter filter : searchFilters) {
                criteria.add(filter.toCriterion());
            }
        }
        Criteria executable = criteria.getExecutableCriteria(getSession());
        long total = ((Number) executable.setProjection(Projections.rowCount()).uniqueResult()).longValue();
        executable.setProjection(null).setResultTransformer(Criteria.ROOT_ENTITY);
        if (pageable.getSort() != null) {
            for (Sort.Order order : pageable.getSort()) {
                executable.addOrder(order.isAscending() ? Order.asc(order.getProperty()) : Order.desc(order.getProperty()));
            }
        }
        executable.setFirstResult(pageable.getOffset()).setMaxResults(pageable.getPageSize());
        return new PageImpl<T>(executable.list(), pageable, total);
    }

    /** The entities whose properties equal the values of the map; a null value matches null, an array any of its items. */
    @Override
    public List<T> findListByProperty(Map<String, Object> propertyMap, Sort sort) {
        DetachedCriteria criteria = getDetachedCriteria();
        if (propertyMap != null) {
            for (Map.Entry<String, Object> entry : propertyMap.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    criteria.add(Restrictions.isNull(entry.getKey()));
                } else if (value instanceof Object[]) {
                    criteria.add(Restrictions.in(entry.getKey(), (Object[]) value));
                } else {
                    criteria.add(Restrictions.eq(entry.getKey(), value));
                }
            }
        }
        addOrder(criteria, sort);
        return findListByCriteria(criteria);
    }

    @SuppressWarnings("unchecked")
    public List<T> findListByCriteria(DetachedCriteria criteria) {
        return criteria.getExecutableCriteria(getSession()).list();
    }

    @SuppressWarnings("unchecked")
    public T findUnique(DetachedCriteria criteria) {
        return (T) criteria.getExecutableCriteria(getSession()).uniqueResult();
    }

    /** Runs a native SQL update or delete; returns the number of rows changed. */
    public int executeUpdate(String sql) {
        return getSession().createNativeQuery(sql).executeUpdate();
    }

    private static void addOrder(DetachedCriteria criteria, Sort sort) {
        if (sort != null) {
            for (Sort.Order order : sort) {
                criteria.addOrder(order.isAscending() ? Order.asc(order.getProperty()) : Order.desc(order.getProperty()));
            }
        }
    }
}
