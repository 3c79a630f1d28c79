/*
 * Maps one staff-to-department link onto vortex_pms_staff_department. The two sides are
 * many-to-one references, and a flag marks the link to the default department.
 */
package com.valdanix.pms.model;

import com.valdanix.framework.model.BakOperateModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

/**
 * 员工与部门的关联，一个员工可属于多个部门，beenDefault标记默认部门。
 * Links are deleted softly by the DAO, so only rows with beenDeleted = 0 are read (queries and
 * the Staff.staffDepartment collection alike).
 */
@Entity
@Table(name = "vortex_pms_staff_department")
@Where(clause = "beenDeleted = 0")
public class StaffDepartment extends BakOperateModel {

    /**
     * This is the side Staff.staffDepartment points at through mappedBy "staff", so setting it is
     * what writes staffId; only adding the link to a staff's list writes nothing.
     */
    private Staff staff;            // 员工
    private Department department;  // 部门
    /**
     * Nothing here limits a staff to a single link with beenDefault true.
     */
    private Boolean beenDefault;    // 是否默认部门

    /**
     * No cascade: the staff and the department must already be stored before the link is saved.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "staffId")
    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }

    @ManyToOne(cascade = {})
    @JoinColumn(name = "departmentId")
    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    @Column(name = "beenDefault")
    public Boolean getBeenDefault() {
        return beenDefault;
    }

    public void setBeenDefault(Boolean beenDefault) {
        this.beenDefault = beenDefault;
    }
}
