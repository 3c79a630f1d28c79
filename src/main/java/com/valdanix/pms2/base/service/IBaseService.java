/*
 * Declares create, read, update and delete operations for one entity type T keyed by ID, plus
 * listing by Filters and Sort and paging by Pageable.
 */
package com.valdanix.pms2.base.service;

import com.valdanix.pms2.base.model.Filters;
import com.valdanix.pms2.base.model.Page;
import com.valdanix.pms2.base.model.Pageable;
import com.valdanix.pms2.base.model.Sort;

import java.io.Serializable;
import java.util.List;

public interface IBaseService<T, ID extends Serializable> {

	public ID save(T entity);

	public void update(T entity);
	
	public void saveOrUpdate(T entity);

	public void delete(ID id);
	
	public void delete(T entity);
	
	public T get(ID id);

	public List<T> findAll();

	public List<T> find(Filters filters,Sort sort);

	public Page<T> page(Filters filter, Pageable pageable);

}
