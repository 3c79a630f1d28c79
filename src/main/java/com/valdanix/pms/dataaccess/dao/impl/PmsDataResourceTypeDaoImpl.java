/*
 * Repository for PmsDataResourceType. It offers an unfiltered Hibernate criteria and a lookup of
 * one type by code; neither applies a deleted-flag restriction.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.data.repository.SimpleHibernateRepository;
import com.valdanix.pms.dataaccess.dao.IPmsDataResourceTypeDao;
import com.valdanix.pms.model.PmsDataResourceType;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("pmsDataResourceTypeDao")
public class PmsDataResourceTypeDaoImpl extends SimpleHibernateRepository<PmsDataResourceType, String> implements IPmsDataResourceTypeDao {

	private DetachedCriteria defaultCriteria(){
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "pmsDataResourceType");
		return criteria;
	}

	public DetachedCriteria getDetachedCriteria() {
		return defaultCriteria();
	}
	

	@Override
	public PmsDataResourceType getByCode(String code) {
		// Builds its own criteria on the same alias that defaultCriteria uses, restricts it to an
		// exact code match, and lets findUnique return the single result.
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "pmsDataResourceType");
		criteria.add(Restrictions.eq("pmsDataResourceType.code", code));
		return super.findUnique(criteria);
	}
}
