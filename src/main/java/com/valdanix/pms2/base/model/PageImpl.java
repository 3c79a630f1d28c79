/*
 * Holds one fixed page of results. The page content, the request that produced it and the overall
 * count are kept as given.
 */
package com.valdanix.pms2.base.model;

import java.util.ArrayList;
import java.util.List;

public class PageImpl<T> implements Page<T> {

	private final List<T> content;

	private final Pageable pageable;

	private final long total;

	public PageImpl(List<T> content, Pageable pageable, long total) {
		// A null list becomes an empty one, so getContent is not null.
		this.content = content == null ? new ArrayList<T>() : content;
		this.pageable = pageable;
		// Not checked against content: a page can hold 10 rows of a total of 95.
		this.total = total;
	}

	public List<T> getContent() {
		return content;
	}

	public long getTotalElements() {
		return total;
	}

	public Pageable getPageable() {
		return pageable;
	}
}
