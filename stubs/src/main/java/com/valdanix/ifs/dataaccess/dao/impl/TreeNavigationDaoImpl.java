/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the entries of
 * tree navigations.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.ITreeNavigationDao;
import com.valdanix.ifs.model.TreeNavigation;

import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("treeNavigationDao")
public class TreeNavigationDaoImpl extends IfsHibernateDao<TreeNavigation> implements ITreeNavigationDao {

	public TreeNavigationDaoImpl() {
		super(TreeNavigation.class, "treeNavigation", "orderIndex");
	}

	@Override
	protected void addFilters(Criteria criteria, Map<String, Object> filterPropertyMap) {
		Object navControlId = value(filterPropertyMap, "treeNavigation.navControl.id");
		if (navControlId != null) {
			criteria.add(Restrictions.eq("treeNavigation.navControl.id", navControlId));
		}
	}
}
