/*
 * Dynamic-proxy handler that forwards every call made on an IGenericDao proxy to the wrapped DAO
 * by reflection. Callers therefore see the same results and exceptions as a direct call on that
 * DAO.
 */
package com.valdanix.pms2.base.dao;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DaoInvocationHandler implements InvocationHandler {
	private IGenericDao<?, ? extends Serializable> daoImpl;

	public DaoInvocationHandler(IGenericDao<?, ? extends Serializable> daoImpl) {
		super();
		this.daoImpl = daoImpl;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Exceptions thrown by the target are unwrapped from InvocationTargetException and
		// rethrown as-is.
		try {
			return method.invoke(this.daoImpl, args);
		} catch (InvocationTargetException e) {
			throw e.getTargetException();
		}
	}

}
