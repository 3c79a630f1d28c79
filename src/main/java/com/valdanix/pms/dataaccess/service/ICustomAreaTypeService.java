/*
 * Declares paged, sortable storage of CustomAreaType records, with a bulk delete from an id string
 * and a batch update of group id and name.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.data.service.PagingAndSortingService;
import com.valdanix.pms.model.CustomAreaType;

public interface ICustomAreaTypeService
	extends
		PagingAndSortingService<CustomAreaType, String> {
	public void deleteByIds(String ids);
	
	public void batchUpdate(String ids,String groupId,String groupName);
}
