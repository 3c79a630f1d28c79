/*
 * Builds permission data for one system code from the DAOs. One path reads the PmsResource grants
 * for a user and for that user's roles. It groups them into sets of resource keys by resource
 * type. The keys are ids joined with "_", in the same shape as the composite ids the other path
 * gives its tree nodes. That other path loads menus, menu-navigation bindings, navigation
 * controls, tree and list navigation entries, function layouts and control functions. It flattens
 * them into one list of DTOs, each pointing at its parent by id.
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
import com.valdanix.ifs.dto.Res_ControlFuncDTO;
import com.valdanix.ifs.dto.Res_ControlRegisterDTO;
import com.valdanix.ifs.dto.Res_ListNavDTO;
import com.valdanix.ifs.dto.Res_MenuDTO;
import com.valdanix.ifs.dto.Res_MenuNavDTO;
import com.valdanix.ifs.dto.Res_NavControlDTO;
import com.valdanix.ifs.dto.Res_NodeSystemDTO;
import com.valdanix.ifs.dto.Res_TreeNavDTO;
import com.valdanix.ifs.model.ControlFunc;
import com.valdanix.ifs.model.ControlRegister;
import com.valdanix.ifs.model.FuncLayout;
import com.valdanix.ifs.model.ListNavigation;
import com.valdanix.ifs.model.Menu;
import com.valdanix.ifs.model.MenuBindNav;
import com.valdanix.ifs.model.NavControl;
import com.valdanix.ifs.model.NodeSystem;
import com.valdanix.ifs.model.TreeNavigation;
import com.valdanix.pms.common.PmsCombinationType;
import com.valdanix.pms.common.PmsResourceType;
import com.valdanix.pms.dataaccess.dao.IBaseUserDao;
import com.valdanix.pms.dataaccess.dao.IPmsResourceDao;
import com.valdanix.pms.dataaccess.dao.IUserDao;
import com.valdanix.pms.dataaccess.service.INodeSystemResourceService;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.PmsResource;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.User;
import com.valdanix.pms.util.PmsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("nodeSystemResourceService")
public class NodeSystemResourceServiceImpl implements
		INodeSystemResourceService {

	/**
	 * Separator for composite ids and keys; loadHasPms and loadAllResource must join ids in the
	 * same order for grant keys to match tree node ids.
	 */
	private static final String IDS_SPLIT = "_";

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
	 * Returns the user's own grants for the given menu merged with the grants of all the user's
	 * roles; role grants are queried with a null menuId, so they are not limited to that menu.
	 */
	@Override
	@Transactional(readOnly = true)
	public Map<String, Set<String>> loadHasPms(String userId,String systemCode,String menuId) {
		
		//系统用户
		BaseUser baseUser = baseUserDao.getById(userId);
		// An unknown user id gets the same empty map as a user that PmsUtils exempts from
		// permission control.
		if(baseUser == null){
			return Maps.newHashMap();
		}
		
		if(!PmsUtils.needPmsControl(baseUser)){
			return Maps.newHashMap();
		}
		
		//用户关联
		Map<String, Set<String>> userBindResources = loadHasPms(userId, systemCode,PmsCombinationType.USER_RESOURCE.getKey(), menuId);
		
		//获取用户绑定的角色
		User user = (User)baseUser;
		// The cast just above requires every base user reaching this point to be a User, otherwise
		// a ClassCastException is thrown; a user with no roles gets only the user-bound grants.
		Set<Role> roles = user.getRoles();
		if(roles == null || roles.size() == 0){
			return userBindResources;
		}else {
			// Role ids are joined with commas, e.g. roles r1 and r2 give "r1,r2," and the trailing
			// comma is then removed to give "r1,r2"; set iteration order decides the order of ids.
			StringBuffer roleStr = new StringBuffer();
			for (Role role : roles) {
				roleStr.append(role.getId()).append(",");
			}
			
			if(!StringUtil.isNullOrEmpty(roleStr.toString())
					&&roleStr.charAt(roleStr.length()-1)==','){
				roleStr = roleStr.deleteCharAt(roleStr.length()-1);
			}
			
			// The comma list makes the four-argument overload filter on several node ids at once.
			Map<String, Set<String>> resourceMap = loadHasPms(roleStr.toString(), systemCode,PmsCombinationType.ROLE_RESOURCE.getKey(), null);
			// Union by resource type: sets present in both maps gain the user's keys, and types
			// only the user has are put in with the user's own set.
			for(Map.Entry<String,Set<String>> entry :userBindResources.entrySet()){
				if(resourceMap.containsKey(entry.getKey())){
					Set<String> set = resourceMap.get(entry.getKey());
					for(String value : entry.getValue()){
						set.add(value);
					}
				}else{
					resourceMap.put(entry.getKey(), entry.getValue());
				}
			}
			return resourceMap;
		}
    }
	
	@Override
	@Transactional(readOnly = true)
	public Map<String, Set<String>> loadHasPms(String nodeId,String systemCode,String combinationType,String menuId) {
		Map<String, Set<String>> map = Maps.newHashMap();
		Map<String, Object> filterPropertyMap = Maps.newHashMap();
		filterPropertyMap.put("pmsResource.combinationType", combinationType);
		filterPropertyMap.put("pmsResource.systemCode", systemCode);
		
		if(!StringUtil.isNullOrEmpty(nodeId)){
			// "r1,r2" splits into two ids and uses the nodeIds filter with the array; a single id
			// such as "r1" uses the nodeId filter with the original string.
			String[] nodeIds = nodeId.split(",");
			if(nodeIds.length>1){
				filterPropertyMap.put("pmsResource.nodeIds", nodeId.split(","));
			}else{
				filterPropertyMap.put("pmsResource.nodeId", nodeId);
			}
		}else{
			// With no node id the query still filters by node, on the literal id "-1".
			filterPropertyMap.put("pmsResource.nodeId", "-1");
		}
		
		// Without a menu id the grants of every menu in the system are returned.
		if(!StringUtil.isNullOrEmpty(menuId)){
			filterPropertyMap.put("pmsResource.menuId", menuId);
		}
		
		List<PmsResource> pmsResources = pmsResourceDao.findListByCondition(filterPropertyMap, null);
		String resoureType = null;
		String resoureId = null;
		// resoureType and resoureId are declared outside the loop and overwritten on every
		// recognised row.
		for (PmsResource pmsResource : pmsResources) {
			resoureType = pmsResource.getResourceType();

			if(PmsResourceType.MENU.getKey().equals(resoureType)){
				resoureId = pmsResource.getMenuId();
			}else if(PmsResourceType.MENUNAV.getKey().equals(resoureType)){
				resoureId = pmsResource.getMenuNavId();
			}else if(PmsResourceType.NAVCONTROL.getKey().equals(resoureType)){
				// Key order is navControl_menuNav_menu, e.g. "nc1_b1_m1", the same id
				// loadAllResource gives the cloned navigation control node.
				resoureId = pmsResource.getNavControlId()+IDS_SPLIT+pmsResource.getMenuNavId()+IDS_SPLIT+pmsResource.getMenuId();
			}else if(PmsResourceType.NAVIGATION.getKey().equals(resoureType)){
				// Key order is nav_menuNav_menu, e.g. "t1_b1_m1", matching the composite id of a
				// tree or list navigation node.
				resoureId = pmsResource.getNavId()+IDS_SPLIT+pmsResource.getMenuNavId()+IDS_SPLIT+pmsResource.getMenuId();
			}else if(PmsResourceType.CONTROLREGISTER.getKey().equals(resoureType)){
			}else if(PmsResourceType.CONTROLFUNC.getKey().equals(resoureType)){
				// A function grant without a navigation belongs to a menu's own function, e.g.
				// "cf1_m1"; with one it becomes "cf1_t1_b1_m1", matching the ids loadControl
				// builds.
				if(StringUtil.isNullOrEmpty(pmsResource.getNavId())){
					resoureId = pmsResource.getControlFuncId()+IDS_SPLIT+pmsResource.getMenuId();
				}else{
					resoureId = pmsResource.getControlFuncId()+IDS_SPLIT+pmsResource.getNavId()+IDS_SPLIT+pmsResource.getMenuNavId()+IDS_SPLIT+pmsResource.getMenuId();
				}
			}else{
				// Rows of any other resource type add nothing to the result.
				continue;
			}
			// First key of a type creates its set; sets drop duplicate keys.
			if(map.get(resoureType) != null){
				map.get(resoureType).add(resoureId);
			}else{
				map.put(resoureType, Sets.newHashSet(resoureId));
			}
		}
		return map;
	}
	
	/**
	 * The result is cached in "pms_resource" per system code, so later calls with the same code
	 * return the list built on the first call.
	 */
	@Override
	@Cacheable(value = "pms_resource", key = "#systemCode")
	@Transactional(readOnly = true)
	public List<SerializableObject> loadAllResource(String systemCode) {
		// Ascending orderIndex sort reused for bindings, tree navigations, list navigations and
		// control registers.
		Map<String, String> sortValueMap = Maps.newHashMap();
		sortValueMap.put("orderIndex", "ASC");
		
		List<SerializableObject> treeObjects = Lists.newArrayList();

		// Node system DTOs go first in the returned list, ahead of menus.
		List<NodeSystem> nodeSystems = nodeSystemDao.getByCodes(Lists.newArrayList(systemCode));
		for (NodeSystem nodeSystem : nodeSystems) {
			treeObjects.add(new Res_NodeSystemDTO().transfer(nodeSystem));
		}

		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		filterPropertyMap.put("sd.code", systemCode);
		
		//hide=0 是否显示，如果隐藏菜单导航等都获取不到
		filterPropertyMap.put("menu.hide", 0);
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("menu.orderIndex", "ASC");
		// Menus come back sorted by orderIndex; their ids and function definition ids are kept in
		// lists, de-duplicated with contains.
		List<Menu> menus = menuDao.findListByCondition(filterPropertyMap, sortMap);
		List<String> menuIds = Lists.newArrayList();
		List<String> funcDefIds = Lists.newArrayList();
		for (Menu menu : menus) {
			if(!menuIds.contains(menu.getId()))
				menuIds.add(menu.getId());
			if (menu.getFuncDef() != null&&!funcDefIds.contains(menu.getFuncDef().getId())) {
				funcDefIds.add(menu.getFuncDef().getId());
			}
			treeObjects.add(new Res_MenuDTO().transfer(menu));
		}

		// 导航和菜单绑定
		List<MenuBindNav> menuBindNavs = menuBindNavDao.findListByCondition(null, sortValueMap);

		// Every binding row is loaded and filtered in memory to the system's menus, grouped by
		// menu id in orderIndex order.
		Map<String, List<Res_MenuNavDTO>> menuBindNavMap = Maps.newHashMap();
		List<String> navControlIds = Lists.newArrayList();
		for (MenuBindNav menuBindNav : menuBindNavs) {
			if(menuIds.contains(menuBindNav.getMenu().getId())){//只获取系统所用到的
				if(menuBindNavMap.get(menuBindNav.getMenu().getId()) != null){
					menuBindNavMap.get(menuBindNav.getMenu().getId()).add(new Res_MenuNavDTO().transfer(menuBindNav));
				}else{
					menuBindNavMap.put(menuBindNav.getMenu().getId(), Lists.newArrayList(new Res_MenuNavDTO().transfer(menuBindNav)));
				}
				
				// Only navigation controls used by these bindings are kept in the later lookups.
				if(!navControlIds.contains(menuBindNav.getNavControl().getId())){
					navControlIds.add(menuBindNav.getNavControl().getId());
				}
			}
		}
		
		// 导航控件
		List<NavControl> navControls = navControlDao.findListByCondition(null, null);
		Map<String, Res_NavControlDTO> navControlMap = Maps.newHashMap();
		// Navigation control DTOs keyed by id, for the second pass to find by a binding's
		// navControlId.
		for (NavControl navControl : navControls) {
			if(navControlIds.contains(navControl.getId())){
				navControlMap.put(navControl.getId(), new Res_NavControlDTO().transfer(navControl));
			}
		}

		// 树形导航
		List<TreeNavigation> treeNavigations = treeNavigationDao.findListByCondition(null, sortValueMap);
		Map<String, List<Res_TreeNavDTO>> treeNavigationMap = Maps.newHashMap();
		// Tree navigations grouped by navigation control id; their function definitions join
		// funcDefIds so their layouts are loaded too.
		for (TreeNavigation treeNavigation : treeNavigations) {
			if(navControlIds.contains(treeNavigation.getNavControl().getId())){
				if(treeNavigationMap.get(treeNavigation.getNavControl().getId()) != null){
					treeNavigationMap.get(treeNavigation.getNavControl().getId()).add(new Res_TreeNavDTO().transfer(treeNavigation));
				}else{
					treeNavigationMap.put(treeNavigation.getNavControl().getId(), Lists.newArrayList(new Res_TreeNavDTO().transfer(treeNavigation)));
				}
				if (treeNavigation.getFuncDef() != null&&!funcDefIds.contains(treeNavigation.getFuncDef().getId())) {
					funcDefIds.add(treeNavigation.getFuncDef().getId());
				}
			}
		}

		// 列表导航
		List<ListNavigation> listNavigations = listNavigationDao.findListByCondition(null, sortValueMap);
		Map<String, List<Res_ListNavDTO>> listNavigationMap = Maps.newHashMap();
		// List navigations grouped the same way, adding their function definitions to funcDefIds.
		for (ListNavigation listNavigation : listNavigations) {
			if(navControlIds.contains(listNavigation.getNavControl().getId())){
				if(listNavigationMap.get(listNavigation.getNavControl().getId()) != null){
					listNavigationMap.get(listNavigation.getNavControl().getId()).add(new Res_ListNavDTO().transfer(listNavigation));
				}else{
					listNavigationMap.put(listNavigation.getNavControl().getId(), Lists.newArrayList(new Res_ListNavDTO().transfer(listNavigation)));
				}
				if(!funcDefIds.contains(listNavigation.getFuncDef().getId())){
					funcDefIds.add(listNavigation.getFuncDef().getId());
				}
			}
		}

		// 功能配置
		List<FuncLayout> funcLayouts = funcLayoutDao.findListByCondition(null, null);
		Map<String, FuncLayout> funcLayoutMap = Maps.newHashMap();
		List<String> controlRegisterIds = Lists.newArrayList();
		// Layouts are keyed by function definition id; if several layouts share one, the last row
		// read wins.
		for (FuncLayout funcLayout : funcLayouts) {
			if(funcDefIds.contains(funcLayout.getFuncDef().getId())){
				funcLayoutMap.put(funcLayout.getFuncDef().getId(), funcLayout);
				if (funcLayout.getControlRegister() != null
						&& !controlRegisterIds.contains(funcLayout.getControlRegister().getId())) {// 是否有控件配置
					controlRegisterIds.add(funcLayout.getControlRegister().getId());
				}
			}
		}

		// 控件注册
		List<ControlRegister> controlRegisters = controlRegisterDao.findListByCondition(null, sortValueMap);
		Map<String, Res_ControlRegisterDTO> controlRegisterMap = Maps.newHashMap();
		// Register DTOs are kept only for registers named by a kept layout.
		for (ControlRegister controlRegister : controlRegisters) {
			if(controlRegisterIds.contains(controlRegister.getId())){
				controlRegisterMap.put(controlRegister.getId(), new Res_ControlRegisterDTO().transfer(controlRegister));
			}
		}

		// 控件动作
		Map<String, String> sortActionMap = Maps.newHashMap();
		sortActionMap.put("action.orderIndex", "ASC");
		// Control functions sorted by action orderIndex and grouped by register id, so each
		// register's functions keep that order.
		List<ControlFunc> controlFuncs = controlFuncDao.findListByCondition(null, sortActionMap);
		Map<String, List<Res_ControlFuncDTO>> controlFuncMap = Maps.newHashMap();
		for (ControlFunc controlFunc : controlFuncs) {
			if(controlRegisterIds.contains(controlFunc.getControlRegister().getId())){
				if(controlFuncMap.get(controlFunc.getControlRegister().getId()) != null){
					controlFuncMap.get(controlFunc.getControlRegister().getId()).add(new Res_ControlFuncDTO().transfer(controlFunc));
				}else{
					controlFuncMap.put(controlFunc.getControlRegister().getId(), Lists.newArrayList(new Res_ControlFuncDTO().transfer(controlFunc)));
				}
			}
		}

		// Second pass: walks the sorted menus again and appends each menu's subtree to
		// treeObjects, using the lookup maps built above.
		String funcDefId = null;
		String menuNavFunDefContrFuncId = null;
		for (Menu menu : menus) {
			
			String menuId = menu.getId();//第一层
			
			// A menu's own function hangs its control functions directly under the menu id.
			if(menu.getFuncDef() != null){
				funcDefId = menu.getFuncDef().getId();
				//菜单对应的控件，第一层
				loadControl(menuId, null, funcDefId, funcLayoutMap, controlRegisterMap, controlFuncMap, treeObjects);
			}
			List<Res_MenuNavDTO> res_MenuNavDTOs = menuBindNavMap.get(menuId);
			// A menu without bindings contributes only its menu node and its own controls.
			if(res_MenuNavDTOs == null || res_MenuNavDTOs.size() == 0){
				continue;
			}
			
			for (Res_MenuNavDTO res_MenuNavDTO :res_MenuNavDTOs) {
				// Suffix "bindId_menuId", e.g. "b1_m1", keeps nodes from different bindings
				// distinct when they share the same navigation control.
				menuNavFunDefContrFuncId = res_MenuNavDTO.getId()+IDS_SPLIT+res_MenuNavDTO.getMenuId();//绑定ID冗余MenuId，防止多个菜单导航多次使用

				// The parent id is set on a clone, not on the DTO held in the map.
				Res_MenuNavDTO new_Res_MenuNavDTO = (Res_MenuNavDTO)res_MenuNavDTO.clone();
				new_Res_MenuNavDTO.setParentId(menuId);//第二层
				treeObjects.add(new_Res_MenuNavDTO);
				
				Res_NavControlDTO res_NavControlDTO = navControlMap.get(res_MenuNavDTO.getNavControlId());//第三层
				if(res_NavControlDTO != null){
					Res_NavControlDTO new_Res_NavControlDTO = (Res_NavControlDTO)res_NavControlDTO.clone();
					// E.g. control nc1 under binding b1 of menu m1 becomes "nc1_b1_m1", with the
					// plain binding id as parent.
					new_Res_NavControlDTO.setId(res_NavControlDTO.getId()+IDS_SPLIT+menuNavFunDefContrFuncId);//拼接主键
					new_Res_NavControlDTO.setParentId(res_MenuNavDTO.getId());
					treeObjects.add(new_Res_NavControlDTO);
				}
				
				// The binding's control type picks tree or list entries; a binding with neither
				// type or with no entries stops after its control node.
				if(NavControl.NavControlTypeEnum.TREENAV.getKey().equals(res_MenuNavDTO.getNavControlType())){//第四层
					List<Res_TreeNavDTO> res_TreeNavDTOs = treeNavigationMap.get(res_MenuNavDTO.getNavControlId());
					if(res_TreeNavDTOs == null || res_TreeNavDTOs.size() == 0){
						continue;
					}
					
					for (Res_TreeNavDTO res_TreeNavDTO : res_TreeNavDTOs) {
						Res_TreeNavDTO new_Res_TreeNavDTO = (Res_TreeNavDTO)res_TreeNavDTO.clone();
						new_Res_TreeNavDTO.setId(new_Res_TreeNavDTO.getId()+IDS_SPLIT+menuNavFunDefContrFuncId);//拼接主键
						// E.g. top node t1 whose parent is nc1 gets parent "nc1_b1_m1"; child t2
						// of t1 becomes "t2_b1_m1" with parent "t1_b1_m1".
						if (new_Res_TreeNavDTO.getParentId().equals(new_Res_TreeNavDTO.getNavControlId())) {
							// 顶级节点ParentId要指向navControl
							new_Res_TreeNavDTO.setParentId(res_NavControlDTO.getId()+IDS_SPLIT+menuNavFunDefContrFuncId);
						} else {
							new_Res_TreeNavDTO.setParentId(new_Res_TreeNavDTO.getParentId()+IDS_SPLIT+menuNavFunDefContrFuncId);
						}
						treeObjects.add(new_Res_TreeNavDTO);
						
						funcDefId = res_TreeNavDTO.getFuncDefId();
						
						//树形配置对应的控件，多个树形控件可能会控件重复
						loadControl(menuNavFunDefContrFuncId, res_TreeNavDTO.getId(),funcDefId, funcLayoutMap, controlRegisterMap, controlFuncMap, treeObjects);
						
					}
				}else if(NavControl.NavControlTypeEnum.LISTNAV.getKey().equals(res_MenuNavDTO.getNavControlType())){//第四层
					List<Res_ListNavDTO> res_ListNavDTOs = listNavigationMap.get(res_MenuNavDTO.getNavControlId());
					if(res_ListNavDTOs == null || res_ListNavDTOs.size() == 0){
						continue;
					}
					
					for (Res_ListNavDTO res_ListNavDTO : res_ListNavDTOs) {
						Res_ListNavDTO  new_Res_ListNavDTO= (Res_ListNavDTO) res_ListNavDTO.clone();
						// Every list entry is parented directly to the navigation control node,
						// giving a flat level.
						new_Res_ListNavDTO.setId(new_Res_ListNavDTO.getId()+IDS_SPLIT+menuNavFunDefContrFuncId);//拼接主键
						new_Res_ListNavDTO.setParentId(res_NavControlDTO.getId()+IDS_SPLIT+menuNavFunDefContrFuncId);
						treeObjects.add(new_Res_ListNavDTO);
						
						funcDefId = res_ListNavDTO.getFuncDefId();
						
						//列表配置对应的控件
						loadControl(menuNavFunDefContrFuncId,res_ListNavDTO.getId(), funcDefId, funcLayoutMap, controlRegisterMap, controlFuncMap, treeObjects);
						
					}
				}
			}
		}
		// Order of the list: systems, menus, then each menu's controls, bindings, navigation
		// controls and navigation entries.
		return treeObjects;
	}

	/**
	 * Appends the control function nodes of the register that funcDefId's layout uses; menuId is
	 * either a plain menu id or a "bind_menu" suffix.
	 */
	private void loadControl(String menuId,String navigationId,String funcDefId, Map<String, FuncLayout> funcLayoutMap, 
			Map<String, Res_ControlRegisterDTO> controlRegisterMap,Map<String, List<Res_ControlFuncDTO>> controlFuncMap
			,List<SerializableObject> treeObjects) {
		String controlRegisterId = null;
		// A null or unknown function definition id finds no layout, so nothing is added.
		FuncLayout funcLayout = funcLayoutMap.get(funcDefId);
		if(funcLayout != null){
			controlRegisterId = funcLayout.getControlRegister() != null ? funcLayout.getControlRegister().getId():null;
			Res_ControlRegisterDTO res_ControlRegisterDTO = controlRegisterMap.get(controlRegisterId);//第一层
			if(res_ControlRegisterDTO != null){
				Res_ControlRegisterDTO new_Res_ControlRegisterDTO = (Res_ControlRegisterDTO)res_ControlRegisterDTO.clone();
				new_Res_ControlRegisterDTO.setId(new_Res_ControlRegisterDTO.getId()+IDS_SPLIT+menuId);//拼接主键
				new_Res_ControlRegisterDTO.setParentId(StringUtil.isNullOrEmpty(navigationId)?menuId:navigationId+IDS_SPLIT+menuId);
			}

			// Functions are looked up by register id; a layout without a register gives a null id
			// and no functions.
			List<Res_ControlFuncDTO> res_ControlFuncDTOs = controlFuncMap.get(controlRegisterId);//第二层,不拼接id
			if(res_ControlFuncDTOs == null || res_ControlFuncDTOs.size() == 0){
				return;
			}
			for (Res_ControlFuncDTO res_ControlFuncDTO : res_ControlFuncDTOs) {
				Res_ControlFuncDTO new_Res_ControlFuncDTO = (Res_ControlFuncDTO)res_ControlFuncDTO.clone();
				// E.g. for menu m1 with no navigation: id "cf1_m1", parent "m1"; for tree entry t1
				// under "b1_m1": id "cf1_t1_b1_m1", parent "t1_b1_m1".
				new_Res_ControlFuncDTO.setId(new_Res_ControlFuncDTO.getId()+IDS_SPLIT+(StringUtil.isNullOrEmpty(navigationId)?menuId:navigationId+IDS_SPLIT+menuId));//拼接主键
				new_Res_ControlFuncDTO.setParentId(StringUtil.isNullOrEmpty(navigationId)?menuId:navigationId+IDS_SPLIT+menuId);
				treeObjects.add(new_Res_ControlFuncDTO);
				
			}
		}
	
	}
}
