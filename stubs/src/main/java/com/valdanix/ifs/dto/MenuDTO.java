/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a menu as the portal
 * shows it, with its sub menus (childrens, filled by NodeSystemDTO.reloadTree) and the
 * navigation controls bound to it (menuNavs).
 */
package com.valdanix.ifs.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdanix.framework.model.SerializableObject;
import com.valdanix.ifs.model.Menu;
import com.valdanix.ifs.model.MenuBindNav;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MenuDTO implements SerializableObject {

	private String id;
	private String parentId;
	private String code;
	private String name;
	private String url;
	private String target;
	private String iconHover;
	private String bigIcon;
	private String selectIcon;
	private Integer hide;
	private Integer orderIndex;
	private Integer levelIndex;
	private String hasSplit;
	private String helpUrl;
	private String description;
	private String funcBindTag;
	private String funcDefId;
	private String funcDefName;
	private String nodeSystemId;
	private String nodeSystemName;
	private String nodeSystemCode;
	private List<MenuDTO> childrens = new ArrayList<MenuDTO>();
	private List<Res_MenuNavDTO> menuNavs = new ArrayList<Res_MenuNavDTO>();

	/** Takes the menu with every navigation control bound to it. */
	public MenuDTO transfer(Menu menu) {
		copy(menu);
		for (MenuBindNav menuBindNav : menu.getMenuBindNavs()) {
			menuNavs.add(new Res_MenuNavDTO().transfer(menuBindNav));
		}
		return this;
	}

	/** Takes the menu with only the bindings whose id is in menuBindNavIds (none when it is null). */
	public MenuDTO transfer(Menu menu, Set<String> menuBindNavIds) {
		copy(menu);
		if (menuBindNavIds != null) {
			for (MenuBindNav menuBindNav : menu.getMenuBindNavs()) {
				if (menuBindNavIds.contains(menuBindNav.getId())) {
					menuNavs.add(new Res_MenuNavDTO().transfer(menuBindNav));
				}
			}
		}
		return this;
	}

	private void copy(Menu menu) {
		id = menu.getId();
		if (menu.getNodeSystem() != null) {
			nodeSystemId = menu.getNodeSystem().getId();
			nodeSystemName = menu.getNodeSystem().getName();
			nodeSystemCode = menu.getNodeSystem().getCode();
		}
		parentId = menu.getParentId() == null || menu.getParentId().isEmpty() ? nodeSystemId : menu.getParentId();
		code = menu.getCode();
		name = menu.getName();
		url = menu.getUrl();
		target = menu.getTarget();
		iconHover = menu.getIconHover();
		bigIcon = menu.getBigIcon();
		selectIcon = menu.getSelectIcon();
		hide = menu.getHide();
		orderIndex = menu.getOrderIndex();
		levelIndex = menu.getLevelIndex();
		hasSplit = menu.getHasSplit();
		helpUrl = menu.getHelpUrl();
		description = menu.getDescription();
		funcBindTag = menu.getFuncBindTag();
		if (menu.getFuncDef() != null) {
			funcDefId = menu.getFuncDef().getId();
			funcDefName = menu.getFuncDef().getName();
		}
	}

	public String getNodeType() {
		return "menu";
	}

	/** Every menu below this one, at any depth. */
	@JsonIgnore
	public List<MenuDTO> getAllChildrens() {
		List<MenuDTO> all = new ArrayList<MenuDTO>();
		for (MenuDTO child : childrens) {
			all.add(child);
			all.addAll(child.getAllChildrens());
		}
		return all;
	}

	public List<MenuDTO> getChildrens() {
		return childrens;
	}

	public List<Res_MenuNavDTO> getMenuNavs() {
		return menuNavs;
	}

	public String getId() {
		return id;
	}

	public String getParentId() {
		return parentId;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getTarget() {
		return target;
	}

	public String getIconHover() {
		return iconHover;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public String getSelectIcon() {
		return selectIcon;
	}

	public Integer getHide() {
		return hide;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public Integer getLevelIndex() {
		return levelIndex;
	}

	public String getHasSplit() {
		return hasSplit;
	}

	public String getHelpUrl() {
		return helpUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getFuncBindTag() {
		return funcBindTag;
	}

	public String getFuncDefId() {
		return funcDefId;
	}

	public String getFuncDefName() {
		return funcDefName;
	}

	public String getNodeSystemId() {
		return nodeSystemId;
	}

	public String getNodeSystemName() {
		return nodeSystemName;
	}

	public String getNodeSystemCode() {
		return nodeSystemCode;
	}
}
