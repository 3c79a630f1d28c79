/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a registered page
 * control whose functions (ControlFunc) can be granted.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_control_register")
public class ControlRegister extends BaseModel {

	private String code;
	private String name;
	private Integer orderIndex;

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

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}
}
