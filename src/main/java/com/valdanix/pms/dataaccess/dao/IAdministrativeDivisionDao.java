/*
 * Declares the administrative-division queries on top of the generic DAO: condition-map lists and
 * pages, lookup by name, batch delete by ids, and subtree fetches.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.AdministrativeDivision;

import java.util.List;
import java.util.Map;

/**
 * 行政区划信息DAO操作
 *
 */
public interface IAdministrativeDivisionDao extends IGenericDAO<AdministrativeDivision, String> {
    
    List<AdministrativeDivision> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
    
    Page<AdministrativeDivision> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
    
    void deleteByIds(String[] ids);
    
    AdministrativeDivision getByName(String name);
    
    List<AdministrativeDivision> findListByCriteria(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

    /**
     * In AdministrativeDivisionDaoImpl this finds every descendant at any depth by system-code
     * prefix, leaving out the parent, invalid rows and rows marked deleted; the IncludeDeleted
     * variant keeps the deleted rows.
     */
    List<AdministrativeDivision> getAllChildren(AdministrativeDivision parent);
    List<AdministrativeDivision> getAllChildrenIncludeDeleted(AdministrativeDivision parent);
}
