/*
 * Abstract JPA root for every kind of user, holding account, contact, single sign-on, work-time
 * and status fields in table vortex_pms_user. Single-table inheritance puts all subclasses in that
 * one table, and the userType column tells them apart: SuperAdminUser rows hold "SuperAdmin" and
 * User rows hold "HwUser". Mapping annotations sit on the getters. Subclasses must supply
 * isVirtualUser and isPmsControl, which are kept out of the table.
 */
package com.valdanix.pms.model;

import com.valdanix.framework.model.BakDeleteModel;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * Title: 该类为用户实体类的父类，记录了用户的基本信息，系统外单点登录的相关设置，超级管理员信息<br/>
 * Description: 与系统无关的信息保存在该类中<br/>
 */
@Entity
@Table(name = "vortex_pms_user")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "userType", discriminatorType = DiscriminatorType.STRING)
@DiscriminatorValue(value = "BaseUser")
public abstract class BaseUser extends BakDeleteModel {

    /**
     * Values stored in status. Because status is an Integer, a null status is distinct from
     * STATUS_NORMAL and matches none of these codes.
     */
    public static final int STATUS_NORMAL = 0;// 用户状态：启用
    public static final int STATUS_LOCKED = 1;// 用户状态：禁用
    public static final int STATUS_UNVERIFIED = 2;// 用户状态：未审核

    private String userType;        // 子类的标识列类型,assign在子类设置中
    private String userName;        // 用户名（账号）
    private String password;        // 密码
    private String name;            // 用户姓名
    private String email;            // 邮箱
    private String phone;            // 手机号
    private String defalutInSystemCode;        // 用户登录时默认使用的系统编码(没有配置该系统权限可能无法登陆)
    private Boolean beenSsoLogin;// 是否登录过sso系统（Single Sign-On单点登录）
    private Date lastSsoLoginTime;// 上次登录sso系统时间
    private String ssoTokenId;// 系统外单点登录，登录sso系统的tokenId

    //子公司系统用户信息
    private Boolean isMonitor;// 标志位：夜班工长是否
    private Float everyDayTime; //每日计划工作时长
    private Float everyMonthTime; //每月计划工作时长

    private String theme;//UI主题

    private String mapType;//地图类型
    private Date lastLoginTime;//最后登录时间
    private Date lastUpdatePswTime;//最后登录密码更新时间
    /**
     * A primitive, so it starts at 0 and is never null, unlike status.
     */
    private int passwordStrength = 0;//密码强度
    private Integer status;//用户状态，见STATUS_*

    @Column(name = "userType", nullable = true, insertable = false, updatable = false)
    public String getUserType() {
        return userType;
    }

    public Boolean getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(Boolean isMonitor) {
        this.isMonitor = isMonitor;
    }

    public Float getEveryDayTime() {
        return everyDayTime;
    }

    public void setEveryDayTime(Float everyDayTime) {
        this.everyDayTime = everyDayTime;
    }

    public Float getEveryMonthTime() {
        return everyMonthTime;
    }

    public void setEveryMonthTime(Float everyMonthTime) {
        this.everyMonthTime = everyMonthTime;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    @Column(name = "userName")
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    @Column(name = "password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "defalutInSystemCode")
    public String getDefalutInSystemCode() {
        return defalutInSystemCode;
    }

    public void setDefalutInSystemCode(String defalutInSystemCode) {
        this.defalutInSystemCode = defalutInSystemCode;
    }

    @Column(name = "email")
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Column(name = "phone")
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    @Transient
    /**
     * 该方法用于获取用户是否是虚拟用户(或者说是否在第三方系统用户)<br/>
     * 例如:所有的内部系统用户isVirtualUser()=false,所有的车载系统人员，移动端的司机、收集员、主管等等则isVirtualUser()=true
     */
    public abstract boolean isVirtualUser();

    @Column(name = "beenSsoLogin")
    public Boolean getBeenSsoLogin() {
        return beenSsoLogin;
    }

    public void setBeenSsoLogin(Boolean beenSsoLogin) {
        this.beenSsoLogin = beenSsoLogin;
    }

    /**
     * TIMESTAMP keeps both the date and the time of day in the column.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "lastSsoLoginTime")
    public Date getLastSsoLoginTime() {
        return lastSsoLoginTime;
    }

    public void setLastSsoLoginTime(Date lastSsoLoginTime) {
        this.lastSsoLoginTime = lastSsoLoginTime;
    }

    @Column(name = "ssoTokenId")
    public String getSsoTokenId() {
        return ssoTokenId;
    }

    public void setSsoTokenId(String ssoTokenId) {
        this.ssoTokenId = ssoTokenId;
    }

    /**
     * @return the mapType
     */
    public String getMapType() {
        return mapType;
    }

    /**
     * @param mapType the mapType to set
     */
    public void setMapType(String mapType) {
        this.mapType = mapType;
    }

    public Date getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(Date lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public Date getLastUpdatePswTime() {
        return lastUpdatePswTime;
    }

    public void setLastUpdatePswTime(Date lastUpdatePswTime) {
        this.lastUpdatePswTime = lastUpdatePswTime;
    }

    public int getPasswordStrength() {
        return passwordStrength;
    }

    public void setPasswordStrength(int passwordStrength) {
        this.passwordStrength = passwordStrength;
    }

    /**
     * Returns null for a user whose status was never set, so check for null or use equals before
     * comparing with the STATUS_* codes; unboxing a null would throw.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Each subclass decides this for its user type: User returns true and SuperAdminUser returns
     * false.
     */
    @Transient
    /**
     * 资源对象用户分权控制(如：用户资源树权限、资源管理)，由子类实现
     */
    public abstract boolean isPmsControl();

}
