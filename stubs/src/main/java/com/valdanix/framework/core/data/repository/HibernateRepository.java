package com.valdanix.framework.core.data.repository;

import com.valdanix.framework.core.orm.SearchFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;

/**
 * Stand-in for the maker's framework (not available): the repository of one entity type that
 * the paging and sorting services work on. Queries start from {@link #getDetachedCriteria()},
 * so filter and sort properties may use the aliases it defines.
 */
public interface HibernateRepository<T, ID extends Serializable> {

    /** A new criteria on the entity, with the root alias and joins that queries build on. */
    DetachedCriteria getDetachedCriteria();

    T save(T entity);

    T update(T entity);

    void delete(T entity);

    void delete(ID id);

    T findOne(ID id);

    List<T> findListByFilter(Collection<SearchFilter> searchFilters, Sort sort);

    Page<T> findPageByFilter(Pageable pageable, Collection<SearchFilter> searchFilters);

    List<T> findListByProperty(Map<String, Object> propertyMap, Sort sort);
}
