/*
 * Stand-in for the maker's navigation module (ifs), which is not available: an entry of a tree
 * navigation control. A top entry's parentId is the id of its navigation control.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_tree_navigation")
public class TreeNavigation extends BaseModel {

	private NavControl navControl;
	private FuncDef funcDef;
	private String parentId;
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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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
