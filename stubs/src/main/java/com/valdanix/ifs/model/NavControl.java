/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a navigation
 * control, shown as a tree or as a list of navigation entries.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_nav_control")
public class NavControl extends BaseModel {

	/** The kinds of navigation control; the key is what navControlType holds. */
	public enum NavControlTypeEnum {
		TREENAV("treeNav"), LISTNAV("listNav");

		private final String key;

		NavControlTypeEnum(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	private String name;
	/** A key of NavControlTypeEnum. */
	private String navControlType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNavControlType() {
		return navControlType;
	}

	public void setNavControlType(String navControlType) {
		this.navControlType = navControlType;
	}
}
