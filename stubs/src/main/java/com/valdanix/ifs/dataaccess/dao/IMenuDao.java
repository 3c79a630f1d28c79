/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the menus.
 */
package com.valdanix.ifs.dataaccess.dao;

import com.valdanix.ifs.model.Menu;

import java.util.List;
import java.util.Map;

public interface IMenuDao {

	/**
	 * The menus, under the alias "menu", with their node system joined as "sd". Filter
	 * keys: "sd.code", "menu.hide", "menu.ids" (String[]).
	 * Empty filter values and unknown keys are left out. Sorted by the property paths in
	 * sortValueMap (ASC or DESC), or by orderIndex when it is empty.
	 */
	List<Menu> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	/** The menu with this code, or null. */
	Menu getMenuByCode(String code);

	Menu getById(String id);
}
