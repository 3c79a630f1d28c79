/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a navigation
 * control as a node of the resource tree.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.NavControl;

public class Res_NavControlDTO extends Res_BaseDTO {

	private String name;
	private String navControlType;

	public Res_NavControlDTO transfer(NavControl navControl) {
		setId(navControl.getId());
		name = navControl.getName();
		navControlType = navControl.getNavControlType();
		return this;
	}

	@Override
	public String getNodeType() {
		return "navControl";
	}

	public String getName() {
		return name;
	}

	public String getNavControlType() {
		return navControlType;
	}
}
