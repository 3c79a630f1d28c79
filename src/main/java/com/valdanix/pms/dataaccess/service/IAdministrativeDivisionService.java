/*
 * Declares the service contract for a parent-linked tree of administrative divisions, extending
 * the generic String-keyed CRUD service. Its methods walk the tree down or up by id, find one node
 * by name or by commonCode, and list the descendants of a commonCode with or without deleted rows.
 * In the implementation below, every commonCode lookup first resolves a single node, and an empty
 * code falls back to a configured root.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.pms.model.AdministrativeDivision;

import java.util.List;
import java.util.Map;

/**
 * 行政区划管理
 *
 */
public interface IAdministrativeDivisionService extends IGenericService<AdministrativeDivision, String> {

    /**
     * 按行政区划id级联删除所有子行政区划
     *
     * @param id
     */
    void deleteAllById(String id);

    /**
     * 获取所有子行政区划id
     */
    List<String> getAllChildrenId(String id);

    /**
     * 获取指定父节点的所有子节点
     */
    List<AdministrativeDivision> getAllChildren(AdministrativeDivision parent);

    /**
     * 获取所有父行政区划id
     */
    List<String> getAllParentId(String id);

    /**
     * Implemented as a direct DAO lookup by name that returns a single division.
     */
    public AdministrativeDivision getByName(String name);

    /**
     * 根据指定的条件检索符合条件的所有行政区划对象，结果不进行分页处理。
     *
     * @param filterPropertyMap
     * @param sortValueMap
     * @return List<AdministrativeDivision>
     */
    List<AdministrativeDivision> findListByCriteria(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

    /**
     * 根据行政区划编号查找所有子节点
     *
     * @param commonCode
     * @return
     */
    List<AdministrativeDivision> queryAllChildenByCommonCode(String commonCode);

    /**
     * 根据行政区划编号查找所有子节点（含已删除的）
     *
     * @param commonCode
     * @return
     */
    List<AdministrativeDivision> queryAllChildenByCommonCodeIncludeDeleted(String commonCode);

    /**
     * 根据行政区划编号查找所有子节点
     *
     * @param commonCode
     * @return Map<String, AdministrativeDivision>
     */
    Map<String, AdministrativeDivision> queryAllMapByCommonCode(String commonCode);

    /**
     * 根据commonCode查找行政区划
     *
     * @param commonCode
     * @return
     */
    public AdministrativeDivision getByCommonCode(String commonCode);

}
