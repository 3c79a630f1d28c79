/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the menus.
 */
package com.valdanix.ifs.dataaccess.service;

import com.valdanix.ifs.model.Menu;

import java.util.List;
import java.util.Map;

public interface IMenuService {

	/** As IMenuDao.findListByCondition. */
	List<Menu> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	Menu getById(String id);
}
