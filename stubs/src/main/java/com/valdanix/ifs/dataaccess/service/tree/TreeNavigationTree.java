/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the entries of one
 * tree navigation control as a tree. Top entries (whose parent is the control) are the top nodes.
 */
package com.valdanix.ifs.dataaccess.service.tree;

import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.utils.spring.SpringContextHolder;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.ifs.dataaccess.service.ITreeNavigationService;
import com.valdanix.ifs.dto.Res_TreeNavDTO;
import com.valdanix.ifs.model.TreeNavigation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TreeNavigationTree extends CommonTree {

	private static final long serialVersionUID = 1L;

	/**
	 * A new tree each time: callers reload it at once, and a tree shared between requests would
	 * let one user's permitted entries show in another's.
	 */
	public static TreeNavigationTree getInstance() {
		return new TreeNavigationTree();
	}

	@Override
	protected CommonTreeNode transform(Object obj) {
		CommonTreeNode node = null;
		if (obj instanceof Res_TreeNavDTO) {
			Res_TreeNavDTO treeNav = (Res_TreeNavDTO) obj;
			node = new CommonTreeNode();
			node.setNodeId(treeNav.getId());
			node.setParentId(treeNav.getParentId());
			node.setText(treeNav.getName());
			node.setType(treeNav.getNodeType());
			node.setQtip(node.getText());
			node.setBindData(ObjectUtil.attributesToMap(treeNav));
		}
		return node;
	}

	/**
	 * Loads every entry of the control named by "navControlId" in queryMap.
	 */
	public void reloadTreeNavigationTree(Map<String, Object> queryMap) {
		List<Object> nodes = new ArrayList<Object>();
		for (TreeNavigation treeNavigation : findTreeNavigations(queryMap)) {
			nodes.add(new Res_TreeNavDTO().transfer(treeNavigation));
		}
		reload(nodes, null);
	}

	/**
	 * Loads the entries of the control named by "navControlId" in queryMap that are granted: an
	 * entry is granted under this menu and menu nav when pmsTreeNavIds holds
	 * entryId_menuNavId_menuId. A null set grants nothing.
	 */
	public void reloadPmsTreeNavigationTree(Map<String, Object> queryMap, Set<String> pmsTreeNavIds,
			String menuId, String menuNavId) {
		List<Object> nodes = new ArrayList<Object>();
		if (pmsTreeNavIds != null) {
			for (TreeNavigation treeNavigation : findTreeNavigations(queryMap)) {
				if (pmsTreeNavIds.contains(treeNavigation.getId() + "_" + menuNavId + "_" + menuId)) {
					nodes.add(new Res_TreeNavDTO().transfer(treeNavigation));
				}
			}
		}
		reload(nodes, null);
	}

	private List<TreeNavigation> findTreeNavigations(Map<String, Object> queryMap) {
		Map<String, Object> filterPropertyMap = new HashMap<String, Object>();
		filterPropertyMap.put("treeNavigation.navControl.id", queryMap.get("navControlId"));
		ITreeNavigationService treeNavigationService = SpringContextHolder.getBean("treeNavigationService");
		return treeNavigationService.findListByCondition(filterPropertyMap, null);
	}
}
