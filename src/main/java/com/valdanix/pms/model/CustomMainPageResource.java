package com.valdanix.pms.model;

import com.valdanix.framework.model.BakOperateModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 用户自定义主页菜单：a menu (menuId, in the system systemCode) that a user put on the main page,
 * with its own display name, memo and place.
 */
@Entity
@Table(name = "vortex_pms_custom_main_page_res")
public class CustomMainPageResource extends BakOperateModel {

    private String userId;          // 用户id
    private String menuId;          // 菜单id
    private String systemCode;      // 系统编码
    /**
     * The name keeps its spelling, as the callers use it.
     */
    private String dispayName;      // 显示名称
    private String memo;            // 备注
    private Integer orderIndex;     // 排序号

    @Column(name = "f_user_id")
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Column(name = "f_menu_id")
    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    @Column(name = "f_system_code")
    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Column(name = "f_dispay_name")
    public String getDispayName() {
        return dispayName;
    }

    public void setDispayName(String dispayName) {
        this.dispayName = dispayName;
    }

    @Column(name = "f_memo")
    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    @Column(name = "f_order_index")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
