/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the bindings of navigation controls to menus.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.IMenuBindNavDao;
import com.valdanix.ifs.model.MenuBindNav;

import org.springframework.stereotype.Repository;

@Repository("menuBindNavDao")
public class MenuBindNavDaoImpl extends IfsHibernateDao<MenuBindNav> implements IMenuBindNavDao {

	public MenuBindNavDaoImpl() {
		super(MenuBindNav.class, "menuBindNav", "orderIndex");
	}
}
