/*
 * Enum of the resource kinds, each pairing a lower-camel key string with a Chinese display label;
 * both are set once at construction and are only read back through getKey and getValue.
 */
package com.valdanix.pms.common;

public enum PmsResourceType {
    NODESYSTEM("nodeSystem", "系统"), 
    MENU("menu", "菜单"), 
    /**
     * 菜单上的资源
     */
    MENUNAV("menuNav", "菜单导航器"),
    /**
     * 导航控件
     */
    NAVCONTROL("navControl", "导航控件"),
    NAVIGATION("navigation", "导航"),
    /**
     * 控件上注册的内容
     */
    CONTROLREGISTER("controlRegister", "控件注册"),
    /**
     * 控件上实现的功能
     */
    CONTROLFUNC("controlFunc", "控件功能");

    private final String key;

    private final String value;

    PmsResourceType(String key, String value) {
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
