/*
 * Stand-in for the maker's navigation module (ifs), which is not available: an entry of a tree
 * navigation as a node of the resource tree. A top entry's parent is its navigation control.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.TreeNavigation;

public class Res_TreeNavDTO extends Res_BaseDTO {

	private String navControlId;
	private String funcDefId;
	private String name;
	private Integer orderIndex;

	public Res_TreeNavDTO transfer(TreeNavigation treeNavigation) {
		setId(treeNavigation.getId());
		navControlId = treeNavigation.getNavControl().getId();
		String parentId = treeNavigation.getParentId();
		setParentId(parentId == null || parentId.isEmpty() ? navControlId : parentId);
		funcDefId = treeNavigation.getFuncDef() == null ? null : treeNavigation.getFuncDef().getId();
		name = treeNavigation.getName();
		orderIndex = treeNavigation.getOrderIndex();
		return this;
	}

	@Override
	public String getNodeType() {
		return "navigation";
	}

	public String getNavControlId() {
		return navControlId;
	}

	public String getFuncDefId() {
		return funcDefId;
	}

	public String getName() {
		return name;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}
}
