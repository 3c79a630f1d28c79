/*
 * Builds the shared role-group tree, optionally with roles, from service query results. A reload
 * call gathers a synthetic root, the groups and, for reloadRoleTree, the roles into one list. It
 * passes that list to the inherited reload, which turns each item into a node through transform.
 * Every node links to its parent by id, so groups and roles reach the root through parentId values
 * of "-1".
 */
package com.valdanix.pms.dataaccess.service.tree;

import com.valdanix.framework.common.tree.CommonTree;
import com.valdanix.framework.common.tree.CommonTreeNode;
import com.valdanix.framework.core.utils.spring.SpringContextHolder;
import com.valdanix.framework.util.ObjectUtil;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.dataaccess.service.IRoleGroupService;
import com.valdanix.pms.dataaccess.service.IRoleService;
import com.valdanix.pms.dto.RoleDTO;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.RoleGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：角色组树（可带角色）
 */
public class RoleGroupTree extends CommonTree {
	/**
	 * 单实例对象，延迟加载
	 */
	private static RoleGroupTree instance = null;

	/**
	 * 私有构造函数
	 */
	private RoleGroupTree() {

	}

	/**
	 * 获取单实例
	 * @return
	 */
	public static RoleGroupTree getInstance() {
		// The lock is taken on every call, so concurrent first calls still create a single
		// instance.
		synchronized (RoleGroupTree.class) {
			if (null == instance) {
				instance = new RoleGroupTree();
			}
		}
		return instance;
	}

	/**
	 * A group without parent id hangs under the root "-1"; a role hangs under its group, or under
	 * the root when it has none.
	 */
	@Override
	protected CommonTreeNode transform(Object obj) {
		// An object of any other type yields an empty node with no id.
		CommonTreeNode node = new CommonTreeNode();
		if (obj instanceof RoleGroup) {
			RoleGroup dd = (RoleGroup) obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			node.setParentId(StringUtil.isNullOrEmpty(dd.getParentId()) ? "-1" : StringUtil.clean(dd.getParentId()));
			node.setText(dd.getName());
			node.setType("roleGroup");
			node.setQtip(node.getText());
			node.setBindData(ObjectUtil.attributesToMap(dd));
		}
		else if (obj instanceof CommonTreeNode) {
			// The root built by generateRoot arrives already as a node and is used unchanged.
			node = (CommonTreeNode) obj;
		}
		else if (obj instanceof Role) {
			Role dd = (Role) obj;
			node.setNodeId(StringUtil.clean(dd.getId()));
			node.setParentId(dd.getRoleGroup() == null ? "-1" : StringUtil.clean(dd.getRoleGroup().getId()));
			node.setText(dd.getName());
			node.setType("role");
			node.setQtip(node.getText());
			// Role nodes bind the RoleDTO view, which carries the group's id and name, instead of
			// the raw entity.
			node.setBindData(ObjectUtil.attributesToMap(new RoleDTO().transfer(dd)));
		}
		return node;
	}

	/**
	 * 获取角色组Service
	 */
	private IRoleGroupService getRoleGroupService() {
		// The instance is created with new rather than by Spring, so each service is looked up by
		// bean name on each call.
		return (IRoleGroupService) SpringContextHolder.getBean("roleGroupService");
	}

	/**
	 * 获取角色Service
	 */
	private IRoleService getRoleService() {
		return (IRoleService) SpringContextHolder.getBean("roleService");
	}

	/**
	 * 生成根节点
	 * @return
	 */
	private CommonTreeNode generateRoot() {
		CommonTreeNode root = new CommonTreeNode();
		root.setNodeId("-1");
		root.setText("所有角色组");
		root.setParentId("0");
		root.setType("Root");
		return root;
	}

	/**
	 * 重载角色组树
	 * @param map 角色组查询条件
	 */
	public void reloadRoleGroupTree(Map<String, Object> map) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			nodes.add(generateRoot());
			nodes.addAll(getRoleGroupService().findListByCondition(map, null));
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重载角色组及角色树
	 * @param map 角色查询条件
	 */
	public void reloadRoleTree(Map<String, Object> map) {
		List<Object> nodes = new ArrayList<Object>();
		try {
			nodes.add(generateRoot());
			// Groups are loaded with no condition, so every group is present even when the role
			// filter leaves some groups without roles.
			nodes.addAll(getRoleGroupService().findListByCondition(null, null));
			nodes.addAll(getRoleService().findListByCondition(map, null));
			super.reload(nodes, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
