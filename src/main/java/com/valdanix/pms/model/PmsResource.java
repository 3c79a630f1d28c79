package com.valdanix.pms.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 资源分配：one system, menu, menu navigation, navigation control, navigation or control function
 * granted to a node, which is a role or a user depending on combinationType (a
 * PmsCombinationType key). resourceType is a PmsResourceType key and tells which of the id
 * columns are set.
 */
@Entity
@Table(name = "vortex_pms_res")
public class PmsResource extends BaseModel {

    private String nodeId;          // 角色id或用户id
    private String combinationType; // 组合类型，见PmsCombinationType
    private String systemCode;      // 系统编码
    private String resourceType;    // 资源类型，见PmsResourceType
    private String menuId;          // 菜单id
    private String menuNavId;       // 二级菜单（菜单导航器）id
    private String navControlId;    // 导航控件id
    private String navId;           // 导航id
    private String controlFuncId;   // 控件功能id

    @Column(name = "nodeId")
    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    @Column(name = "combinationType")
    public String getCombinationType() {
        return combinationType;
    }

    public void setCombinationType(String combinationType) {
        this.combinationType = combinationType;
    }

    @Column(name = "systemCode")
    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Column(name = "resourceType")
    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    @Column(name = "menuId")
    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    @Column(name = "menuNavId")
    public String getMenuNavId() {
        return menuNavId;
    }

    public void setMenuNavId(String menuNavId) {
        this.menuNavId = menuNavId;
    }

    @Column(name = "navControlId")
    public String getNavControlId() {
        return navControlId;
    }

    public void setNavControlId(String navControlId) {
        this.navControlId = navControlId;
    }

    @Column(name = "navId")
    public String getNavId() {
        return navId;
    }

    public void setNavId(String navId) {
        this.navId = navId;
    }

    @Column(name = "controlFuncId")
    public String getControlFuncId() {
        return controlFuncId;
    }

    public void setControlFuncId(String controlFuncId) {
        this.controlFuncId = controlFuncId;
    }
}
