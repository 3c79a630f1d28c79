/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a menu as a node of
 * the resource tree, under its parent menu or, for a top menu, under its node system.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.Menu;

public class Res_MenuDTO extends Res_BaseDTO {

	private String code;
	private String name;
	private String url;
	private String iconHover;
	private String nodeSystemId;
	private String funcDefId;
	private Integer orderIndex;

	public Res_MenuDTO transfer(Menu menu) {
		setId(menu.getId());
		nodeSystemId = menu.getNodeSystem() == null ? null : menu.getNodeSystem().getId();
		setParentId(menu.getParentId() == null || menu.getParentId().isEmpty() ? nodeSystemId : menu.getParentId());
		code = menu.getCode();
		name = menu.getName();
		url = menu.getUrl();
		iconHover = menu.getIconHover();
		funcDefId = menu.getFuncDef() == null ? null : menu.getFuncDef().getId();
		orderIndex = menu.getOrderIndex();
		return this;
	}

	@Override
	public String getNodeType() {
		return "menu";
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getIconHover() {
		return iconHover;
	}

	public String getNodeSystemId() {
		return nodeSystemId;
	}

	public String getFuncDefId() {
		return funcDefId;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}
}
