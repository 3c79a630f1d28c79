/*
 * Declares department queries over the generic DAO: filtered and sorted lists, paged results,
 * batch delete by an id array, and lookup by name.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.Department;

import java.util.List;
import java.util.Map;

/**
 * 部门信息DAO操作
 *
 */
public interface IDepartmentDao extends IGenericDAO<Department, String> {
    
    List<Department> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
    
    /**
     * Same list query with an extra isChildrenUnit flag; what the flag changes in the result is
     * decided by the implementing class.
     */
    List<Department> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap, boolean isChildrenUnit);
    
    Page<Department> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
    
    void deleteByIds(String[] ids);
    
    Department getByName(String name);
    
}
