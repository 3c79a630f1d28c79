/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the node systems.
 */
package com.valdanix.ifs.dataaccess.service;

import com.valdanix.ifs.model.NodeSystem;

import java.util.List;
import java.util.Map;

public interface INodeSystemService {

	/** As INodeSystemDao.findListByCondition. */
	List<NodeSystem> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap);

	/** The node system with this code, or null. */
	NodeSystem getByCode(String code);
}
