/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a node system as the
 * portal shows it, with its menus as a tree (childrens are the top menus).
 */
package com.valdanix.ifs.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.framework.model.SerializableObject;
import com.valdanix.ifs.model.NodeSystem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NodeSystemDTO implements SerializableObject {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private String id;
	private String code;
	private String name;
	private String shortName;
	private String systemImg;
	private String navImg;
	private String backgroundColor;
	private Integer titleOffset;
	private String description;
	private String menuLayout;
	private String welcomeUrl;
	private Integer hide;
	private Integer orderIndex;
	private List<MenuDTO> childrens = new ArrayList<MenuDTO>();
	private Map<String, MenuDTO> allNodesMap = new LinkedHashMap<String, MenuDTO>();

	/** Copies the system; a missing system (null) leaves this empty. */
	public NodeSystemDTO transfer(NodeSystem nodeSystem) {
		if (nodeSystem == null) {
			return this;
		}
		id = nodeSystem.getId();
		code = nodeSystem.getCode();
		name = nodeSystem.getName();
		shortName = nodeSystem.getShortName();
		systemImg = nodeSystem.getSystemImg();
		navImg = nodeSystem.getNavImg();
		backgroundColor = nodeSystem.getBackgroundColor();
		titleOffset = nodeSystem.getTitleOffset();
		description = nodeSystem.getDescription();
		menuLayout = nodeSystem.getMenuLayout();
		welcomeUrl = nodeSystem.getWelcomeUrl();
		hide = nodeSystem.getHide();
		orderIndex = nodeSystem.getOrderIndex();
		return this;
	}

	/**
	 * Arranges the menus, kept in the given order, as a tree: a menu goes under the menu named by
	 * its parentId when that menu is in the list, otherwise it is a top menu of this system.
	 */
	public void reloadTree(List<MenuDTO> menus) {
		childrens = new ArrayList<MenuDTO>();
		allNodesMap = new LinkedHashMap<String, MenuDTO>();
		for (MenuDTO menu : menus) {
			allNodesMap.put(menu.getId(), menu);
		}
		for (MenuDTO menu : menus) {
			MenuDTO parent = allNodesMap.get(menu.getParentId());
			if (parent != null && parent != menu) {
				parent.getChildrens().add(menu);
			} else {
				childrens.add(menu);
			}
		}
	}

	public String toJson() {
		try {
			return MAPPER.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getNodeType() {
		return "nodeSystem";
	}

	/** The top menus; each holds its sub menus. */
	public List<MenuDTO> getChildrens() {
		return childrens;
	}

	/** Every menu given to reloadTree, by id. */
	@JsonIgnore
	public Map<String, MenuDTO> getAllNodesMap() {
		return allNodesMap;
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getShortName() {
		return shortName;
	}

	public String getSystemImg() {
		return systemImg;
	}

	public String getNavImg() {
		return navImg;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public Integer getTitleOffset() {
		return titleOffset;
	}

	public String getDescription() {
		return description;
	}

	public String getMenuLayout() {
		return menuLayout;
	}

	public String getWelcomeUrl() {
		return welcomeUrl;
	}

	public Integer getHide() {
		return hide;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}
}
