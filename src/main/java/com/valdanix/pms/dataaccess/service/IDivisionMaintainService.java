/*
 * Declares the service for DivisionMaintain records on top of the generic String-keyed CRUD
 * service. It re-declares, with @Override and unchanged signatures, the two inherited condition
 * queries. The unpaged query takes a filter map and a sort map; the paged query also takes a
 * PageRequest and returns a Page.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.IGenericService;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.model.DivisionMaintain;

import java.util.List;
import java.util.Map;

public interface IDivisionMaintainService extends IGenericService<DivisionMaintain, String> {

    /**
     * 根据条件检索不分页的片区养护对象。
     * 
     * @see com.valdanix.framework.core.orm.IGenericService#findListByCondition(java.util.Map, java.util.Map)
     */
    @Override
    List<DivisionMaintain> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

    /**
     * 
     * 分页查询片区养护信息。
     * 
     * 
     * @see com.valdanix.framework.core.orm.IGenericService#findPageByCondition(com.valdanix.framework.core.orm.PageRequest, java.util.Map,
     *      java.util.Map)
     */
    @Override
    Page<DivisionMaintain> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

}
