/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the functions (actions) of registered controls, under the
 * alias "action".
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.IControlFuncDao;
import com.valdanix.ifs.model.ControlFunc;

import org.springframework.stereotype.Repository;

@Repository("controlFuncDao")
public class ControlFuncDaoImpl extends IfsHibernateDao<ControlFunc> implements IControlFuncDao {

	public ControlFuncDaoImpl() {
		super(ControlFunc.class, "action", "orderIndex");
	}
}
