/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a node system, the
 * top of the navigation that menus belong to.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_node_system")
public class NodeSystem extends BaseModel {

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
	/** 1 hides the system, 0 shows it. */
	private Integer hide = 0;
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

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getSystemImg() {
		return systemImg;
	}

	public void setSystemImg(String systemImg) {
		this.systemImg = systemImg;
	}

	public String getNavImg() {
		return navImg;
	}

	public void setNavImg(String navImg) {
		this.navImg = navImg;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Integer getTitleOffset() {
		return titleOffset;
	}

	public void setTitleOffset(Integer titleOffset) {
		this.titleOffset = titleOffset;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMenuLayout() {
		return menuLayout;
	}

	public void setMenuLayout(String menuLayout) {
		this.menuLayout = menuLayout;
	}

	public String getWelcomeUrl() {
		return welcomeUrl;
	}

	public void setWelcomeUrl(String welcomeUrl) {
		this.welcomeUrl = welcomeUrl;
	}

	public Integer getHide() {
		return hide;
	}

	public void setHide(Integer hide) {
		this.hide = hide;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}
}
