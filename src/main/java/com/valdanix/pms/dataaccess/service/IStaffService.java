/*
 * Declares CRUD for Staff without the generic base interface, so writes take a StaffDTO while
 * reads return Staff entities. Queries come unpaged or paged and are driven by filter and sort
 * maps.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.dto.StaffDTO;
import com.valdanix.pms.model.Staff;

import java.util.List;
import java.util.Map;

public interface IStaffService{

    Staff save(StaffDTO staffDTO);

    Staff update(StaffDTO staffDTO);

    void delete(String id);

    Staff getById(String id);

    List<Staff> getByIds(String[] ids);

    List<Staff> findAll();

    List<Staff> findListByCondition(Map<String,Object> filterPropertyMap, Map<String,String> sortValueMap);

    Page<Staff> findPageByCondition(PageRequest pageRequest, Map<String,Object> filterPropertyMap, Map<String,String> sortValueMap);

}
