/*
 * Provides transactional access to role groups, forwarding saves, updates, deletes and queries to
 * the injected DAO, with the read methods run as read-only transactions. Groups form a hierarchy
 * through each group's parentId. getAllChildrenId walks it downward with one filtered query per
 * group, and getAllParentId walks it upward with one lookup per level. deleteAllById uses the
 * downward walk to remove a group and its whole subtree in one transaction.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.dataaccess.dao.IRoleGroupDao;
import com.valdanix.pms.dataaccess.service.IRoleGroupService;
import com.valdanix.pms.model.RoleGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("roleGroupService")
@Transactional
public class RoleGroupServiceImpl implements IRoleGroupService{

	@Override
	public RoleGroup save(RoleGroup roleGroup) {
		return roleGroupDao.save(roleGroup);
	}

	@Override
	public RoleGroup update(RoleGroup roleGroup) {
		return roleGroupDao.update(roleGroup);
	}

	@Override
	public RoleGroup saveOrUpdate(RoleGroup roleGroup) {
		return roleGroupDao.saveOrUpdate(roleGroup);
	}

	@Override
	public void delete(String id) {
		this.roleGroupDao.delete(id);
	}

	@Override
	@Transactional(readOnly=true)
	public RoleGroup getById(String id) {
		return roleGroupDao.getById(id);
	}

	@Override
	@Transactional(readOnly=true)
	public List<RoleGroup> getByIds(String[] ids) {
		return this.roleGroupDao.getByIds(ids);
	}
	
	@Override
	public void delete(RoleGroup entity){
		this.roleGroupDao.delete(entity);
	}

	@Override
	@Transactional(readOnly=true)
	public List<RoleGroup> findAll() {
		return this.roleGroupDao.findAll();
	}

	@Override
	@Transactional(readOnly=true)
	public List<RoleGroup> findListByCondition(
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.roleGroupDao.findListByCondition(filterPropertyMap, sortValueMap);
	}

	@Override
	@Transactional(readOnly=true)
	public Page<RoleGroup> findPageByCondition(PageRequest pageRequest,
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.roleGroupDao.findPageByCondition(pageRequest, filterPropertyMap, sortValueMap); 
	}

	@Override
	@Transactional
	public void deleteAllById(String id) {
		// Descendants are removed first in one batch, then the group itself; a null list means the
		// group has no children, so only the group is deleted.
		List<String> childrenIds = this.getAllChildrenId(id);
		if(childrenIds==null || childrenIds.size() == 0){
		}else{
			this.roleGroupDao.deleteByIds(childrenIds.toArray(new String[childrenIds.size()]));
		}
		this.roleGroupDao.delete(id);
	}
	
	/**
	 * 获取所有子功能组id列表
	 * @param id	功能组id
	 */
	@Override
	@Transactional(readOnly=true)
	public List<String> getAllChildrenId(String id){
		// Stays null when the group has no direct children, so callers must check for null; the
		// recursion below relies on this to stop at leaves.
		List<String> results = null;
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		// Matches only direct children; deeper levels are reached by recursing on each child.
		filterPropertyMap.put("roleGroup.parentId",id);
		List<RoleGroup> list = this.roleGroupDao.findListByCondition(filterPropertyMap, null);
		if(list==null || list.size()==0){
			
		}else{
			results = new ArrayList<String>();
			for(RoleGroup roleGroup : list){
				results.add(roleGroup.getId());
				// Depth-first order: each child id is followed by all of its descendants, so root
				// A with children B (which has child D) and C yields [B, D, C].
				List<String> childrens = this.getAllChildrenId(roleGroup.getId());
				if(childrens==null){
					continue;
				}else{
					results.addAll(childrens);
				}
			}
		}
		return results;
	}

	/**
	 * 获取所有父功能组id列表
	 * @param id 功能组id
	 */
	@Override
	@Transactional(readOnly=true)
	public List<String> getAllParentId(String id) {
		List<String> results = null;
		RoleGroup roleGroup = this.roleGroupDao.getById(id);
		if(roleGroup==null){
		}else{
			results = new ArrayList<String>();
			// Nearest parent comes first: for chain C under B under A, where A's parentId matches
			// no group, A gives [], B gives [A] and C gives [B, A]; an id matching no group gives
			// null.
			List<String> parentIds = this.getAllParentId(roleGroup.getParentId());
			if(parentIds==null){
			}else{
				results.add(roleGroup.getParentId());
				results.addAll(parentIds);
			}
		}
		return results;
	}

	
	
	@Resource
	private IRoleGroupDao roleGroupDao = null;

	public IRoleGroupDao getRoleGroupDao() {
		return roleGroupDao;
	}

	public void setRoleGroupDao(IRoleGroupDao roleGroupDao) {
		this.roleGroupDao = roleGroupDao;
	}
	

	
}
