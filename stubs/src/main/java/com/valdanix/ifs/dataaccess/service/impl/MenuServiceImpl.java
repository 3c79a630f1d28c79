/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the menus.
 */
package com.valdanix.ifs.dataaccess.service.impl;

import com.valdanix.ifs.dataaccess.dao.IMenuDao;
import com.valdanix.ifs.dataaccess.service.IMenuService;
import com.valdanix.ifs.model.Menu;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("menuService")
@Transactional(readOnly = true)
public class MenuServiceImpl implements IMenuService {

	@Resource
	private IMenuDao menuDao;

	@Override
	public List<Menu> findListByCondition(Map<String, Object> filterPropertyMap, Map<String, String> sortValueMap) {
		return menuDao.findListByCondition(filterPropertyMap, sortValueMap);
	}

	@Override
	public Menu getById(String id) {
		return menuDao.getById(id);
	}
}
