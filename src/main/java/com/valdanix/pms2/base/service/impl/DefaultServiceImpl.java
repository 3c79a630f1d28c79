/*
 * Implements IBaseService by passing every call to the DAO that the injected DAO manager returns
 * for the entity and id classes held by the instance. Those classes come either from the
 * constructor arguments or, for a subclass, from the type arguments of its generic superclass.
 * Read methods run in the class-level read-only transaction, while each write method overrides it
 * with a writable one.
 */
package com.valdanix.pms2.base.service.impl;

import com.valdanix.pms2.base.dao.IGenericDao;
import com.valdanix.pms2.base.dao.IGenericDaoManager;
import com.valdanix.pms2.base.model.Filters;
import com.valdanix.pms2.base.model.Page;
import com.valdanix.pms2.base.model.Pageable;
import com.valdanix.pms2.base.model.Sort;
import com.valdanix.pms2.base.service.IBaseService;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.transaction.annotation.Transactional;

@Transactional(readOnly = true)
public class DefaultServiceImpl<T, ID extends Serializable> implements IBaseService<T, ID> {

	protected final Class<T> entityClazz;

	protected final Class<ID> idClazz;

	@Resource(name = "hibernateDaoManager")
	private IGenericDaoManager daoManager;

	@SuppressWarnings("unchecked")
	public DefaultServiceImpl() {
		// For a subclass declared as extends DefaultServiceImpl<Foo, Long>, the superclass type is
		// parameterized, so index 0 gives Foo and index 1 gives Long; an instance created directly
		// has Object as superclass, which is not parameterized, so both fields become null.
		Type genericSuperclass = getClass().getGenericSuperclass();
		if (genericSuperclass != null && genericSuperclass instanceof ParameterizedType) {
			ParameterizedType parameterizedType = ((ParameterizedType) genericSuperclass);
			this.entityClazz = (Class<T>) parameterizedType.getActualTypeArguments()[0];
			this.idClazz = (Class<ID>) parameterizedType.getActualTypeArguments()[1];
		} else {
			this.entityClazz = null;
			this.idClazz = null;
		}
	}

	public DefaultServiceImpl(Class<T> entityClazz, Class<ID> idClazz) {
		super();
		this.entityClazz = entityClazz;
		this.idClazz = idClazz;
	}

	/**
	 * Asks the DAO manager on every call, so it depends on the field injected under the name
	 * hibernateDaoManager and on the classes set in the constructor.
	 */
	protected IGenericDao<T, ID> getDaoImpl() {
		return daoManager.getDaoImpl(this.entityClazz, this.idClazz);
	}

	@Transactional(readOnly = false)
	public ID save(T entity) {
		return getDaoImpl().save(entity);
	}

	@Transactional(readOnly = false)
	public void update(T entity) {
		getDaoImpl().update(entity);
	}

	@Transactional(readOnly = false)
	public void saveOrUpdate(T entity) {
		getDaoImpl().saveOrUpdate(entity);
	}

	@Transactional(readOnly = false)
	public void delete(ID id) {
		getDaoImpl().delete(id);
	}

	@Transactional(readOnly = false)
	public void delete(T entity) {
		getDaoImpl().delete(entity);
	}

	public T get(ID id) {
		return getDaoImpl().get(id);
	}

	public List<T> findAll() {
		return getDaoImpl().findAll();
	}

	public List<T> find(Filters filters, Sort sort) {
		return getDaoImpl().find(filters, sort);
	}

	public Page<T> page(Filters filter, Pageable pageable) {
		return getDaoImpl().page(filter, pageable);
	}

}
