/*
 * Declares role queries over the generic DAO: a list built from a filter map and a sort map, and
 * the same query split into pages by a PageRequest.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.Role;

import java.util.List;
import java.util.Map;

/**
 * 用户角色DAO操作
 */
public interface IRoleDao extends IGenericDAO<Role, String> {

	List<Role> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	Page<Role> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
	
}
