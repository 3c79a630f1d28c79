/*
 * Declares lookups returning an IBaseService for an entity and id class, for such classes under an
 * explicit name, or by name alone.
 */
package com.valdanix.pms2.base.service;

import java.io.Serializable;

public interface IGenericServiceManager {

	<T, ID extends Serializable> IBaseService<T, ID> getServiceImpl(Class<T> entityClazz, Class<ID> idClazz);
	
	<T, ID extends Serializable> IBaseService<T, ID> getServiceImpl(Class<T> entityClazz, Class<ID> idClazz,String name);
	
	<T, ID extends Serializable> IBaseService<T, ID> getServiceImpl(String name);
	
}
