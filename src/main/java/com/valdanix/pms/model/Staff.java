package com.valdanix.pms.model;

import com.google.common.collect.Lists;
import com.valdanix.framework.model.BakDeleteModel;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;

/**
 * 员工。type is the kind of unit the staff works in (a DepartmentType key); department is the
 * default one, and staffDepartment holds every department link, the default one included.
 */
@Entity
@Table(name = "vortex_pms_staff")
public class Staff extends BakDeleteModel {

    private String code;            // 编号
    private String name;            // 姓名
    private String type;            // 员工类型，见DepartmentType
    private Integer orderIndex;     // 排序号
    private Boolean isGroupLeader;  // 是否组长
    private Department department;  // 默认所属部门
    private User user;              // 绑定的用户
    private List<StaffDepartment> staffDepartment = Lists.newArrayList(); // 员工与部门的关联

    @Column(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "type")
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Column(name = "orderIndex")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Column(name = "isGroupLeader")
    public Boolean getIsGroupLeader() {
        return isGroupLeader;
    }

    public void setIsGroupLeader(Boolean isGroupLeader) {
        this.isGroupLeader = isGroupLeader;
    }

    @ManyToOne(cascade = {})
    @JoinColumn(name = "departmentId")
    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * User.staff owns this link (mappedBy "staff").
     */
    @OneToOne(mappedBy = "staff", cascade = {})
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Saving or updating the staff saves its new links with it (StaffServiceImpl hands only the
     * staff to the DAO); deleting stays with the caller, which deletes each link itself.
     */
    @OneToMany(mappedBy = "staff", cascade = CascadeType.PERSIST)
    @Cascade(org.hibernate.annotations.CascadeType.SAVE_UPDATE)
    public List<StaffDepartment> getStaffDepartment() {
        return staffDepartment;
    }

    public void setStaffDepartment(List<StaffDepartment> staffDepartment) {
        this.staffDepartment = staffDepartment;
    }
}
