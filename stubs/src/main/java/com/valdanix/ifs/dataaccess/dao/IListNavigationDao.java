/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the entries of list navigations.
 */
package com.valdanix.ifs.dataaccess.dao;

import com.valdanix.ifs.model.ListNavigation;

import java.util.List;
import java.util.Map;

public interface IListNavigationDao {

	/**
	 * The list navigation entries, under the alias "listNavigation". Filter key:
	 * "listNavigation.navControl.id".
	 * Empty filter values and unknown keys are left out. Sorted by the property paths in
	 * sortValueMap (ASC or DESC), or by orderIndex when it is empty.
	 */
	List<ListNavigation> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
