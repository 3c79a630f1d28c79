/*
 * Names the two kinds of work unit; getKey returns the string stored as a department's setType or
 * a staff's type, getValue a display label.
 */
package com.valdanix.pms.common;

/**
 * 工作单位类型：部门、公司（即部门的setType，也是员工的type）
 */
public enum DepartmentType {
    DEPARTMENT("department", "部门"),
    COMPANY("company", "公司");

    private final String key;

    private final String value;

    DepartmentType(String key, String value) {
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
