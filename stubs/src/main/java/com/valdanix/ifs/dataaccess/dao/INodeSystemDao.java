/*
 * Stand-in for the maker's navigation module (ifs), which is not available: reads the node systems.
 */
package com.valdanix.ifs.dataaccess.dao;

import com.valdanix.ifs.model.NodeSystem;

import java.util.List;
import java.util.Map;

public interface INodeSystemDao {

	/**
	 * The node systems, under the alias "nodeSystem". Filter keys: "nodeSystem.code",
	 * "nodeSystem.codes" (String[]), "nodeSystem.name" (part of the name), "nodeSystem.hide".
	 * Empty filter values and unknown keys are left out. Sorted by the property paths in
	 * sortValueMap (ASC or DESC), or by orderIndex when it is empty.
	 */
	List<NodeSystem> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	/** The node systems with these codes, by orderIndex. */
	List<NodeSystem> getByCodes(List<String> codes);

	/** The node system with this code, or null. */
	NodeSystem getByCode(String code);
}
