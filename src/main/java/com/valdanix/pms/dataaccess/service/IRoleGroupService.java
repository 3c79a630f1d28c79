/*
 * Declares generic CRUD for a parent-linked RoleGroup tree, plus a cascading delete and collectors
 * of all descendant or ancestor ids, matching the department and division contracts.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.pms.model.RoleGroup;

import java.util.List;

public interface IRoleGroupService extends IGenericService<RoleGroup, String> {

    /**
     * 按角色组id级联删除所有子角色组
     *
     * @param id
     */
    void deleteAllById(String id);

    /**
     * 获取所有子角色组id
     */
    List<String> getAllChildrenId(String id);

    /**
     * 获取所有父角色组id
     */
    List<String> getAllParentId(String id);

}
