/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the bindings of navigation controls to menus.
 */
package com.valdanix.ifs.dataaccess.dao;

import com.valdanix.ifs.model.MenuBindNav;

import java.util.List;
import java.util.Map;

public interface IMenuBindNavDao {

	/**
	 * The bindings; no filter keys.
	 * Empty filter values and unknown keys are left out. Sorted by the property paths in
	 * sortValueMap (ASC or DESC), or by orderIndex when it is empty.
	 */
	List<MenuBindNav> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
