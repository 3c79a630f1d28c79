/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the registered controls.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.IControlRegisterDao;
import com.valdanix.ifs.model.ControlRegister;

import org.springframework.stereotype.Repository;

@Repository("controlRegisterDao")
public class ControlRegisterDaoImpl extends IfsHibernateDao<ControlRegister> implements IControlRegisterDao {

	public ControlRegisterDaoImpl() {
		super(ControlRegister.class, "controlRegister", "orderIndex");
	}
}
