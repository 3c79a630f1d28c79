/*
 * Repository for navigation data resources that adds deletion of the records tied to one node id,
 * saving a whole list in one call, and a filtered, sorted list query.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.pms.model.PmsDataResource;

import java.util.List;
import java.util.Map;

/**
 * 工程系统导航数据DAO操作
 */
public interface IPmsDataResourceDao extends HibernateRepository<PmsDataResource, String>{
	
	void deleteByNodeId(String nodeId);
	
	void saveLists(List<PmsDataResource> navDataResourceList);

	public abstract List<PmsDataResource> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
