/*
 * Maps a remembered login onto vortex_pms_remember_me. It holds the login name, the user id, the
 * stored password value and an expiry instant, all as plain columns named after their properties.
 */
package com.valdanix.pms.model;

import com.valdanix.framework.model.BaseModel;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 记住用户登录信息：the id goes into the "rememberMe" cookie; the record is honoured until
 * lostDate.
 */
@Entity
@Table(name = "vortex_pms_remember_me")
public class RememberMe extends BaseModel {

    private String name;        // 登录用户名
    private String userId;      // 用户id
    private String password;    // 用户密码（MD5）
    /**
     * Compared to the current instant, not the current day, because the column keeps the time of
     * day.
     */
    private Date lostDate;      // 失效时间

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "userId")
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Column(name = "password")
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * TIMESTAMP keeps hours, minutes and seconds, so the expiry falls at an exact moment.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "lostDate")
    public Date getLostDate() {
        return lostDate;
    }

    public void setLostDate(Date lostDate) {
        this.lostDate = lostDate;
    }
}
