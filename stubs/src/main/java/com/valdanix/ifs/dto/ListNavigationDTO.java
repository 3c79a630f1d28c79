/*
 * Stand-in for the maker's navigation module (ifs), which is not available: an entry of a list
 * navigation as the portal shows it, with the function it opens.
 */
package com.valdanix.ifs.dto;

import com.valdanix.framework.model.SerializableObject;
import com.valdanix.ifs.model.ListNavigation;

public class ListNavigationDTO implements SerializableObject {

	private String id;
	private String name;
	private String navControlId;
	private String funcDefId;
	private String funcDefName;
	private String funcDefUrl;
	private Integer orderIndex;

	public ListNavigationDTO transfer(ListNavigation listNavigation) {
		id = listNavigation.getId();
		name = listNavigation.getName();
		navControlId = listNavigation.getNavControl() == null ? null : listNavigation.getNavControl().getId();
		if (listNavigation.getFuncDef() != null) {
			funcDefId = listNavigation.getFuncDef().getId();
			funcDefName = listNavigation.getFuncDef().getName();
			funcDefUrl = listNavigation.getFuncDef().getUrl();
		}
		orderIndex = listNavigation.getOrderIndex();
		return this;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNavControlId() {
		return navControlId;
	}

	public String getFuncDefId() {
		return funcDefId;
	}

	public String getFuncDefName() {
		return funcDefName;
	}

	public String getFuncDefUrl() {
		return funcDefUrl;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}
}
