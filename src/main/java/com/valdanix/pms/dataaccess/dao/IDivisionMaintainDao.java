/*
 * Declares division-maintenance queries over the generic DAO: a list built from a filter map and a
 * sort map, and the same query returned one page at a time through a PageRequest.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.DivisionMaintain;

import java.util.List;
import java.util.Map;

/**
 * 区划维护信息DAO操作
 */
public interface IDivisionMaintainDao extends IGenericDAO<DivisionMaintain, String> {

	List<DivisionMaintain> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	Page<DivisionMaintain> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
