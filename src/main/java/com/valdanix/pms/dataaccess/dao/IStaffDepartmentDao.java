/*
 * Declares queries for staff-to-department links over the generic DAO: a filtered, sorted list and
 * a paged variant that also takes a PageRequest.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.StaffDepartment;

import java.util.List;
import java.util.Map;

/**
 * 人员部门关系DAO操作
 */
public interface IStaffDepartmentDao extends IGenericDAO<StaffDepartment, String> {
	
    List<StaffDepartment> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	Page<StaffDepartment> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

}
