package com.valdanix.framework.core.orm;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's framework (not available): the service contract that the pms
 * services implement over their DAO. Filter maps hold property paths and values, sort maps hold
 * property paths and "asc" or "desc".
 */
public interface IGenericService<T, PK extends Serializable> {

    T save(T entity);

    T update(T entity);

    T saveOrUpdate(T entity);

    void delete(PK id);

    void delete(T entity);

    T getById(PK id);

    List<T> getByIds(PK[] ids);

    List<T> findAll();

    List<T> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

    Page<T> findPageByCondition(PageRequest pageRequest, Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
