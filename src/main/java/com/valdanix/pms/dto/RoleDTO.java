/*
 * Turns a role into a flat view row with its group's id and name; RoleGroupTree binds this view,
 * as a map of its properties, to each role node.
 */
package com.valdanix.pms.dto;

import com.valdanix.pms.model.Role;

import org.apache.commons.beanutils.BeanUtils;

public class RoleDTO {

	//主键ID
	private String id;

	//编码
	private String code;

	//名称
	private String name;

	//描述
	private String description;

	//所属角色组ID
	private String roleGroupId;

	//所属角色组名称
	private String roleGroupName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRoleGroupId() {
		return roleGroupId;
	}

	public void setRoleGroupId(String roleGroupId) {
		this.roleGroupId = roleGroupId;
	}

	public String getRoleGroupName() {
		return roleGroupName;
	}

	public void setRoleGroupName(String roleGroupName) {
		this.roleGroupName = roleGroupName;
	}

	/**
	 * Copies same-named properties from the entity, then the group's id and name. A copy failure
	 * is printed and ignored.
	 */
	public RoleDTO transfer(Role entity) {
		// The copy cannot fill the group fields, since the entity exposes the group as an object;
		// they are set below.
		try {
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A role without a group leaves roleGroupId and roleGroupName null, matching the tree,
		// which hangs such roles under the root.
		if (null != entity.getRoleGroup()) {
			this.setRoleGroupId(entity.getRoleGroup().getId());
			this.setRoleGroupName(entity.getRoleGroup().getName());
		}
		return this;
	}
}
