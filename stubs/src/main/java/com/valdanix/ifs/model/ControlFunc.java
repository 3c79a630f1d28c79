/*
 * Stand-in for the maker's navigation module (ifs), which is not available: one function (an
 * action such as a button) of a registered control.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_control_func")
public class ControlFunc extends BaseModel {

	private ControlRegister controlRegister;
	private String actionCode;
	private String actionName;
	private Integer orderIndex;

	@ManyToOne
	@JoinColumn(name = "controlRegisterId")
	public ControlRegister getControlRegister() {
		return controlRegister;
	}

	public void setControlRegister(ControlRegister controlRegister) {
		this.controlRegister = controlRegister;
	}

	public String getActionCode() {
		return actionCode;
	}

	public void setActionCode(String actionCode) {
		this.actionCode = actionCode;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}
}
