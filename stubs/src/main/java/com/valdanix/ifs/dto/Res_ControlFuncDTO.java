/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a function of a
 * registered control as a node of the resource tree.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.ControlFunc;

public class Res_ControlFuncDTO extends Res_BaseDTO {

	private String controlRegisterId;
	private String actionCode;
	private String actionName;
	private Integer orderIndex;

	public Res_ControlFuncDTO transfer(ControlFunc controlFunc) {
		setId(controlFunc.getId());
		controlRegisterId = controlFunc.getControlRegister().getId();
		setParentId(controlRegisterId);
		actionCode = controlFunc.getActionCode();
		actionName = controlFunc.getActionName();
		orderIndex = controlFunc.getOrderIndex();
		return this;
	}

	@Override
	public String getNodeType() {
		return "controlFunc";
	}

	public String getControlRegisterId() {
		return controlRegisterId;
	}

	public String getActionCode() {
		return actionCode;
	}

	public String getActionName() {
		return actionName;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}
}
