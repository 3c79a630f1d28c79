/*
 * Describes a page request: page number, page size, start offset and sort order.
 */
package com.valdanix.pms2.base.model;

public interface Pageable {

	int getPageNumber();
	
	int getPageSize();
	
	int getOffset();
	
	Sort getSort();
}
