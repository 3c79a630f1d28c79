/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the navigation controls.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.INavControlDao;
import com.valdanix.ifs.model.NavControl;

import org.springframework.stereotype.Repository;

@Repository("navControlDao")
public class NavControlDaoImpl extends IfsHibernateDao<NavControl> implements INavControlDao {

	public NavControlDaoImpl() {
		super(NavControl.class, "navControl", null);
	}
}
