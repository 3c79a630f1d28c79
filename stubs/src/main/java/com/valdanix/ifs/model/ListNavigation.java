/*
 * Stand-in for the maker's navigation module (ifs), which is not available: an entry of a list
 * navigation control, opening a function definition.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_list_navigation")
public class ListNavigation extends BaseModel {

	private NavControl navControl;
	private FuncDef funcDef;
	private String name;
	private Integer orderIndex;

	@ManyToOne
	@JoinColumn(name = "navControlId")
	public NavControl getNavControl() {
		return navControl;
	}

	public void setNavControl(NavControl navControl) {
		this.navControl = navControl;
	}

	@ManyToOne
	@JoinColumn(name = "funcDefId")
	public FuncDef getFuncDef() {
		return funcDef;
	}

	public void setFuncDef(FuncDef funcDef) {
		this.funcDef = funcDef;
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
