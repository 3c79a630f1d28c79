/*
 * Persists and queries PmsDataResource rows. It provides an unfiltered criteria rooted at alias
 * pmsDataResource, a batch save through the inherited saveEntities, a delete by node id built as
 * statement text, and a list query that turns known filter keys into equality or in restrictions.
 */
package com.valdanix.pms.dataaccess.dao.impl;

import com.valdanix.framework.core.data.repository.SimpleHibernateRepository;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.dao.IPmsDataResourceDao;
import com.valdanix.pms.model.PmsDataResource;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("pmsDataResourceDao")
public class PmsDataResourceDaoImpl extends SimpleHibernateRepository<PmsDataResource, String> implements IPmsDataResourceDao {

	private DetachedCriteria defaultCriteria(){
		DetachedCriteria criteria = DetachedCriteria.forClass(getPersistentClass(), "pmsDataResource");
		return criteria;
	}

	public DetachedCriteria getDetachedCriteria() {
		return defaultCriteria();
	}
	

	@Override
	public void deleteByNodeId(String nodeId) {
		// The node id goes through escapeLiteral and is embedded as a quoted literal in a
		// statement on vortex_pms_data_res, which executeUpdate then runs.
		String sql = "delete from vortex_pms_data_res where f_nodeId" + "='"+escapeLiteral(nodeId)+"'";
		super.executeUpdate(sql);
	}

	private static String escapeLiteral(Object value) {
		// Doubles each backslash and each single quote, so O'Brien becomes O''Brien; a null value
		// becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
	@Override
	public void saveLists(List<PmsDataResource> dataResourceList) {
		super.saveEntities(dataResourceList);
	}

	@Override
	public List<PmsDataResource> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		DetachedCriteria criteria = this.defaultCriteria();
		if (null != filterPropertyMap && !filterPropertyMap.isEmpty()) {
			Object value = null;
			Set<String> keys = filterPropertyMap.keySet();
			for (String key : keys) {
				value = filterPropertyMap.get(key);
				// Every key is tested against every if. The four string keys add an equality
				// restriction on the key path only when the value is non-empty, and their values
				// must be Strings for the cast.
				if (key.equals("pmsDataResource.combinationType") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if (key.equals("pmsDataResource.systemCode") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if (key.equals("pmsDataResource.typeCode") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				if (key.equals("pmsDataResource.nodeId") && !StringUtil.isNullOrEmpty((String) value)) {
					criteria.add(Restrictions.eq(key, value));
				}
				// The value must be an Object array; it becomes an in restriction on nodeId.
				if(key.equals("pmsDataResource.nodeIds")){
					criteria.add(Restrictions.in("pmsDataResource.nodeId",(Object[])value));
				}
				value = null;
			}
		}
		return super.findListByCriteria(criteria);
	}
}
