/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a list handler returns to a paged grid: the total number of matching records and the rows
 * of the requested page. As JSON: {"total":123,"rows":[...]}.
 */
public class DataStore<T> {

	private long total;

	private List<T> rows;

	/** An empty result: total 0 and no rows. */
	public DataStore() {
		this(0, new ArrayList<T>());
	}

	public DataStore(long total, List<T> rows) {
		this.total = total;
		this.rows = rows == null ? new ArrayList<T>() : rows;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}
}
