/*
 * Tells whether a resource grant belongs to a role or to a user; getKey returns the stored string
 * and getValue the label shown to users.
 */
package com.valdanix.pms.common;

/**
 * 资源授权的组合类型：授给角色还是授给用户（nodeId 分别为角色id、用户id）
 */
public enum PmsCombinationType {
    ROLE_RESOURCE("roleResource", "角色资源"),
    USER_RESOURCE("userResource", "用户资源");

    private final String key;

    private final String value;

    PmsCombinationType(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
