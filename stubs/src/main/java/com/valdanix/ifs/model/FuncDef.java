/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a function
 * definition, the page that a menu or a navigation entry opens.
 */
package com.valdanix.ifs.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "ifs_func_def")
public class FuncDef extends BaseModel {

	private String code;
	private String name;
	private String url;
	private String description;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
