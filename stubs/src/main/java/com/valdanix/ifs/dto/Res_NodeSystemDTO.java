/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a node system as a
 * node of the resource tree.
 */
package com.valdanix.ifs.dto;

import com.valdanix.ifs.model.NodeSystem;

public class Res_NodeSystemDTO extends Res_BaseDTO {

	private String code;
	private String name;

	public Res_NodeSystemDTO transfer(NodeSystem nodeSystem) {
		setId(nodeSystem.getId());
		code = nodeSystem.getCode();
		name = nodeSystem.getName();
		return this;
	}

	@Override
	public String getNodeType() {
		return "nodeSystem";
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
