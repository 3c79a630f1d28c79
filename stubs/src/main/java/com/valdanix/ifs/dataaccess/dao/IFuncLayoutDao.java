/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the layouts of function definitions.
 */
package com.valdanix.ifs.dataaccess.dao;

import com.valdanix.ifs.model.FuncLayout;

import java.util.List;
import java.util.Map;

public interface IFuncLayoutDao {

	/**
	 * The layouts; no filter keys.
	 * Empty filter values and unknown keys are left out. Sorted by the property paths in
	 * sortValueMap (ASC or DESC), else unsorted.
	 */
	List<FuncLayout> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
