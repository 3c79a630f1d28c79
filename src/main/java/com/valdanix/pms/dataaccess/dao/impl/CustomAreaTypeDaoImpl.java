/*
 * Spring repository for CustomAreaType entities that hands out a Hibernate detached criteria
 * limited to rows whose beenDeleted is 0.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.data.repository.SimpleHibernateRepository;
import com.valdanix.pms.dataaccess.dao.ICustomAreaTypeDao;
import com.valdanix.pms.model.CustomAreaType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("customAreaTypeDao")
public class CustomAreaTypeDaoImpl extends SimpleHibernateRepository<CustomAreaType, String> implements ICustomAreaTypeDao {

	private DetachedCriteria defaultCriteria(){
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "customAreaType");
		criteria.add(Restrictions.eq("customAreaType.beenDeleted", 0));
		return criteria;
	}

	/**
	 * Each call builds a new criteria object, so restrictions a caller adds to one query never
	 * carry over into the next.
	 */
	public DetachedCriteria getDetachedCriteria() {
		return defaultCriteria();
	}
	

}
