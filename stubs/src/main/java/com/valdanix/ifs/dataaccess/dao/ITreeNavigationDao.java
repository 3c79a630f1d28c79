/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the entries of tree navigations.
 */
package com.valdanix.ifs.dataaccess.dao;

import com.valdanix.ifs.model.TreeNavigation;

import java.util.List;
import java.util.Map;

public interface ITreeNavigationDao {

	/**
	 * The tree navigation entries, under the alias "treeNavigation". Filter key:
	 * "treeNavigation.navControl.id".
	 * Empty filter values and unknown keys are left out. Sorted by the property paths in
	 * sortValueMap (ASC or DESC), or by orderIndex when it is empty.
	 */
	List<TreeNavigation> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
