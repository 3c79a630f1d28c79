package com.valdanix.framework.core.data.service;

import com.valdanix.framework.core.orm.SearchFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * Stand-in for the maker's framework (not available): a service that stores entities and finds
 * them by filters, in pages and sorted. Pages are numbered from 0, as in Spring Data.
 */
public interface PagingAndSortingService<T, ID extends Serializable> {

    T save(T entity);

    T update(T entity);

    void delete(T entity);

    void delete(ID id);

    T findOne(ID id);

    List<T> findListByFilter(Collection<SearchFilter> searchFilters, Sort sort);

    Page<T> findPageByFilter(Pageable pageable, Collection<SearchFilter> searchFilters);

    List<T> findListByProperty(Map<String, Object> propertyMap, Sort sort);
}
