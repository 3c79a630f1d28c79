/*
 * Stand-in for the maker's navigation module (ifs), which is not available: an entry of a list
 * navigation as a node of the resource tree, under its navigation control.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.ListNavigation;

public class Res_ListNavDTO extends Res_BaseDTO {

	private String navControlId;
	private String funcDefId;
	private String name;
	private Integer orderIndex;

	public Res_ListNavDTO transfer(ListNavigation listNavigation) {
		setId(listNavigation.getId());
		navControlId = listNavigation.getNavControl().getId();
		setParentId(navControlId);
		funcDefId = listNavigation.getFuncDef() == null ? null : listNavigation.getFuncDef().getId();
		name = listNavigation.getName();
		orderIndex = listNavigation.getOrderIndex();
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
