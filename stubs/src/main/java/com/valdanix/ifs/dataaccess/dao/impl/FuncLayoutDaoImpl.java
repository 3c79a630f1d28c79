/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the layouts of function definitions.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.IFuncLayoutDao;
import com.valdanix.ifs.model.FuncLayout;

import org.springframework.stereotype.Repository;

@Repository("funcLayoutDao")
public class FuncLayoutDaoImpl extends IfsHibernateDao<FuncLayout> implements IFuncLayoutDao {

	public FuncLayoutDaoImpl() {
		super(FuncLayout.class, "funcLayout", null);
	}
}
