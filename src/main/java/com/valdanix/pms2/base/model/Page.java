package com.valdanix.pms2.base.model;

import java.util.List;

/**
 * One page of results together with the request that produced it and the total row count.
 */
public interface Page<T> {

	List<T> getContent();

	long getTotalElements();

	Pageable getPageable();
}
