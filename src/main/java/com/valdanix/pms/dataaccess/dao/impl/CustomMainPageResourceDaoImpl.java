/*
 * Spring repository for CustomMainPageResource entities that hands out a Hibernate detached
 * criteria, rooted at alias customMainPageResource, limited to rows whose beenDeleted is 0.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.data.repository.SimpleHibernateRepository;
import com.valdanix.pms.dataaccess.dao.ICustomMainPageResourceDao;
import com.valdanix.pms.model.CustomMainPageResource;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("customMainPageResourceDao")
public class CustomMainPageResourceDaoImpl extends SimpleHibernateRepository<CustomMainPageResource, String> implements ICustomMainPageResourceDao {

	private DetachedCriteria defaultCriteria(){
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "customMainPageResource");
		criteria.add(Restrictions.eq("customMainPageResource.beenDeleted", 0));
		return criteria;
	}

	/**
	 * A fresh criteria is built on every call, so callers may add restrictions or ordering without
	 * affecting later queries.
	 */
	public DetachedCriteria getDetachedCriteria() {
		return defaultCriteria();
	}
	

}
