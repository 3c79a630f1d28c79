/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the node systems.
 */
package com.valdanix.ifs.dataaccess.service.impl;

import com.valdanix.ifs.dataaccess.dao.INodeSystemDao;
import com.valdanix.ifs.dataaccess.service.INodeSystemService;
import com.valdanix.ifs.model.NodeSystem;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("nodeSystemService")
@Transactional(readOnly = true)
public class NodeSystemServiceImpl implements INodeSystemService {

	@Resource
	private INodeSystemDao nodeSystemDao;

	@Override
	public List<NodeSystem> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		return nodeSystemDao.findListByCondition(filterPropertyMap, sortValueMap);
	}

	@Override
	public NodeSystem getByCode(String code) {
		return nodeSystemDao.getByCode(code);
	}
}
