/*
 * Lists the two management ranges, each with an Integer key, 1 or 2, as stored on the user, and a
 * display label.
 */
package com.valdanix.pms.enums;

/**
 * 用户的管理范围（User.manageRange）；指定行政区域时，所选区域id存于User.manageRangeIds
 */
public enum ManageRangeEnum {
    ALL(1, "全部"),
    XZQH(2, "指定行政区域");

    private final Integer key;
    private final String value;

    ManageRangeEnum(Integer key, String value) {
        this.key = key;
        this.value = value;
    }

    public Integer getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
