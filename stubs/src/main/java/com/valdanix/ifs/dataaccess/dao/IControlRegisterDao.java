/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the registered controls.
 */
package com.valdanix.ifs.dataaccess.dao;

import com.valdanix.ifs.model.ControlRegister;

import java.util.List;
import java.util.Map;

public interface IControlRegisterDao {

	/**
	 * The registered controls; no filter keys.
	 * Empty filter values and unknown keys are left out. Sorted by the property paths in
	 * sortValueMap (ASC or DESC), or by orderIndex when it is empty.
	 */
	List<ControlRegister> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);
}
