/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a registered control
 * as a node of the resource tree.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.ControlRegister;

public class Res_ControlRegisterDTO extends Res_BaseDTO {

	private String code;
	private String name;

	public Res_ControlRegisterDTO transfer(ControlRegister controlRegister) {
		setId(controlRegister.getId());
		code = controlRegister.getCode();
		name = controlRegister.getName();
		return this;
	}

	@Override
	public String getNodeType() {
		return "controlRegister";
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
