/*
 * Builds a menu tree for one user's custom main page, under a fixed root node with id "-1". Each
 * reload gathers root, node-system and menu objects into a list and hands it to CommonTree.reload,
 * which converts each element through transform. reloadTree keeps the menus the user may access
 * that are not already on the custom main page, plus all their descendants. reloadAllTree keeps
 * the node systems the user holds and the menus granted in them, each with its direct parent.
 * Services are looked up by bean name on each call, and both reloads rebuild the tree of the one
 * shared instance.
 */
package com.valdanix.pms.dataaccess.service.tree;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.framework.core.utils.spring.SpringContextHolder;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.ifs.dataaccess.service.IMenuService;
import com.valdanix.ifs.dataaccess.service.INodeSystemService;
import com.valdanix.ifs.dto.MenuDTO;
import com.valdanix.ifs.dto.NodeSystemDTO;
import com.valdanix.ifs.dto.Res_MenuDTO;
import com.valdanix.ifs.model.Menu;
import com.valdanix.ifs.model.NodeSystem;
import com.valdanix.pms.dataaccess.service.ICustomMainPageResourceService;
import com.valdanix.pms.dataaccess.service.IResourceService;
import com.valdanix.pms.model.CustomMainPageResource;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.springframework.data.domain.Sort;

public class CustomMainIndexReMenuTree extends CommonTree {

	/**
	 * Created lazily by getInstance and shared by every caller, so both reload methods work on the
	 * same tree.
	 */
	private static CustomMainIndexReMenuTree instance;
	
	private CustomMainIndexReMenuTree() {
		
	}
	
	public static CustomMainIndexReMenuTree getInstance() {
		// Locking on the class makes the null check and the creation one step, so concurrent first
		// calls still create a single instance.
		synchronized (CustomMainIndexReMenuTree.class) {
			if(null == instance) {
				instance = new CustomMainIndexReMenuTree();
			}
		}
		return instance;
	}
	
	@Override
	protected CommonTreeNode transform(Object obj) {
		CommonTreeNode node = null;
		if (obj instanceof Menu) {
			node = new CommonTreeNode();
			Menu dd = (Menu) obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			node.setParentId(StringUtil.clean(dd.getParentId()));
			node.setText(dd.getName());
			node.setType("menu");
			// The full attribute map of the source object travels with the node as its bound data.
			node.setBindData(ObjectUtil.attributesToMap(dd));
		} else if(obj instanceof NodeSystem) {
			node = new CommonTreeNode();
			NodeSystem dd = (NodeSystem) obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			// A new root is built only to read its id, "-1", which must match the id set in
			// generateRoot.
			node.setParentId(generateRoot().getNodeId());
			node.setText(dd.getName());
			node.setType("nodeSystem");
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}else if(obj instanceof MenuDTO) {
			node = new CommonTreeNode();
			MenuDTO dd = (MenuDTO) obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			node.setParentId(StringUtil.clean(dd.getParentId()));
			node.setText(dd.getName());
			node.setType("menu");
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}else if(obj instanceof Res_MenuDTO) {
			node = new CommonTreeNode();
			Res_MenuDTO dd = (Res_MenuDTO) obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			node.setParentId(StringUtil.clean(dd.getParentId()));
			node.setText(dd.getName());
			node.setType("menu");
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}else if(obj instanceof NodeSystemDTO) {
			node = new CommonTreeNode();
			NodeSystemDTO dd = (NodeSystemDTO) obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			node.setParentId(generateRoot().getNodeId());
			node.setText(dd.getName());
			node.setType("nodeSystem");
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}else if (obj instanceof CommonTreeNode) {
			node = (CommonTreeNode) obj;
		}
		return node;
	}

	/**
	 * 获取全部未隐藏的菜单
	 * @return
	 */
	private List<Menu> findAllMenu() {
		IMenuService menuService = this.getMenuService();
		Map<String, Object> filterMap = Maps.newHashMap();
		filterMap.put("menu.hide", 0);
		Map<String, String> sortMap = Maps.newHashMap();
		sortMap.put("menu.orderIndex", "ASC");
		
		return menuService.findListByCondition(filterMap, sortMap);
	}
	
	/**
	 * 获取全部节点
	 * 
	 * @return
	 */
	private List<NodeSystem> findAllNodeSystem() {

		INodeSystemService nodeSystemService = this.getNodeSystemService();

		Map<String, Object> filterMap = Maps.newHashMap();
		filterMap.put("nodeSystem.hide", 0);

		Map<String, String> sortValueMap = Maps.newHashMap();
		sortValueMap.put("nodeSystem.orderIndex", "ASC");
		List<NodeSystem> nodeSystemList = nodeSystemService.findListByCondition(filterMap, sortValueMap);

		return nodeSystemList;
	}
	
	/**
	 * The instance comes from the private constructor, not from Spring, so collaborators are
	 * fetched from the context by bean name.
	 */
	private INodeSystemService getNodeSystemService() {
		return (INodeSystemService) SpringContextHolder.getBean("nodeSystemService");
	}

	private IMenuService getMenuService() {
		return (IMenuService) SpringContextHolder.getBean("menuService");
	}
	
	private IResourceService getResourceService() {
		return (IResourceService) SpringContextHolder.getBean("resourceService");
	}

	private ICustomMainPageResourceService getCustomMainPageResourceService() {
		return (ICustomMainPageResourceService) SpringContextHolder.getBean("customMainPageResourceService");
	}

	/**
	 * Top of the tree: id "-1" with parent "0", and every node-system node points at "-1".
	 */
	private CommonTreeNode generateRoot() {
		CommonTreeNode root = new CommonTreeNode();
		root.setNodeId("-1");
		root.setText("所有系统");
		root.setParentId("0");
		root.setType("Root");
		return root;
	}
	
	@SuppressWarnings("unchecked")
	public void reloadTree(Map<String, Object> map) {
		List<Object> nodes = Lists.newArrayList();
		nodes.add(generateRoot());
		try {
			List<Menu> allMenuList = findAllMenu();
			Map<String, Menu> allMenuMap = Maps.newHashMap();
			if(CollectionUtils.isNotEmpty(allMenuList)) {
				for (Menu menu : allMenuList) {
					if(!allMenuMap.containsKey(menu.getId())) {
						allMenuMap.put(menu.getId(), menu);
					}
				}
			}
			
			List<NodeSystem> allNodeList = findAllNodeSystem();
			Map<String, NodeSystem> allNodeMap = Maps.newHashMap();
			if(CollectionUtils.isNotEmpty(allNodeList)) {
				for (NodeSystem node : allNodeList) {
					if(!allNodeMap.containsKey(node.getId())) {
						allNodeMap.put(node.getId(), node);
					}
				}
			}
			
			String userId = (String)map.get("userId");
			IResourceService resourceService = getResourceService();
			ICustomMainPageResourceService customMainPageResourceService = getCustomMainPageResourceService();
			if(!StringUtil.isNullOrEmpty(userId)) {
				// 加载所有系统下菜单
				Map<String, MenuDTO> mapMenu = Maps.newHashMap();
				// For each system the user holds, the system's menu tree is fetched by its code.
				// Only its top-level menus go into mapMenu, and the first entry for an id wins.
				List<NodeSystemDTO> nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId);
				if(CollectionUtils.isNotEmpty(nodeSystemDTOs)) {
					NodeSystemDTO nodeSytem = null;
					List<MenuDTO> menuList=null;
					for (NodeSystemDTO nodeSystemDTO : nodeSystemDTOs) {
						// 有权限的系统
						nodeSytem = resourceService.getPmsNodeSystemMenu(userId,nodeSystemDTO.getCode());
						menuList = nodeSytem.getChildrens();
						if(CollectionUtils.isNotEmpty(menuList)){
							for (MenuDTO entity : menuList) {
								if(!mapMenu.containsKey(entity.getId())) {
									mapMenu.put(entity.getId(), entity);
								}
								if(allMenuMap.containsKey(entity.getId())) {
								}
							}
						}
						
						// The entity is looked up by id in allNodeMap, which holds only systems
						// with hide = 0.
						nodes.add(allNodeMap.get(nodeSytem.getId()));
					}
				}
				
				// 获取自定义主页下的菜单
				List<SearchFilter> searchFilters = Lists.newArrayList();
				searchFilters.add(new SearchFilter("customMainPageResource.userId", SearchFilter.Operator.EQ, userId));
				List<CustomMainPageResource> list = customMainPageResourceService.findListByFilter(searchFilters, new Sort(Sort.Direction.ASC, new String[] {"customMainPageResource.orderIndex"}));
				if(CollectionUtils.isNotEmpty(list)) {
					for (CustomMainPageResource entity : list) {
						if(mapMenu.containsKey(entity.getMenuId())) {
							mapMenu.remove(entity.getMenuId());
						}
					}
				}
				// 所有未在自定义主页下的菜单
				if(MapUtils.isNotEmpty(mapMenu)) {
					Set<String> keySet = mapMenu.keySet();
					MenuDTO menuDTO = null;
					Map<String, MenuDTO> allMap = Maps.newHashMap(); 
					// 收集菜单及其所有子菜单
					for (String key : keySet) {
						menuDTO = mapMenu.get(key);
						if(!allMap.containsKey(menuDTO.getId())) {
							allMap.put(menuDTO.getId(), menuDTO);
						}
						getAllChilds(menuDTO,allMap);
					}
					
					// 把菜单找出来
					for (Menu entity : allMenuList) {
						if(allMap.containsKey(entity.getId())) {
							nodes.add(new Res_MenuDTO().transfer(entity));
						}
					}
				}
			}
			
			super.reload(nodes, null);
		}catch(Exception e) { 
			e.printStackTrace();
		}
	}
	
	/**
	 * 递归收集所有子菜单
	 * @param menuDTO
	 * @param allMap
	 */
	private void getAllChilds(MenuDTO menuDTO,Map<String, MenuDTO> allMap) {
		List<MenuDTO> childList = null; 
		if(CollectionUtils.isNotEmpty(menuDTO.getAllChildrens())) {
			childList = menuDTO.getAllChildrens();
			for (MenuDTO menuDTO2 : childList) {
				if(!allMap.containsKey(menuDTO2.getId())) {
					allMap.put(menuDTO2.getId(), menuDTO2);
				}
				getAllChilds(menuDTO2,allMap);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void reloadAllTree(Map<String, Object> map) {
		List<Object> nodes = Lists.newArrayList();
		nodes.add(generateRoot());
		try {
			List<Menu> allMenuList = findAllMenu();
			Map<String, Menu> allMenuMap = Maps.newHashMap();
			if(CollectionUtils.isNotEmpty(allMenuList)) {
				for (Menu menu : allMenuList) {
					if(!allMenuMap.containsKey(menu.getId())) {
						allMenuMap.put(menu.getId(), menu);
					}
				}
			}
			
			List<NodeSystem> allNodeList = findAllNodeSystem();
			Map<String, NodeSystem> allNodeMap = Maps.newHashMap();
			if(CollectionUtils.isNotEmpty(allNodeList)) {
				for (NodeSystem node : allNodeList) {
					if(!allNodeMap.containsKey(node.getId())) {
						allNodeMap.put(node.getId(), node);
					}
				}
			}
			
			String userId = (String)map.get("userId");
			if(!StringUtil.isNullOrEmpty(userId)) {
				Map<String, String> mapMenu = Maps.newHashMap();
				IResourceService resourceService = getResourceService();
				ICustomMainPageResourceService customMainPageResourceService = getCustomMainPageResourceService(); 
				// 获取自定义主页下的菜单
				List<SearchFilter> searchFilters = Lists.newArrayList();
				searchFilters.add(new SearchFilter("customMainPageResource.userId", SearchFilter.Operator.EQ, userId));
				List<CustomMainPageResource> list = customMainPageResourceService.findListByFilter(searchFilters, null);
				if(CollectionUtils.isNotEmpty(list)) {
					for (CustomMainPageResource entity : list) {
						if(!mapMenu.containsKey(entity.getMenuId())) {
							mapMenu.put(entity.getMenuId(), entity.getMenuId());
						}
					}
				}
				// 获取用户所属的节点系统
				List<NodeSystemDTO> nodeSystemDTOs = resourceService.getPmsNodeSystemList(userId);
				List<String> nodeIdList = Lists.newArrayList();
				Map<String, String> nodeIdMap = Maps.newHashMap();
				Map<String, String> menuIdMap = Maps.newHashMap();
				if(CollectionUtils.isNotEmpty(nodeSystemDTOs)) {
					NodeSystemDTO nodeSytem = null;
					List<MenuDTO> menuList=null;
					for (NodeSystemDTO nodeSystemDTO : nodeSystemDTOs) {
						// 有权限的系统
						nodeSytem = resourceService.getPmsNodeSystemMenu(userId,nodeSystemDTO.getCode());
						// Both the id and the parentId of each top-level menu are recorded. Later,
						// a parentId counts only if it matches a menu id in allMenuList.
						menuList = nodeSytem.getChildrens();
						if(CollectionUtils.isNotEmpty(menuList)){
							for (MenuDTO entity : menuList) {
								if(!menuIdMap.containsKey(entity.getId())) { 
									menuIdMap.put(entity.getId(), entity.getId());
								}
								if(!menuIdMap.containsKey(entity.getParentId())) { 
									menuIdMap.put(entity.getParentId(), entity.getParentId()); 
								}
							}
						}
						// Systems are matched by their DTO id against allNodeList below.
						nodeIdMap.put(nodeSystemDTO.getId(), nodeSystemDTO.getId());
						nodeIdList.add(nodeSystemDTO.getId());
					}
				}
				
				// 所有的节点系统
				if(CollectionUtils.isNotEmpty(allNodeList)) {
					// Walking allNodeList keeps orderIndex order. A system the user holds but that
					// is hidden has no entity there and is skipped.
					for (NodeSystem entity : allNodeList) {
						if(nodeIdMap.containsKey(entity.getId())) {
							nodes.add(entity);
						} 
					}
				}
				
				// 所有菜单
				if(CollectionUtils.isNotEmpty(allMenuList)) {
					for (Menu entity : allMenuList) {
						// A granted menu is added together with its visible parent. Example: menu
						// M with parent P is added, then P via allMenuMap. P is also in menuIdMap,
						// so it is added again on its own turn in the loop.
						if(menuIdMap.containsKey(entity.getId())) {
							// 获取菜单
							nodes.add(entity);
							if(allMenuMap.containsKey(entity.getParentId())) { 
								// 父菜单
								nodes.add(allMenuMap.get(entity.getParentId()));
							}
						}
					}
				}
			}
			
			// The second argument is null in both reloads.
			super.reload(nodes, null);
		}catch(Exception e) { 
			e.printStackTrace();
		}
	}
	
	
}
