/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.bean;

import java.util.Map;

/**
 * Where a form returns when it is done: the title and address of the list page, with any
 * parameters to pass back to it.
 */
public class OperateCallbackInfo {

	private String title;

	private String url;

	private Map<String, Object> params;

	public OperateCallbackInfo(String title, String url, Map<String, Object> params) {
		this.title = title;
		this.url = url;
		this.params = params;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, Object> getParams() {
		return params;
	}

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}
}
