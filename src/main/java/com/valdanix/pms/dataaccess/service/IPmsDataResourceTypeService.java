/*
 * Declares paged, sortable storage of PmsDataResourceType records, with a single lookup by code.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.data.service.PagingAndSortingService;
import com.valdanix.pms.model.PmsDataResourceType;

public interface IPmsDataResourceTypeService
		extends
			PagingAndSortingService<PmsDataResourceType, String> {
	PmsDataResourceType getByCode(String code);
}
