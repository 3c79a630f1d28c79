/*
 * Spring repository for CustomArea entities that hands out a Hibernate detached criteria rooted at
 * alias customArea, limited to rows whose beenDeleted is 0 and joined to customAreaType and xzqh.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.data.repository.SimpleHibernateRepository;
import com.valdanix.pms.dataaccess.dao.ICustomAreaDao;
import com.valdanix.pms.model.CustomArea;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.stereotype.Repository;

@Repository("customAreaDao")
public class CustomAreaDaoImpl extends SimpleHibernateRepository<CustomArea, String> implements ICustomAreaDao {

	private DetachedCriteria defaultCriteria(){
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "customArea");
		criteria.add(Restrictions.eq("customArea.beenDeleted", 0));
		
		// Left outer joins keep areas whose customAreaType or xzqh is null, and the aliases let
		// callers filter or sort on customAreaType and xzqh paths.
		criteria.createAlias("customAreaType", "customAreaType",JoinType.LEFT_OUTER_JOIN);
		criteria.createAlias("xzqh", "xzqh",JoinType.LEFT_OUTER_JOIN);
		return criteria;
	}

	public DetachedCriteria getDetachedCriteria() {
		return defaultCriteria();
	}
	

}
