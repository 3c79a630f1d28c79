/*
 * Hands out IGenericDao instances by entity class, by class plus an explicit cache name, or by
 * name alone.
 */
package com.valdanix.pms2.base.dao;

import java.io.Serializable;

public interface IGenericDaoManager {
	<T, ID extends Serializable> IGenericDao<T, ID> getDaoImpl(Class<T> entityClazz, Class<ID> idClazz);

	<T, ID extends Serializable> IGenericDao<T, ID> getDaoImpl(Class<T> entityClazz, Class<ID> idClazz, String name);
	
	<T, ID extends Serializable> IGenericDao<T,ID> getDaoImpl(String name);
}
