/*
 * Declares resource queries over the generic DAO: filtered, sorted lists and pages, saving a list
 * in one call, and a deletion that needs more than an id.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.common.PmsCombinationType;
import com.valdanix.pms.model.PmsResource;

import java.util.List;
import java.util.Map;

/**
 * 工程系统导航数据DAO操作
 */
public interface IPmsResourceDao extends IGenericDAO<PmsResource, String> {

	List<PmsResource> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	Page<PmsResource> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	void saveLists(List<PmsResource> navResourceList);

	/**
	 * Besides the node id, the caller passes a combination type and a system code, so the caller
	 * must know both to delete a resource.
	 */
	void deleteResourceById(String nodeId, PmsCombinationType combinationType, String systemCode);
}
