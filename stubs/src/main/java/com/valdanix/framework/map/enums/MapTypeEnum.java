/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.map.enums;

/**
 * The map a user works with; the key is what is stored on the user.
 */
public enum MapTypeEnum {
	BAIDU("baidu");

	private final String key;

	MapTypeEnum(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
