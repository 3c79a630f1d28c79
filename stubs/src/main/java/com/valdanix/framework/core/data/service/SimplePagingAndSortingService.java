package com.valdanix.framework.core.data.service;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.framework.core.orm.SearchFilter;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.transaction.annotation.Transactional;

/**
 * Stand-in for the maker's framework (not available): a {@link PagingAndSortingService} that
 * hands every call to the repository that the subclass returns from {@link #getDaoImpl()}. The
 * class carries its own @Transactional, because a subclass's class-level annotation does not
 * cover the methods inherited from here.
 */
@Transactional
public abstract class SimplePagingAndSortingService<T, ID extends Serializable> implements PagingAndSortingService<T, ID> {

    public abstract HibernateRepository<T, ID> getDaoImpl();

    @Override
    public T save(T entity) {
        return getDaoImpl().save(entity);
    }

    @Override
    public T update(T entity) {
        return getDaoImpl().update(entity);
    }

    @Override
    public void delete(T entity) {
        getDaoImpl().delete(entity);
    }

    @Override
    public void delete(ID id) {
        getDaoImpl().delete(id);
    }

    @Override
    public T findOne(ID id) {
        return getDaoImpl().findOne(id);
    }

    @Override
    public List<T> findListByFilter(Collection<SearchFilter> searchFilters, Sort sort) {
        return getDaoImpl().findListByFilter(searchFilters, sort);
    }

    @Override
    public Page<T> findPageByFilter(Pageable pageable, Collection<SearchFilter> searchFilters) {
        return getDaoImpl().findPageByFilter(pageable, searchFilters);
    }

    @Override
    public List<T> findListByProperty(Map<String, Object> propertyMap, Sort sort) {
        return getDaoImpl().findListByProperty(propertyMap, sort);
    }
}
