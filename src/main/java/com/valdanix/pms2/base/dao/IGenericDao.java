/*
 * Generic persistence contract for one entity type T with identifier type ID. It covers create,
 * update, delete by id or entity, load by id, and listing or paging entities matched by Filters
 * with optional sorting.
 */
package com.valdanix.pms2.base.dao;

import com.valdanix.pms2.base.model.Filters;
import com.valdanix.pms2.base.model.Page;
import com.valdanix.pms2.base.model.Pageable;
import com.valdanix.pms2.base.model.Sort;

import java.io.Serializable;
import java.util.List;

public interface IGenericDao<T, ID extends Serializable> {
    ID save(T entity);

    void update(T entity);

    void saveOrUpdate(T entity);

    void delete(ID id);

    void delete(T entity);

    T get(ID id);

    List<T> findAll();

    List<T> find(Filters filters, Sort sort);

    Page<T> page(Filters filters, Pageable pageable);
}
