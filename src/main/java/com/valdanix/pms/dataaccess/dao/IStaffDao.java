/*
 * Declares staff queries over the generic DAO: a list built from a filter map and a sort map, and
 * the same query returned page by page through a PageRequest.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.Staff;

import java.util.List;
import java.util.Map;

/**
 * 人员信息DAO操作
 */
public interface IStaffDao extends IGenericDAO<Staff, String> {

	List<Staff> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	Page<Staff> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
