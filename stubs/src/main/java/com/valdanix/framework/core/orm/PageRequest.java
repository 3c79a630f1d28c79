package com.valdanix.framework.core.orm;

/**
 * Stand-in for the maker's framework (not available): what a paged query asks for. Pages are
 * numbered from 1; the total number of records is filled in by the query that counts them.
 */
public class PageRequest {

    private int pageNo;
    private final int pageSize;
    private long totalRecords;
    private final boolean countTotal = true;

    public PageRequest(int pageNo, int pageSize, long totalRecords) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.totalRecords = totalRecords;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public long getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(long totalRecords) {
        this.totalRecords = totalRecords;
    }

    /** Whether the paged query counts the matching records. */
    public boolean isCountTotal() {
        return countTotal;
    }

    /** Index of the first record of the page, counted from 0. */
    public int getOffset() {
        return (pageNo - 1) * pageSize;
    }

    /** Moves to the given page, kept between 1 and the last page that the total allows. */
    public void refresh(int pageNo) {
        int lastPage = (int) Math.max(1, (totalRecords + pageSize - 1) / pageSize);
        this.pageNo = Math.min(Math.max(pageNo, 1), lastPage);
    }
}
