/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the tree navigation
 * entries.
 */
package com.valdanix.ifs.dataaccess.service.impl;

import com.valdanix.ifs.dataaccess.dao.ITreeNavigationDao;
import com.valdanix.ifs.dataaccess.service.ITreeNavigationService;
import com.valdanix.ifs.model.TreeNavigation;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("treeNavigationService")
@Transactional(readOnly = true)
public class TreeNavigationServiceImpl implements ITreeNavigationService {

	@Resource
	private ITreeNavigationDao treeNavigationDao;

	@Override
	public List<TreeNavigation> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		return treeNavigationDao.findListByCondition(filterPropertyMap, sortValueMap);
	}
}
