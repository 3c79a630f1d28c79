/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the menus.
 */
package com.valdanix.ifs.dataaccess.dao.impl;

import com.valdanix.ifs.dataaccess.dao.IMenuDao;
import com.valdanix.ifs.model.Menu;

import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.stereotype.Repository;

@Repository("menuDao")
public class MenuDaoImpl extends IfsHibernateDao<Menu> implements IMenuDao {

	public MenuDaoImpl() {
		super(Menu.class, "menu", "orderIndex");
	}

	@Override
	protected void addFilters(Criteria criteria, Map<String, Object> filterPropertyMap) {
		Object systemCode = value(filterPropertyMap, "sd.code");
		if (systemCode != null) {
			criteria.createAlias("menu.nodeSystem", "sd");
			criteria.add(Restrictions.eq("sd.code", systemCode));
		}
		Object hide = value(filterPropertyMap, "menu.hide");
		if (hide != null) {
			criteria.add(Restrictions.eq("menu.hide", hide));
		}
		Object ids = value(filterPropertyMap, "menu.ids");
		if (ids != null) {
			criteria.add(in("menu.id", (Object[]) ids));
		}
	}

	@Override
	public Menu getMenuByCode(String code) {
		return getFirstBy("code", code);
	}
}
