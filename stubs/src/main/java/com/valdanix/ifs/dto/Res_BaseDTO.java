/*
 * Stand-in for the maker's navigation module (ifs), which is not available: what every node of
 * the resource tree carries. nodeType is the resource type key the node is granted under
 * (nodeSystem, menu, menuNav, navControl, navigation, controlRegister, controlFunc).
 */
package com.valdanix.ifs.dto;

import com.valdanix.framework.model.SerializableObject;

public abstract class Res_BaseDTO implements SerializableObject, Cloneable {

	private String id;
	private String parentId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public abstract String getNodeType();

	/** A shallow copy, so that its id and parent can be changed without touching this one. */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
