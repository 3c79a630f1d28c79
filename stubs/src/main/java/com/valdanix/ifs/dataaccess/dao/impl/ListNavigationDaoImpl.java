/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the entries of
 * list navigations.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.IListNavigationDao;
import com.valdanix.ifs.model.ListNavigation;

import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("listNavigationDao")
public class ListNavigationDaoImpl extends IfsHibernateDao<ListNavigation> implements IListNavigationDao {

	public ListNavigationDaoImpl() {
		super(ListNavigation.class, "listNavigation", "orderIndex");
	}

	@Override
	protected void addFilters(Criteria criteria, Map<String, Object> filterPropertyMap) {
		Object navControlId = value(filterPropertyMap, "listNavigation.navControl.id");
		if (navControlId != null) {
			criteria.add(Restrictions.eq("listNavigation.navControl.id", navControlId));
		}
	}
}
