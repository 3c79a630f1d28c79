/*
 * Internal-system user stored in the shared vortex_pms_user table under userType "HwUser". It
 * links at most one Staff and a set of Roles, and records scheduling, push-message and
 * managed-area settings. It reports itself as non-virtual and under resource permission control.
 */
package com.valdanix.pms.model;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Title: 用户的实体类<br/>
 * Description: 内部系统的用户，或要登录、能操作本系统的用户<br/>
 */
@Entity
@DiscriminatorValue(value = "HwUser")
public class User extends BaseUser {

    private Staff staff;        // 对应的员工

    /**
     * A plain id string, not a foreign key, so nothing keeps it pointing at an existing staff row.
     */
    private String lastStaffId; //上一次相关联的员工
    // 关联的角色。
    private Set<Role> roles = Sets.newHashSet();

    private String scheduleNumber;//排班编号
    private String mobilePushMsgId;//移动端用来接收消息的多推编号
    private Integer manageRange;//管理范围
    //管理范围为指定管理的行政区域
    private String manageRangeIds;//管理范围id,多个中间用逗号连接
    private Integer videoStatus=0;


    @Column(name = "lastStaffId")
    public String getLastStaffId() {
        return lastStaffId;
    }

    public void setLastStaffId(String lastStaffId) {
        this.lastStaffId = lastStaffId;
    }

    /**
     * No cascade, so the Staff must be saved on its own. staffId may be null for a user without a
     * staff record.
     */
    @OneToOne(cascade = {})
    @JoinColumn(name = "staffId", nullable = true)
    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    /**
     * mappedBy makes Role the owning side. A change reaches the join table only when the user is
     * also added to or removed from the role's users collection.
     */
    @ManyToMany(cascade = {}, fetch = FetchType.LAZY, mappedBy = "users")
    public Set<Role> getRoles() {
        return roles;
    }

    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }

    @Column(name = "scheduleNumber")
    public String getScheduleNumber() {
        return scheduleNumber;
    }

    public void setScheduleNumber(String scheduleNumber) {
        this.scheduleNumber = scheduleNumber;
    }

    @Override
    @Transient
    public boolean isVirtualUser() {
        return false;
    }

    @Override
    @Transient
    public boolean isPmsControl() {
        return true;
    }

    @Column(name = "mobilePushMsgId")
    public String getMobilePushMsgId() {
        return mobilePushMsgId;
    }

    public void setMobilePushMsgId(String mobilePushMsgId) {
        this.mobilePushMsgId = mobilePushMsgId;
    }

    public Integer getManageRange() {
        return manageRange;
    }

    public void setManageRange(Integer manageRange) {
        this.manageRange = manageRange;
    }

    @Lob
    public String getManageRangeIds() {
        return manageRangeIds;
    }

    public void setManageRangeIds(String manageRangeIds) {
        this.manageRangeIds = manageRangeIds;
    }

    public Integer getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(Integer videoStatus) {
        this.videoStatus = videoStatus;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
