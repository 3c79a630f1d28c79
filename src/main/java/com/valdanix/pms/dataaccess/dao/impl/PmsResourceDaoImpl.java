/*
 * Queries and maintains PmsResource rows with Hibernate criteria rooted at alias pmsResource. The
 * list query turns known filter keys into restrictions itself, while the paged query takes them
 * from the inherited getCriterions. Both apply the sort map through addOrderCriteria before
 * running the inherited finder. Deletion builds HQL from a node id, a system code and an optional
 * combination type.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.hibernate.PageDAOSpringTemplate;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.common.PmsCombinationType;
import com.valdanix.pms.dataaccess.dao.IPmsResourceDao;
import com.valdanix.pms.model.PmsResource;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("pmsResourceDao")
public class PmsResourceDaoImpl extends PageDAOSpringTemplate<PmsResource, String> implements IPmsResourceDao {

	private DetachedCriteria defaultCriteria(){
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "pmsResource");
		return criteria;
	}


	@Override
	public List<PmsResource> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		DetachedCriteria criteria = this.defaultCriteria();
		if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
			Object value = null;
			Set<String> keys = filterPropertyMap.keySet();
			for (String key : keys) {
				value = filterPropertyMap.get(key);
				// Non-empty String values for the four known keys become equality restrictions on
				// the key path; other keys are ignored, and the cast requires String values.
				if (key.equals("pmsResource.combinationType") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if (key.equals("pmsResource.systemCode") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if (key.equals("pmsResource.menuId") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if (key.equals("pmsResource.nodeId") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if(key.equals("pmsResource.nodeIds")){
					// The value must be an Object array; it becomes an in restriction on nodeId.
					criteria.add(Restrictions.in("pmsResource.nodeId",(Object[])value));
				}
				value = null;
			}
		}
		addOrderCriteria(criteria, sortValueMap);
		return super.findListByCriteria(criteria);
	}
	
	/**
	 * 分页条件查询
	 */
	@Override
	public Page<PmsResource> findPageByCondition(PageRequest pageRequest,Map<String, Object> filterPropertyMap,Map<String, String> sortValueMap) {
		DetachedCriteria criteria = this.defaultCriteria();
		// Filter keys here are interpreted by the inherited getCriterions, so the key handling in
		// findListByCondition does not apply to paging.
		Criterion[] criterions = this.getCriterions(filterPropertyMap);
		for (Criterion criterion : criterions) {
			criteria.add(criterion);
		}
		addOrderCriteria(criteria, sortValueMap);
		return super.findPageByCriteria(pageRequest, criteria);
	}

	@Override
	public void saveLists(List<PmsResource> pmsResources) {
		super.saveEntities(pmsResources);
	}

	@Override
	public void deleteResourceById(String nodeId, PmsCombinationType type,
			String systemCode) {
		StringBuffer hql = new StringBuffer();
		hql.append(" delete from PmsResource pmsResource where 1=1 ");
		// A null type drops this condition, so the delete then covers every combination type for
		// that node and system code.
		if (type != null) {
			hql.append(" and pmsResource.combinationType ='" + type.getKey()+"'");
		}
		// Node id and system code pass through escapeLiteral before they are quoted, so a'b is
		// written as 'a''b'.
		hql.append(" and pmsResource.nodeId='" + escapeLiteral(nodeId)+"'");
		hql.append(" and pmsResource.systemCode='" + escapeLiteral(systemCode)+"'");
		super.executeUpdate(hql.toString());
	}

	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}

}
