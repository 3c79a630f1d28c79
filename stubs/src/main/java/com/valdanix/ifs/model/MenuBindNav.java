/*
 * Stand-in for the maker's navigation module (ifs), which is not available: the binding of a
 * navigation control to a menu (a "menu nav"), shown under the menu as showNavName.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_menu_bind_nav")
public class MenuBindNav extends BaseModel {

	private Menu menu;
	private NavControl navControl;
	private String showNavName;
	private Integer orderIndex;

	@ManyToOne
	@JoinColumn(name = "menuId")
	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	@ManyToOne
	@JoinColumn(name = "navControlId")
	public NavControl getNavControl() {
		return navControl;
	}

	public void setNavControl(NavControl navControl) {
		this.navControl = navControl;
	}

	public String getShowNavName() {
		return showNavName;
	}

	public void setShowNavName(String showNavName) {
		this.showNavName = showNavName;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}
}
