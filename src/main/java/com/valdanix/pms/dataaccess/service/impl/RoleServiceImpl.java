/*
 * Transactional service for roles that forwards every call unchanged to the injected role DAO. The
 * class-level @Transactional runs writes in read-write transactions, while each lookup and query
 * overrides it as read-only. Results, including any nulls or empty lists, come straight from the
 * DAO.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.dataaccess.dao.IRoleDao;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.model.Role;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("roleService")
@Transactional
public class RoleServiceImpl implements IRoleService{

	@Override
	public Role save(Role entity) {
		return roleDao.save(entity);
	}

	@Override
	public Role update(Role entity) {
		return roleDao.update(entity);
	}

	@Override
	public Role saveOrUpdate(Role entity) {
		return roleDao.saveOrUpdate(entity);
	}

	/**
	 * There are two delete overloads, by id here and by an already loaded entity below; both go
	 * straight to the DAO with no checks of their own.
	 */
	@Override
	public void delete(String id) {
		this.roleDao.delete(id);
	}
	
	@Override
	public void delete(Role entity){
		this.roleDao.delete(entity);
	}

	@Override
	@Transactional(readOnly=true)
	public Role getById(String id) {
		return roleDao.getById(id);
	}

	@Override
	@Transactional(readOnly=true)
	public List<Role> getByIds(String[] ids) {
		return this.roleDao.getByIds(ids);
	}

	@Override
	@Transactional(readOnly=true)
	public List<Role> findAll() {
		return this.roleDao.findAll();
	}

	@Override
	@Transactional(readOnly=true)
	public List<Role> findListByCondition(Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.roleDao.findListByCondition(filterPropertyMap, sortValueMap);
	}

	/**
	 * Paging, filtering and sorting are done by the DAO; the request and both maps are passed
	 * through untouched.
	 */
	@Override
	@Transactional(readOnly=true)
	public Page<Role> findPageByCondition(PageRequest pageRequest,
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.roleDao.findPageByCondition(pageRequest, filterPropertyMap, sortValueMap);
	}



	@Resource
	private IRoleDao roleDao = null;

	public IRoleDao getRoleDao() {
		return roleDao;
	}

	public void setRoleDao(IRoleDao roleDao) {
		this.roleDao = roleDao;
	}
	
	
	
	
	
}
