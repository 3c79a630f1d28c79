/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the layout of a
 * function definition, naming the control register its page uses.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_func_layout")
public class FuncLayout extends BaseModel {

	private FuncDef funcDef;
	private ControlRegister controlRegister;

	@ManyToOne
	@JoinColumn(name = "funcDefId")
	public FuncDef getFuncDef() {
		return funcDef;
	}

	public void setFuncDef(FuncDef funcDef) {
		this.funcDef = funcDef;
	}

	@ManyToOne
	@JoinColumn(name = "controlRegisterId")
	public ControlRegister getControlRegister() {
		return controlRegister;
	}

	public void setControlRegister(ControlRegister controlRegister) {
		this.controlRegister = controlRegister;
	}
}
