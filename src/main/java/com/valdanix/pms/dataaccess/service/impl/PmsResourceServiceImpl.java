/*
 * Keeps the menus, second-level menus, navigations and function controls that a role or user node
 * may use within one system. combineResource does the main work: it deletes the node's existing
 * rows for that combination type and system code, then builds one PmsResource per id parsed from
 * the map's comma- and underscore-separated strings, and saves them all with one saveLists call.
 * saveRoleResource and saveUserResource only fix the combination type. Every other method
 * delegates one-to-one to the DAO inside the class-level transaction.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.common.PmsCombinationType;
import com.valdanix.pms.common.PmsResourceType;
import com.valdanix.pms.dataaccess.dao.IPmsResourceDao;
import com.valdanix.pms.dataaccess.service.IPmsResourceService;
import com.valdanix.pms.model.PmsResource;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**  
 *  资源分配表 相关资源的数据访问服务接口的实现类。  
 */
@Service("pmsResourceService")
@Transactional
public class PmsResourceServiceImpl implements IPmsResourceService {
	
 	//相关资源表的数据访问对象。
	@Resource
    private IPmsResourceDao pmsResourceDao = null;
    
	/**
     * @return 相关资源表的数据访问对象。
     */
    public IPmsResourceDao getPmsResourceDao() {
		return pmsResourceDao;
	}
	
	/**
     * @param pmsResourceDao 要设置的 相关资源表的数据访问对象。
     */
	public void setPmsResourceDao(IPmsResourceDao pmsResourceDao) {
		this.pmsResourceDao = pmsResourceDao;
	}

	/**
	 * 持久化实体实例到数据库中。
	 * @param entity  实体的实例
	 * @return 持久化后的实体的实例
	 */
	public PmsResource save(PmsResource entity){
		return pmsResourceDao.save(entity);
	}	
	
	/**
	 * Role and user grants differ only in the combination type stored on each row, which is why
	 * role ids and user ids can share the node-id column.
	 */
	public void saveRoleResource(String roleId, Map<String, String> map){
		combineResource(PmsCombinationType.ROLE_RESOURCE, roleId, map);
	}
	
	public void saveUserResource(String userId, Map<String, String> map){
		combineResource(PmsCombinationType.USER_RESOURCE, userId, map);
	}
	/**
	 * 先删除节点在该系统下原有的资源，再按map内容重新生成并保存。
	 * 
	 * map内容
	 * systemCode:系统代码
	 * menuIds:菜单id序列 - 以逗号做分隔
	 * menuNavIds:二级菜单id序列 - 以逗号做分隔
	 * navControlIds:二级菜单控制id序列(二级菜单控制id_二级菜单id_菜单id)，id序列以逗号分隔
	 * navIds:导航id序列(导航id_二级菜单id_菜单id)，id序列以逗号分隔
	 * controlFuncIds:统一功能控制id序列(功能控制id_菜单id)或(功能控制id_导航id_二级菜单id_菜单id)，id序列以逗号分隔，其他格式忽略
	 * 
	 */
	public void combineResource(PmsCombinationType type, String nodeId, Map<String, String> map) {
		
		// systemCode is read first because the delete is scoped to it. The delete runs before any
		// rows are built, so each call replaces the node's grants for that system instead of
		// adding to them. A map that has only systemCode leaves just the NODESYSTEM row.
		String systemCode = map.get("systemCode");
		// 1. 删除节点原有资源
		pmsResourceDao.deleteResourceById(nodeId,type,systemCode);
		// 2. 获取客户端参数
		String menuIds = map.get("menuIds");
		String menuNavIds = map.get("menuNavIds");
		String navControlIds = map.get("navControlIds");
		String navIds = map.get("navIds");
		String controlRegisterIds = map.get("controlRegisterIds");
		String controlFuncIds = map.get("controlFuncIds");
		
		// All rows are collected here and saved together at the end. Because the class is
		// @Transactional, the delete and the save commit or roll back as one unit.
		List<PmsResource> pmsResources = Lists.newArrayList();
		if (!StringUtil.isNullOrEmpty(systemCode)) {
			PmsResource pr = new PmsResource();
			pr.setSystemCode(systemCode);
			pr.setNodeId(nodeId);
			pr.setCombinationType(type.getKey());
			pr.setResourceType(PmsResourceType.NODESYSTEM.getKey());
			// setSystemCode is called a second time with the cleaned value, which replaces the raw
			// one set a few lines above.
			pr.setSystemCode(StringUtil.clean(systemCode));
			pmsResources.add(pr);
		}
		//3. 拼装pms资源表对象
		
		if (!StringUtil.isNullOrEmpty(menuIds)) {
			String[] menuIdArray = menuIds.split(",");
			for (String menuId : menuIdArray) {
				PmsResource pr = new PmsResource();
				pr.setSystemCode(systemCode);
				pr.setNodeId(nodeId);
				pr.setCombinationType(type.getKey());
				pr.setResourceType(PmsResourceType.MENU.getKey());
				// Plain menu and menuNav ids go through StringUtil.clean. The underscore-joined
				// ids further down are stored exactly as split.
				pr.setMenuId(StringUtil.clean(menuId)); 
				pmsResources.add(pr);
			}
		}
		
		if (!StringUtil.isNullOrEmpty(menuNavIds)) {
			String[] menuNavIdArray = menuNavIds.split(",");
			for (String menuNavId : menuNavIdArray) {
				PmsResource pr = new PmsResource();
				pr.setSystemCode(systemCode);
				pr.setNodeId(nodeId);
				pr.setCombinationType(type.getKey());
				pr.setResourceType(PmsResourceType.MENUNAV.getKey());
				pr.setMenuNavId(StringUtil.clean(menuNavId));
				pmsResources.add(pr);
			}
		}
		
		if (!StringUtil.isNullOrEmpty(navControlIds)) {
			String[] navControlIdArray = navControlIds.split(",");
			for (String navControlId : navControlIdArray) {
				// Each entry needs at least three parts, in the order
				// navControlId_menuNavId_menuId. For example, "c1_n1_m1" sets c1, n1 and m1. Fewer
				// parts throw ArrayIndexOutOfBoundsException, which aborts the whole save, and
				// parts beyond the third are ignored.
				String[] navControls = navControlId.split("_");
				PmsResource pr = new PmsResource();
				pr.setSystemCode(systemCode);
				pr.setNodeId(nodeId);
				pr.setCombinationType(type.getKey());
				pr.setResourceType(PmsResourceType.NAVCONTROL.getKey());
				pr.setNavControlId(navControls[0]);
				pr.setMenuNavId(navControls[1]);
				pr.setMenuId(navControls[2]);
				pmsResources.add(pr);
			}
		}
		
		if (!StringUtil.isNullOrEmpty(navIds)) {
			String[] navIdArray = navIds.split(",");
			for (String navId : navIdArray) {
				// Same three-part layout as above, but the first part is a navigation id. For
				// example, "v1_n1_m1" stores navId v1 under menuNav n1 and menu m1.
				String[] navs = navId.split("_");
				PmsResource pr = new PmsResource();
				pr.setSystemCode(systemCode);
				pr.setNodeId(nodeId);
				pr.setCombinationType(type.getKey());
				pr.setResourceType(PmsResourceType.NAVIGATION.getKey());
				pr.setNavId(navs[0]);
				pr.setMenuNavId(navs[1]);
				pr.setMenuId(navs[2]);
				pmsResources.add(pr);
			}
		}
		
		if (!StringUtil.isNullOrEmpty(controlRegisterIds)) {
		}
		
		if (!StringUtil.isNullOrEmpty(controlFuncIds)) {
			String[] controlFuncIdArray = controlFuncIds.split(",");
			for (String controlFuncId : controlFuncIdArray) {
				String[] controlFuncs = controlFuncId.split("_");
				// Unlike the two lists above, entries of the wrong length are skipped rather than
				// failing. "f1_m1" ties control f1 to menu m1. "f1_v1_n1_m1" ties it to nav v1,
				// menuNav n1 and menu m1. "f1_m1_x" is dropped.
				if (controlFuncs.length != 2 && controlFuncs.length != 4) {
					continue;
				}
				PmsResource pr = new PmsResource();
				pr.setSystemCode(systemCode);
				pr.setNodeId(nodeId);
				pr.setCombinationType(type.getKey());
				pr.setResourceType(PmsResourceType.CONTROLFUNC.getKey());
				pr.setControlFuncId(controlFuncs[0]);
				if (controlFuncs.length == 2) { 
					pr.setMenuId(controlFuncs[1]);
				} else {
					pr.setNavId(controlFuncs[1]);
					pr.setMenuNavId(controlFuncs[2]);
					pr.setMenuId(controlFuncs[3]);
				}
				pmsResources.add(pr);
			}
		}
		//4. 保存pms资源对象
		pmsResourceDao.saveLists(pmsResources);
	}
	
	/**
	 * 根据实体实例更新数据库中的实体。
	 * @param entity  实体的实例
	 * @return 更新后的实体的实例
	 */
	
	
	public PmsResource update(PmsResource entity){
		return pmsResourceDao.update(entity);
	}
	
	/**
	 * 根据实体实例到数据库中是否存在，若存在则更新，否则新增。
	 * @param entity  实体的实例
	 * @return 操作后的实体的实例
	 */
	
	public PmsResource saveOrUpdate(PmsResource entity){
		return pmsResourceDao.saveOrUpdate(entity);
	}
	
	/**
	 * 根据实体的标识在数据库中删除实体。
	 * @param id 实体的标志
	 */
	
	public void delete(String id){
		pmsResourceDao.delete(id);
	}
	
	/**
	 * 根据实体实例到数据库中删除实体。
	 * @param entity  实体的实例
	 */
	
	public void delete(PmsResource entity){
		pmsResourceDao.delete(entity);
	}
	
	/**
	 * 根据主键ID的值查询数据库中的实体实例。
	 * @param id 实体的标志
	 * @return 实体实例
	 */
	
	 @Transactional(readOnly=true)
	public PmsResource getById(String id){
		// Lookups from here on run in read-only transactions, while the write methods above use
		// the read-write default of the class.
		return pmsResourceDao.getById(id);
	}
	
	/**
	 * 根据对象主键ID的值数组查询数据库中的实体对象List集合。
	 * @param ids 主键Id的数组对象
	 * @return 实体对象List集合
	 */
	
	 @Transactional(readOnly=true)
	public List<PmsResource> getByIds(String[] ids){
		return pmsResourceDao.getByIds(ids);
	}
	
	/**
	 * 查询数据库中所有的实体实例。
	 * @return 实体实例集合
	 */
	
	 @Transactional(readOnly=true)
	public List<PmsResource> findAll(){
		return pmsResourceDao.findAll();
	}
	
	/**
	  * 根据属性名和属性值从数据库查询实体对象的集合
	  * @param filterPropertyMap，过滤属性的键值对Map对象
	  * @param sortValueMap，排序属性名以及排序方式的键值对Map对象
	  * @return  满足条件的实体对象的集合。
	  */
	 @Transactional(readOnly=true)
	 public List<PmsResource> findListByCondition(Map<String,Object> filterPropertyMap,Map<String,String> sortValueMap){
		 // The filter map uses property paths as keys. A null sort map leaves the DAO's default
		 // order.
		 return pmsResourceDao.findListByCondition(filterPropertyMap, sortValueMap);
	 }
	 
	/**
	 * 按过滤和排序条件分页查询对象集合。
	 * @param pageRequest  分页对象
	 * @return 分页对象，包含分页元数据和分页数据。
	 */
	 
	 @Transactional(readOnly=true)
	public Page<PmsResource> findPageByCondition(PageRequest pageRequest,Map<String, Object> filterPropertyMap,Map<String,String> sortValueMap){
		// pageRequest carries the paging settings, and the filter and sort maps follow the same
		// form as in findListByCondition.
		return pmsResourceDao.findPageByCondition(pageRequest, filterPropertyMap, sortValueMap);
	}

}
