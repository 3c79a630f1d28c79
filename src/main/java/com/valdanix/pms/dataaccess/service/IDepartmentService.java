/*
 * Declares the service contract for a parent-linked department tree on top of the generic
 * String-keyed CRUD service. Besides cascading deletes and walking the tree up or down by id, it
 * offers listings by category code (01 company, 02 department, 03 group, 04 government
 * department), a variant that includes deleted rows, free-form filter-map queries, and paged or
 * unpaged searches driven by filter and sort maps. The category methods and the filter methods
 * return whole lists, while getByName returns a single entity.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.Department;

import java.util.List;
import java.util.Map;

public interface IDepartmentService extends IGenericService<Department, String> {

    /**
     * 按部门id级联删除所有子部门
     *
     * @param id
     */
    void deleteAllById(String id);

    /**
     * 获取所有子部门id
     */
    List<String> getAllChildrenId(String id);

    /**
     * 获取所有父部门id
     */
    List<String> getAllParentId(String id);

    /**
     * 获取所有部门id
     */
    List<String> getAllId();

    /**
     * 根据类别获取公司列表
     *
     * @param category
     * @return 01-公司 02-部门 03-组 04-政府部门
     */
    List<Department> getCompaniesByCategory(String category);

    /**
     * 根据类别获取公司列表
     *
     * @param filterPropertyMap 按自定义要求拼出的查询条件Map
     */
    public List<Department> getCompaniesByFilter(Map<String, Object> filterPropertyMap);

    /**
     * 根据类别获取公司列表
     *
     * @param category
     * @return 01-公司 02-部门 03-组 04-政府部门
     */
    List<Department> getCompaniesByCategoryIncludeDeleted(String category);

    /**
     * The signature returns at most one Department for a name; callers that may have several
     * matches need a filter query, which returns a full list.
     */
    public Department getByName(String name);

    /**
     * 查询部门信息（带分页）
     *
     * @param filterPropertyMap 查询参数
     * @param sortValueMap 排序参数
     * @param pageRequest 分页参数
     * @return
     */
    Page<Department> getPage(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap, PageRequest pageRequest);

    /**
     * 查询部门信息（不带分页）
     *
     * @param filterPropertyMap 查询参数
     * @param sortValueMap 排序参数
     * @return
     */
    List<Department> getList(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap, int rowStart, int rowEnd);

    /**
     * 根据类别获取部门列表
     *
     * @param category
     * @return 01-公司 02-部门 03-组 04-政府部门
     */
    List<Department> getOrganizationByCategory(String category);

}
