/*
 * Stand-in for the maker's navigation module (ifs), which is not available: what the navigation
 * DAOs share. Queries run with Hibernate Criteria on the current session of the "sessionFactory"
 * bean, inside the transaction of the calling service or, outside one, in a new session.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import static org.hibernate.resource.jdbc.spi.PhysicalConnectionHandlingMode.DELAYED_ACQUISITION_AND_RELEASE_AFTER_STATEMENT;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public abstract class IfsHibernateDao<T> {

	@Resource(name = "sessionFactory")
	private SessionFactory sessionFactory;

	private final Class<T> entityClass;
	/** The alias of the entity in the criteria, which filter and sort keys start with. */
	private final String alias;
	/** The property sorted by when no sort is given, or null. */
	private final String defaultOrder;

	protected IfsHibernateDao(Class<T> entityClass, String alias, String defaultOrder) {
		this.entityClass = entityClass;
		this.alias = alias;
		this.defaultOrder = defaultOrder;
	}

	/**
	 * The session of the current transaction; outside one, as Spring's HibernateTemplate does, a new
	 * session that hands its connection back after each statement.
	 */
	protected Session getSession() {
		return TransactionSynchronizationManager.isSynchronizationActive() ? sessionFactory.getCurrentSession()
				: sessionFactory.withOptions().connectionHandlingMode(DELAYED_ACQUISITION_AND_RELEASE_AFTER_STATEMENT).openSession();
	}

	public T getById(String id) {
		return id == null ? null : getSession().get(entityClass, id);
	}

	@SuppressWarnings("deprecation")
	protected Criteria createCriteria() {
		return getSession().createCriteria(entityClass, alias);
	}

	@SuppressWarnings("unchecked")
	public List<T> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		Criteria criteria = createCriteria();
		if (filterPropertyMap != null) {
			addFilters(criteria, filterPropertyMap);
		}
		addOrders(criteria, sortValueMap);
		return criteria.list();
	}

	/** Adds the restrictions for the filter keys this DAO knows. */
	protected void addFilters(Criteria criteria, Map<String, Object> filterPropertyMap) {
	}

	protected void addOrders(Criteria criteria, Map<String, String> sortValueMap) {
		if (sortValueMap != null && !sortValueMap.isEmpty()) {
			for (Map.Entry<String, String> entry : sortValueMap.entrySet()) {
				criteria.addOrder("DESC".equalsIgnoreCase(entry.getValue()) ? Order.desc(entry.getKey()) : Order.asc(entry.getKey()));
			}
		} else if (defaultOrder != null) {
			criteria.addOrder(Order.asc(alias + "." + defaultOrder));
		}
	}

	/** The first entity whose property equals value, by the default order, or null. */
	protected T getFirstBy(String property, Object value) {
		if (value == null) {
			return null;
		}
		Criteria criteria = createCriteria().add(Restrictions.eq(alias + "." + property, value));
		addOrders(criteria, null);
		List<?> list = criteria.setMaxResults(1).list();
		return list.isEmpty() ? null : entityClass.cast(list.get(0));
	}

	/** The filter value under key, or null when it is absent or an empty string. */
	protected static Object value(Map<String, Object> filterPropertyMap, String key) {
		Object value = filterPropertyMap.get(key);
		return value instanceof String && ((String) value).isEmpty() ? null : value;
	}

	/** property in values; no values match nothing. */
	protected static Criterion in(String property, Object[] values) {
		return values.length == 0 ? Restrictions.sqlRestriction("1=0") : Restrictions.in(property, values);
	}
}
