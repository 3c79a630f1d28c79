/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the binding of a
 * navigation control to a menu, as a node of the resource tree under that menu.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.MenuBindNav;

public class Res_MenuNavDTO extends Res_BaseDTO {

	private String menuId;
	private String navControlId;
	private String navControlType;
	private String showNavName;
	private Integer orderIndex;

	public Res_MenuNavDTO transfer(MenuBindNav menuBindNav) {
		setId(menuBindNav.getId());
		menuId = menuBindNav.getMenu().getId();
		setParentId(menuId);
		navControlId = menuBindNav.getNavControl().getId();
		navControlType = menuBindNav.getNavControl().getNavControlType();
		showNavName = menuBindNav.getShowNavName();
		orderIndex = menuBindNav.getOrderIndex();
		return this;
	}

	@Override
	public String getNodeType() {
		return "menuNav";
	}

	public String getMenuId() {
		return menuId;
	}

	public String getNavControlId() {
		return navControlId;
	}

	public String getNavControlType() {
		return navControlType;
	}

	public String getShowNavName() {
		return showNavName;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}
}
