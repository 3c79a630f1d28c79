/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.bean;

/**
 * The kind of form a page is opened for; its key goes into OperateInfo.operate.
 */
public enum Operate {
	ADD("add"),
	UPDATE("update"),
	VIEW("view");

	private final String key;

	Operate(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
