/*
 * Declares paged, sortable storage of CustomArea records, plus bulk deletes by type id, by Xzqh id
 * or by a comma-separated id string.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.data.service.PagingAndSortingService;
import com.valdanix.pms.model.CustomArea;

public interface ICustomAreaService extends PagingAndSortingService<CustomArea, String> {
    public void deleteByTypeId(String id);

    public void deleteByXzqhId(String id);

    public void deleteByIds(String ids);
}
