package com.valdanix.framework.core.orm;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's framework (not available): one page of query results with the total
 * number of records that matched.
 */
public class Page<T> {

    private long totalRecords;
    private List<T> result = new ArrayList<T>();

    public Page() {
    }

    public Page(PageRequest pageRequest) {
        this.totalRecords = pageRequest.getTotalRecords();
    }

    public long getTotalRecords() {
        return totalRecords;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
