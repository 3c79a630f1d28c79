/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the tree navigation
 * entries, read by TreeNavigationTree in a transaction of their own.
 */
package com.valdanix.ifs.dataaccess.service;

import com.valdanix.ifs.model.TreeNavigation;

import java.util.List;
import java.util.Map;

public interface ITreeNavigationService {

	/** As ITreeNavigationDao.findListByCondition. */
	List<TreeNavigation> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
