/*
 * Ranks administrative-division levels by an Integer key that runs from 2 for province to 7 for
 * natural village, one step per level down; no constant uses 1.
 */
package com.valdanix.pms.enums;

public enum XzqhLevelEnum {
    LEVEL_PROVINCE(2, "省"),
    LEVEL_CITY(3, "市"),
    LEVEL_DISTRICT(4, "区/县"),
    LEVEL_VILLAGE(5, "乡镇/街道"),
    LEVEL_RUSTIC(6, "行政村/居委会"),
    LEVEL_NATURAL(7, "自然村");

    private final Integer key;
    private final String value;

    XzqhLevelEnum(Integer key, String value) {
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
