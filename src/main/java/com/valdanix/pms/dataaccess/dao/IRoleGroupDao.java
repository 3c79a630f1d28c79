/*
 * Declares role-group queries over the generic DAO: filtered, sorted lists and pages, plus
 * deletion of several groups at once from an array of ids.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.RoleGroup;

import java.util.List;
import java.util.Map;

/**
 * 角色组DAO操作
 */
public interface IRoleGroupDao extends IGenericDAO<RoleGroup, String> {

	List<RoleGroup> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	Page<RoleGroup> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	void deleteByIds(String[] ids);
}
