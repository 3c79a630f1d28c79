/*
 * Answers permission questions for a user over node systems, menus and navigations, and builds
 * resource trees used to show or assign permissions. Most methods first ask
 * PmsUtils.needPmsControl whether the user is restricted. Unrestricted users get every visible
 * item. Restricted users get only items granted to their own id or to one of their role ids.
 * Grants come from two places: pmsResourceDao, queried with those ids as node ids, or
 * nodeSystemResourceService.loadHasPms, which returns granted ids grouped by resource-type key.
 * The methods don't call each other in any required order and share no state beyond the injected
 * collaborators.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.framework.model.SerializableObject;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.ifs.dataaccess.dao.IControlFuncDao;
import com.valdanix.ifs.dataaccess.dao.IControlRegisterDao;
import com.valdanix.ifs.dataaccess.dao.IFuncLayoutDao;
import com.valdanix.ifs.dataaccess.dao.IListNavigationDao;
import com.valdanix.ifs.dataaccess.dao.IMenuBindNavDao;
import com.valdanix.ifs.dataaccess.dao.IMenuDao;
import com.valdanix.ifs.dataaccess.dao.INavControlDao;
import com.valdanix.ifs.dataaccess.dao.INodeSystemDao;
import com.valdanix.ifs.dataaccess.dao.ITreeNavigationDao;
import com.valdanix.ifs.dataaccess.service.tree.TreeNavigationTree;
import com.valdanix.ifs.dto.ListNavigationDTO;
import com.valdanix.ifs.dto.MenuDTO;
import com.valdanix.ifs.dto.NodeSystemDTO;
import com.valdanix.ifs.model.ListNavigation;
import com.valdanix.ifs.model.Menu;
import com.valdanix.ifs.model.NodeSystem;
import com.valdanix.pms.common.PmsCombinationType;
import com.valdanix.pms.common.PmsResourceType;
import com.valdanix.pms.dataaccess.dao.IBaseUserDao;
import com.valdanix.pms.dataaccess.dao.IPmsResourceDao;
import com.valdanix.pms.dataaccess.dao.IUserDao;
import com.valdanix.pms.dataaccess.service.INodeSystemResourceService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.dataaccess.service.tree.ResourceTree;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.PmsResource;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.SuperAdminUser;
import com.valdanix.pms.model.User;
import com.valdanix.pms.util.PmsUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("resourceService")
public class ResourceServiceImpl implements IResourceService {

	@Resource
	private INodeSystemDao nodeSystemDao;
	@Resource
	private IMenuDao menuDao;
	@Resource
	private IMenuBindNavDao menuBindNavDao;
	@Resource
	private IControlRegisterDao controlRegisterDao;
	@Resource
	private INavControlDao navControlDao;
	@Resource
	private IControlFuncDao controlFuncDao;
	@Resource
	private IFuncLayoutDao funcLayoutDao;
	@Resource
	private ITreeNavigationDao treeNavigationDao;
	@Resource
	private IListNavigationDao listNavigationDao;
	@Resource
	private IPmsResourceDao pmsResourceDao;
	@Resource
	private IUserDao userDao;
	@Resource
	private IBaseUserDao baseUserDao;
	/**
	 * Supplies both the full resource catalogue of a system (loadAllResource) and the granted ids
	 * grouped by PmsResourceType key (loadHasPms), which ResourceTree combines into a marked tree.
	 */
	@Resource
	private INodeSystemResourceService nodeSystemResourceService;

	/**
	 * 根据用户ID获取该用户所有的角色ID
	 */
	@Transactional(readOnly = true)
	private List<String> getRoleIdsByUserId(String userId) {
		// Returns a new mutable list because every caller appends the user id to it. One node-id
		// query then matches grants bound to the user directly or to any of its roles.
		List<String> roleIds = Lists.newArrayList();
		User user = userDao.getById(userId);
		// A user with no role set yields an empty list, so only grants bound to the user id itself
		// can match.
		Set<Role> roles = user.getRoles();
		if(roles != null){
			for(Role role : roles){
				roleIds.add(role.getId());
			}
		}
		return roleIds;
	}
	
	@Override
	@Transactional(readOnly = true)
	public List<NodeSystemDTO> getPmsNodeSystemList(String userId) {
		List<NodeSystemDTO> nodeSystemDTOs = Lists.newArrayList();
		
		BaseUser user = baseUserDao.getById(userId);
		// Restricted users see only systems they hold grants in; the else branch shows all
		// non-hidden systems.
		boolean pmsControl = PmsUtils.needPmsControl(user);
		if (pmsControl) {
			// 是否有菜单权限
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
	
			List<String> roles = this.getRoleIdsByUserId(userId);
			// The node ids are the role ids plus the user id, so grants bound to either one count.
			roles.add(userId);
			filterPropertyMap.put("pmsResource.nodeIds", roles.toArray());
			
			List<PmsResource> pmsResources = pmsResourceDao.findListByCondition(filterPropertyMap, null);
			Set<String> systemCodes = Sets.newHashSet();
			for(PmsResource pmsResource : pmsResources){
				// Grants of type "nodeSystem" are ignored here. A system is listed only if a grant
				// of another type, such as a menu, carries its code. The set collapses duplicate
				// codes from many grants.
				if(!pmsResource.getResourceType().equals("nodeSystem")){
					systemCodes.add(pmsResource.getSystemCode());
				}
			}
			
			Map<String, Object> filterPropertyMaps = Maps.newHashMap();
			// Of the granted codes, only systems with hide = 0 are returned, ordered by orderIndex
			// ascending.
			filterPropertyMaps.put("nodeSystem.codes", systemCodes.toArray(new String[systemCodes.size()]));
			filterPropertyMaps.put("nodeSystem.hide", 0);
			
			Map<String, String> sortValueMap = Maps.newHashMap();
			sortValueMap.put("nodeSystem.orderIndex", "ASC");
			List<NodeSystem> nodeSystems = nodeSystemDao.findListByCondition(filterPropertyMaps, sortValueMap);
			for (NodeSystem nodeSystem : nodeSystems) {
				nodeSystemDTOs.add(new NodeSystemDTO().transfer(nodeSystem));
			}
		
		} else { // 不需要权限控制除去隐藏系统，其他的都显示
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
			filterPropertyMap.put("nodeSystem.hide", 0);
			Map<String, String> sortValueMap = Maps.newHashMap();
			sortValueMap.put("nodeSystem.orderIndex", "ASC");
			List<NodeSystem> nodeSystemLists = nodeSystemDao.findListByCondition(filterPropertyMap, sortValueMap);
			for (NodeSystem nodeSystem : nodeSystemLists) {
				nodeSystemDTOs.add(new NodeSystemDTO().transfer(nodeSystem));
			}
		}
		
		return nodeSystemDTOs;
	}

	@Override
	@Transactional(readOnly = true)
	public List<NodeSystemDTO> getPmsNodeSystemList(String userId, String systemCode) {
		List<NodeSystemDTO> nodeSystemDTOs = Lists.newArrayList();
		
		BaseUser user = baseUserDao.getById(userId);
		boolean pmsControl = PmsUtils.needPmsControl(user);
		if (pmsControl) {
			// 是否有菜单权限
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
			
			List<String> roles = this.getRoleIdsByUserId(userId);
			roles.add(userId);
			filterPropertyMap.put("pmsResource.nodeIds", roles.toArray());
			
			List<PmsResource> pmsResources = pmsResourceDao.findListByCondition(filterPropertyMap, null);
			Set<String> systemCodes = Sets.newHashSet();
			for(PmsResource pmsResource : pmsResources){
				// Unlike the one-argument overload, grants of every type count here, including
				// "nodeSystem". Only grants whose system code equals systemCode are kept, so no
				// other system can appear. An empty systemCode collects no codes at all.
				if(StringUtils.isNotEmpty(systemCode)){
					if(systemCode.equals(pmsResource.getSystemCode())){
						systemCodes.add(pmsResource.getSystemCode());
					}
				}
			}
			
			Map<String, Object> filterPropertyMaps = Maps.newHashMap();
			filterPropertyMaps.put("nodeSystem.codes", systemCodes.toArray(new String[systemCodes.size()]));
			filterPropertyMaps.put("nodeSystem.hide", 0);
			
			Map<String, String> sortValueMap = Maps.newHashMap();
			sortValueMap.put("nodeSystem.orderIndex", "ASC");
			List<NodeSystem> nodeSystems = nodeSystemDao.findListByCondition(filterPropertyMaps, sortValueMap);
			for (NodeSystem nodeSystem : nodeSystems) {
				nodeSystemDTOs.add(new NodeSystemDTO().transfer(nodeSystem));
			}
		
		} else { // 不需要权限控制除去隐藏系统，其他的都显示
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
			filterPropertyMap.put("nodeSystem.hide", 0);
			// Without a code this returns all visible systems, the same as the one-argument
			// overload. With a code it narrows to that system.
			if(StringUtils.isNotEmpty(systemCode)){
				filterPropertyMap.put("nodeSystem.code", systemCode);
			}
			
			Map<String, String> sortValueMap = Maps.newHashMap();
			sortValueMap.put("nodeSystem.orderIndex", "ASC");
			List<NodeSystem> nodeSystemLists = nodeSystemDao.findListByCondition(filterPropertyMap, sortValueMap);
			for (NodeSystem nodeSystem : nodeSystemLists) {
				nodeSystemDTOs.add(new NodeSystemDTO().transfer(nodeSystem));
			}
		}
		
		return nodeSystemDTOs;
	}
	
	
	/**
	 * 判断菜单是否有权限
	 */
	@Override
	@Transactional(readOnly = true)
	public Boolean beenHasMenuPms(String userId, String menuCode) {
		boolean hasPms = false;
		// The menu is looked up before the user is checked. An unknown menu code therefore answers
		// false even for an unrestricted user.
		Menu menu = menuDao.getMenuByCode(menuCode);
		if(menu == null){
			return hasPms;
		}
		
		BaseUser user = baseUserDao.getById(userId);
		boolean pmsControl = PmsUtils.needPmsControl(user);
		if(pmsControl){
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
			
			List<String> roles = this.getRoleIdsByUserId(userId);
			roles.add(userId);
			filterPropertyMap.put("pmsResource.nodeIds", roles.toArray());
			// True as soon as any grant bound to the user or its roles names this menu id.
			filterPropertyMap.put("pmsResource.menuId", menu.getId());
			List<PmsResource> pmsResourceLists = pmsResourceDao.findListByCondition(filterPropertyMap, null);
			if(CollectionUtils.isNotEmpty(pmsResourceLists)){
				hasPms = true;
			}
		}else{
			hasPms = true;
		}
		return hasPms;
	}

	/**
	 * 判断某系统有没有被赋权 true为有权限，false为没有权限
	 */
	@Override
	@Transactional(readOnly = true)
	public Boolean beenHasNodeSystemPms(String userId, String nodeSystemCode) {
		boolean hasPms = false;
		BaseUser user = baseUserDao.getById(userId);
		boolean pmsControl = PmsUtils.needPmsControl(user);
		if(pmsControl){
			Map<String, Object> filterPropertyMap = Maps.newHashMap();
			
			List<String> roles = this.getRoleIdsByUserId(userId);
			roles.add(userId);
			filterPropertyMap.put("pmsResource.nodeIds", roles.toArray());
			// Any grant of any type carrying this system code is enough to answer true.
			filterPropertyMap.put("pmsResource.systemCode", nodeSystemCode);
			
			List<PmsResource> pmsResourceLists = pmsResourceDao.findListByCondition(filterPropertyMap, null);
			if(CollectionUtils.isNotEmpty(pmsResourceLists)){
				hasPms = true;
			}
		}else{
			hasPms = true;
		}
		return hasPms;
	}
	
	/**
	 * 获取某个菜单及其所有父亲的ID
	 * @param menuId
	 * @param menus
	 * @return
	 */
	private List<String> getMenuAllParents(String menuId,Map<String, Menu> menus) {
		List<String> results = Lists.newArrayList();
		// Recursion stops at the first id not in the map, for example a root whose parent id is
		// absent. With A (no parent), B (parent A) and C (parent B), passing C yields [C, B, A].
		Menu menu = menus.get(menuId);
		if(menu !=null){
			results.add(menuId);
			results.addAll(getMenuAllParents(menu.getParentId(), menus));
		}
		return results;
	}
	
	/**
	 * 获取用户权限系统下的菜单
	 */
	@Override
	@Transactional(readOnly = true)
	public NodeSystemDTO getPmsNodeSystemMenu(String userId, String nodeSystemCode) {
		//获取系统信息
		NodeSystemDTO nodeSystemDTO = new NodeSystemDTO();
		// The system is loaded before the user is checked. An unknown user gets the system data
		// with an empty menu list.
		nodeSystemDTO.transfer(nodeSystemDao.getByCode(nodeSystemCode));
		
		BaseUser user = baseUserDao.getById(userId);
		if(user == null){
			return nodeSystemDTO;
		}
		
		// 是否有菜单权限
		boolean pmsControl = PmsUtils.needPmsControl(user);
		Set<String> pmsMenuBindNavIds = Sets.newHashSet();
		
		Map<String, Object> queryMap = Maps.newHashMap();
		queryMap.put("sd.code", nodeSystemCode);
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("menu.orderIndex", "ASC");
		
		if(pmsControl){
			// A null menu id asks for grants across the whole system. The MENU entry gives granted
			// menu ids, and the MENUNAV entry gives granted menu-navigation binding ids.
			Map<String, Set<String>> resourceMap = nodeSystemResourceService.loadHasPms(userId, nodeSystemCode, null);
			Set<String> menuIds = resourceMap.get(PmsResourceType.MENU.getKey());
			pmsMenuBindNavIds = resourceMap.get(PmsResourceType.MENUNAV.getKey());
			
			//获取标记为需要权限控制的菜单，并附带所有的父亲结点
			List<Menu> allMenus = menuDao.findListByCondition(queryMap, sortMap);
			List<Menu> menuBeenPms = Lists.newArrayList();
			Map<String, Menu> menuMap = Maps.newHashMap();
			for(Menu menu : allMenus){
				menuMap.put(menu.getId(), menu);
				// The flag is compared in its text form, so only a value printing as "1" marks the
				// menu.
				if("1".equals(String.valueOf(menu.getBeenPms()))){
					menuBeenPms.add(menu);
				}
			}
			//将标记的菜单及其父亲结点加入权限结果，避免其没有出现在权限结果中
			if(menuBeenPms != null && menuBeenPms.size() != 0){
				for(Menu menu : menuBeenPms){
					// Each flagged menu is added together with its whole ancestor chain, so it can
					// still be reached in the tree. If submenu C under B under A is flagged, A, B
					// and C all join the granted set, even with no grant on A or B.
					menuIds.add(menu.getId());
					menuIds.addAll(this.getMenuAllParents(menu.getId(), menuMap));
				}
			}
			
			queryMap.remove("menu.beenPms");
			if(menuIds == null  || menuIds.size() == 0){
				// With no granted menu ids, the id filter gets the single value "-1" instead of an
				// empty array.
				queryMap.put("menu.ids", new String[]{"-1"});
			} else {
				queryMap.put("menu.ids", menuIds.toArray(new String[menuIds.size()]));
			}
		}
		//获取系统对应的菜单
		List<Menu> menuLists = menuDao.findListByCondition(queryMap, sortMap);
		//获取菜单对应的模块
		List<MenuDTO> menuDTOLists = Lists.newArrayList();
		if(menuLists != null && menuLists.size() != 0){
			for(Menu menu : menuLists){
				if(pmsControl){
					// Restricted users' menus also receive the granted menu-navigation ids. The
					// unrestricted transfer receives none.
					menuDTOLists.add(new MenuDTO().transfer(menu,pmsMenuBindNavIds));
				}else{
					menuDTOLists.add(new MenuDTO().transfer(menu));
				}
			}
		}
		//MenuDTO转换为树形结构,返回信息
		nodeSystemDTO.reloadTree(menuDTOLists);
		//返回权限内的系统，包括它的菜单，菜单对应的模块
		return nodeSystemDTO;
	}

	
	/**
	 * 获取树形导航(基于权限)
	 */
	@Override
	public TreeNavigationTree getPmsTreeNavigation(String userId,
			String nodeSystemCode, String menuId, String menuNavId,
			String navControlId) {
		BaseUser user = baseUserDao.getById(userId);
		boolean pmsControl = PmsUtils.needPmsControl(user);
		
		Set<String> pmsTreeNavIds = Sets.newHashSet();
		if(pmsControl){
			// Passing menuId narrows the grant lookup to this menu's resources before the
			// NAVIGATION ids are taken.
			Map<String, Set<String>> resourceMap = nodeSystemResourceService.loadHasPms(userId, nodeSystemCode, menuId);
			pmsTreeNavIds = resourceMap.get(PmsResourceType.NAVIGATION.getKey());
		}
		
		Map<String, Object> queryMap = Maps.newHashMap();
		queryMap.put("menuId", menuId);
		queryMap.put("navControlId", navControlId);
		// getInstance hands out a new tree, which is reloaded here before it is returned.
		TreeNavigationTree tnt = TreeNavigationTree.getInstance();
		// The restricted reload also gets menuId and menuNavId alongside the granted ids.
		if(pmsControl){
			tnt.reloadPmsTreeNavigationTree(queryMap, pmsTreeNavIds,menuId,menuNavId);	
		}else{
			tnt.reloadTreeNavigationTree(queryMap);
		}
		return tnt;
	}
	/**
	 * 获取列表导航(基于权限)
	 */
	@Override
	public List<ListNavigationDTO> getPmsListNavigation(String userId,
			String nodeSystemCode, String menuId, String menuNavId,
			String navControlId) {
		BaseUser user = baseUserDao.getById(userId);
		boolean pmsControl = PmsUtils.needPmsControl(user);
		
		Set<String> pmsListNavIds = Sets.newHashSet();
		if(pmsControl){
			Map<String, Set<String>> resourceMap = nodeSystemResourceService.loadHasPms(userId, nodeSystemCode, menuId);
			pmsListNavIds = resourceMap.get(PmsResourceType.NAVIGATION.getKey());
		}
		Map<String, Object> queryMap = Maps.newHashMap();
		queryMap.put("menuId", menuId);
		queryMap.put("listNavigation.navControl.id", navControlId);

		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("listNavigation.orderIndex", "ASC");
		
		// Both restricted and unrestricted users get the same query; permission filtering happens
		// in the loop below.
		List<ListNavigation> listNavigations = listNavigationDao.findListByCondition(queryMap, sortMap);
		
		List<ListNavigationDTO> listNavigationDTOs = Lists.newArrayList();
		String navId = null;
		for(ListNavigation listNavigation : listNavigations){
			if(pmsControl){
				// A restricted user with no granted navigation ids gets an empty list.
				if(pmsListNavIds != null && pmsListNavIds.size() != 0){
					// Granted list-navigation ids are composite keys of navigation,
					// menu-navigation and menu id. Navigation "L1" under menu-navigation "N2" and
					// menu "M3" is kept only if "L1_N2_M3" was granted.
					navId = listNavigation.getId()+"_"+menuNavId+"_"+menuId;
					if(pmsListNavIds.contains(navId)){
						listNavigationDTOs.add(new ListNavigationDTO().transfer(listNavigation));	
					}
				}
			}else{
				listNavigationDTOs.add(new ListNavigationDTO().transfer(listNavigation));
			}
		}
		return listNavigationDTOs;
	}
	
	/**
	 * 获取角色所有可分配的权限,并附带了角色所拥有的
	 */
	@Override
	@Transactional(readOnly = true)
	public ResourceTree loadRoleAllResource(String roleId, String systemCode) {
		ResourceTree rt = new ResourceTree();
		/* 获取所有的资源 */
		List<SerializableObject> treeObjects = nodeSystemResourceService.loadAllResource(systemCode);
		/* 获取已拥有资源 */
		Map<String, Set<String>> resourceMap = nodeSystemResourceService.loadHasPms(roleId, systemCode,
				PmsCombinationType.ROLE_RESOURCE.getKey(),null);
		/* 加载树 */
		rt.reloadTree(treeObjects, resourceMap);
		return rt;
	}

	/**
	 * 获取用户所有可分配的权限，并附带了用户所有的
	 */
	@Override
	@Transactional(readOnly = true)
	public ResourceTree loadUserAllResource(String userId, String systemCode) {
		BaseUser user = baseUserDao.getById(userId);
		boolean pmsControl = true;
		StringBuffer roleStr = new StringBuffer();
		// Users that are neither User nor SuperAdminUser, including a missing user, keep the
		// default of true and are treated as restricted.
		if(user instanceof User){
			User newUser = (User) user ;
			pmsControl =newUser.isPmsControl();
			// The user is reloaded through userDao to reach its roles. If that lookup finds
			// nothing, null is returned instead of a tree.
			User userInfo = userDao.getById(newUser.getId());
			if(userInfo == null){
				return null;
			}
			Set<Role> roles = userInfo.getRoles();
			if(roles != null){
				for(Role role : roles){
					roleStr.append(role.getId()).append(",");
				}
				if (!StringUtil.isNullOrEmpty(roleStr.toString())
						&& (roleStr.charAt(roleStr.length() - 1)) == (',')) {
					// Role ids are joined with commas and the trailing comma is dropped. Roles r1
					// and r2 give "r1,r2", which is passed below as the id for the role-grant
					// lookup.
					roleStr.deleteCharAt(roleStr.length() - 1);
				}
			}
		}else if(user instanceof SuperAdminUser){
			SuperAdminUser superAdminUser = (SuperAdminUser)user;
			pmsControl = superAdminUser.isPmsControl();
		}
		
		ResourceTree rt = new ResourceTree();
		/* 获取所有的资源 */
		List<SerializableObject> treeObjects = nodeSystemResourceService.loadAllResource(systemCode);
		/* 获取用户拥有资源 */
		/* 判断是否需要权限控制 */
		if(pmsControl){//为Menu的ID打上标签
			Map<String, Object> queryMap = Maps.newHashMap();
			queryMap.put("sd.code", systemCode);
			Map<String, String> sortMap = Maps.newHashMap();
			sortMap.put("menu.orderIndex", "ASC");
			
			List<Menu> allMenus = menuDao.findListByCondition(queryMap, sortMap);
			List<Menu> menuBeenPms = Lists.newArrayList();
			Map<String, Menu> menuMap = Maps.newHashMap();
			for(Menu menu : allMenus){
				menuMap.put(menu.getId(), menu);
				if("1".equals(String.valueOf(menu.getBeenPms()))){
					menuBeenPms.add(menu);
				}
			}
			Set<String> menuIds = Sets.newHashSet();
			if(menuBeenPms != null && menuBeenPms.size() != 0){
				for(Menu menu : menuBeenPms){
					menuIds.add(menu.getId());
					menuIds.addAll(this.getMenuAllParents(menu.getId(), menuMap));
				}
			}
			
			/* 获取角色拥有资源 */
			Map<String, Set<String>> resourceMap = nodeSystemResourceService.loadHasPms(roleStr.toString(), systemCode,
					PmsCombinationType.ROLE_RESOURCE.getKey(), null);
			// Flagged menus and their ancestors are merged into the role grants' MENU set, or
			// become that set if the roles hold no menu grants.
			if(resourceMap.containsKey(PmsResourceType.MENU.getKey())){
				resourceMap.get(PmsResourceType.MENU.getKey()).addAll(menuIds);
			}else{
				resourceMap.put(PmsResourceType.MENU.getKey(), menuIds);
			}

			Map<String, Set<String>> userBindResources = nodeSystemResourceService.loadHasPms(userId, systemCode,
					PmsCombinationType.USER_RESOURCE.getKey(), null);
			// Grants bound directly to the user are merged type by type into the role grants. The
			// tree then marks the union of role grants, user grants and flagged menus.
			for(Map.Entry<String,Set<String>> entry : userBindResources.entrySet()){
				if(resourceMap.containsKey(entry.getKey())){
					Set<String> set = resourceMap.get(entry.getKey());
					for(String value : entry.getValue()){
						set.add(value);
					}
				}else{
					// For a type the roles lack, the user's own set is put in as is rather than
					// copied.
					resourceMap.put(entry.getKey(), entry.getValue());
				}
			}
			/* 加载树 */
			rt.reloadTree(treeObjects, resourceMap);
		}else{
			/* 加载树 */
			rt.reloadTree(treeObjects);
		}
		return rt;
	}

	/**
	 * 加载用户已拥有的资源树
	 */
	@Override
	@Transactional(readOnly = true)
	public ResourceTree loadUserResources(String userId, String systemCode) {
		// The user is fetched through userDao, not baseUserDao, before delegating to the BaseUser
		// overload.
		BaseUser user = userDao.getById(userId);
		return loadUserResources(user,systemCode);
	}

	@Override
	@Transactional(readOnly = true)
	public ResourceTree loadUserResources(BaseUser user, String systemCode) {
		ResourceTree rt = new ResourceTree();
		List<SerializableObject> treeObjects = nodeSystemResourceService.loadAllResource(systemCode);
		// Restricted users get a tree marked only with grants bound to their own id
		// (USER_RESOURCE). Role grants are not included, unlike loadUserAllResource.
		if(!PmsUtils.needPmsControl(user)){//不需要权限控制
			rt.reloadTree(treeObjects);
		}else{
			Map<String, Set<String>> resourceMap = nodeSystemResourceService.loadHasPms(user.getId(), systemCode,
					PmsCombinationType.USER_RESOURCE.getKey(),null);
			rt.reloadTree(treeObjects, resourceMap);
		}
		/* 加载完成 */
		return rt;
	}

}
