/*
 * Declares paged, sortable storage of CustomAreaType records, with a bulk delete from an id string
 * and a batch update of the divisions checked and unchecked for a type.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.data.service.PagingAndSortingService;
import com.valdanix.pms.model.CustomAreaType;

public interface ICustomAreaTypeService
	extends
		PagingAndSortingService<CustomAreaType, String> {
	public void deleteByIds(String ids);
	
	public void batchUpdate(String customAreaTypeId,String checkIds,String unCheckIds);
}
