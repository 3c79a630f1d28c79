package com.valdanix.framework.core.orm;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the maker's framework (not available): the basic data access of one entity type
 * with an identifier of type PK.
 */
public interface IGenericDAO<T, PK extends Serializable> {

    T save(T entity);

    T update(T entity);

    T saveOrUpdate(T entity);

    void delete(PK id);

    void delete(T entity);

    T getById(PK id);

    List<T> getByIds(PK[] ids);

    List<T> findAll();
}
