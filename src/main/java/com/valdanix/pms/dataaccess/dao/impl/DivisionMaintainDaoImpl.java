/*
 * Queries DivisionMaintain records through Hibernate criteria rooted at alias xzqhwh, joined to
 * newXzqh and oldXzqh. getCriteria turns a filter map into equality restrictions. The list finder
 * and the paged finder both start from that criteria, apply the sort map through the inherited
 * addOrderCriteria, and then run the inherited criteria finder.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.pms.dataaccess.dao.IDivisionMaintainDao;
import com.valdanix.pms.model.DivisionMaintain;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.sql.JoinType;
import org.springframework.stereotype.Repository;

@Repository("divisionMaintainDao")
public class DivisionMaintainDaoImpl extends PageDAOSpringTemplate<DivisionMaintain, String> implements IDivisionMaintainDao {

	private DetachedCriteria defaultCriteria(){
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "xzqhwh");
		// Left outer joins keep records that have no newXzqh or oldXzqh, and the oldXzqh alias is
		// what the oldXzqh.id restriction refers to.
		criteria.createAlias("newXzqh", "newXzqh",JoinType.LEFT_OUTER_JOIN);
		criteria.createAlias("oldXzqh", "oldXzqh",JoinType.LEFT_OUTER_JOIN);
		return criteria;
	}

	/**
	 * Builds the detached criteria from the filter map
	 */
	public DetachedCriteria getCriteria(Map<String, Object> filterPropertyMap) {
		DetachedCriteria criteria = defaultCriteria();
		if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
			Object value = null;
			Set<String> keys = filterPropertyMap.keySet();
			for (String key : keys) {
				value = filterPropertyMap.get(key);
				// A null value adds no restriction. Only the two keys below are recognised,
				// spelled with the divsionMaintain prefix exactly as written; any other key is
				// ignored.
				if(value == null){
					continue;
				}
				if ("divsionMaintain.maintainType".equals(key)) {
					criteria.add(Restrictions.eq("xzqhwh.maintainType", value));
				}
				if ("divsionMaintain.oldXzqh.id".equals(key)) { 
					criteria.add(Restrictions.eq("oldXzqh.id", value));
				}
				value = null;
			}
		}
		return criteria;
	}

	@Override
	public List<DivisionMaintain> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		DetachedCriteria criteria = this.getCriteria(filterPropertyMap);
		addOrderCriteria(criteria, sortValueMap);
		return super.findListByCriteria(criteria);
	}

	@Override
	public Page<DivisionMaintain> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		DetachedCriteria criteria = this.getCriteria(filterPropertyMap);
		addOrderCriteria(criteria, sortValueMap);
		return super.findPageByCriteria(pageRequest, criteria);
	}

}
