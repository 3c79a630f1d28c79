/*
 * Spring repository that creates and caches one generic Hibernate DAO per key. The key is the
 * entity class name or a name the caller gives. Each new DAO is a HibernateDaoImpl given the
 * injected SessionFactory and wrapped in a JDK proxy exposing only IGenericDao. Later calls for
 * the same key return the same proxy.
 */
package com.valdanix.pms2.base.dao.hibernate;

import com.valdanix.pms2.base.dao.DaoInvocationHandler;
import com.valdanix.pms2.base.dao.IGenericDao;
import com.valdanix.pms2.base.dao.IGenericDaoManager;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.SessionFactory;
import org.springframework.stereotype.Repository;

@Repository("hibernateDaoManager")
public class HibernateDaoManager implements IGenericDaoManager {
	/**
	 * Proxies by key; entries are never removed. The class-based and named lookups share this map,
	 * so a name equal to a class name reaches the same DAO.
	 */
	private Map<String, IGenericDao<?, ?>> daoMap = new ConcurrentHashMap<String, IGenericDao<?, ?>>();

	@Resource
	private SessionFactory sessionFactory;

	public SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T, ID extends Serializable> IGenericDao<T, ID> getDaoImpl(Class<T> entityClazz, Class<ID> idClazz) {
		if (entityClazz == null) {
			return null;
		}
		// Keyed by the fully qualified class name, the same key the three-argument overload uses
		// when no name is given.
		String name = entityClazz.getName();
		IGenericDao<T, ID> daoImpl = (IGenericDao<T, ID>) daoMap.get(name);
		if (daoImpl == null) {
			IGenericDao<T, ID> originalDaoImpl = createDaoImpl(entityClazz, idClazz);
			daoImpl = (IGenericDao<T, ID>) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[] { IGenericDao.class },
					new DaoInvocationHandler(originalDaoImpl));
			daoMap.put(name, daoImpl);
		}
		return daoImpl;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T, ID extends Serializable> IGenericDao<T, ID> getDaoImpl(Class<T> entityClazz, Class<ID> idClazz, String name) {
		// With only a name given and no class, only a DAO already cached under that name is
		// returned; a cache miss gives null.
		if (entityClazz == null && StringUtils.isEmpty(name)) {
			return null;
		}
		if (StringUtils.isEmpty(name)) {
			name = entityClazz.getName();
		}
		IGenericDao<T, ID> daoImpl = (IGenericDao<T, ID>) daoMap.get(name);
		if (daoImpl == null && entityClazz != null) {
			IGenericDao<T, ID> originalDaoImpl = createDaoImpl(entityClazz, idClazz);
			daoImpl = (IGenericDao<T, ID>) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[] { IGenericDao.class },
					new DaoInvocationHandler(originalDaoImpl));
			daoMap.put(name, daoImpl);
		}
		return daoImpl;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T, ID extends Serializable> IGenericDao<T, ID> getDaoImpl(String name) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		// Lookup only: returns null unless one of the other overloads already cached a DAO under
		// this name.
		IGenericDao<T, ID> daoImpl = (IGenericDao<T, ID>) daoMap.get(name);
		return daoImpl;
	}

	private <T, ID extends Serializable> IGenericDao<T, ID> createDaoImpl(Class<T> entityClazz, Class<ID> idClazz) {
		// idClazz only fixes the generic type. The DAO gets its entity class directly, plus the
		// shared SessionFactory.
		HibernateDaoImpl<T, ID> daoImpl = new HibernateDaoImpl<T, ID>(entityClazz);
		daoImpl.setSessionFactory(sessionFactory);
		return daoImpl;
	}
}
