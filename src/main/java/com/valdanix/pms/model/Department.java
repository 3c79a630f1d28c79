/*
 * Maps a department or company row onto vortex_pms_department. Scalar columns come from the
 * getters. The parent is kept as a plain id rather than an association, so no foreign key ties the
 * tree together. The division and the categories are associations that are only linked, never
 * cascaded. isCompany derives the department-or-company choice from setType and is not stored.
 */
package com.valdanix.pms.model;

import com.google.common.collect.Sets;
import com.valdanix.common.model.DepartmentCategory;
import com.valdanix.framework.model.BakDeleteModel;
import com.valdanix.pms.common.DepartmentType;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 部门（setType为department）或公司（setType为company）。Departments form a tree through the
 * plain parentId ("-1" at the top); systemCode is the parent's systemCode plus three digits per
 * level. DepartmentServiceImpl reads this table and its columns over plain SQL.
 */
@Entity
@Table(name = "vortex_pms_department")
public class Department extends BakDeleteModel {

    private String code;            // 编码
    private String name;            // 名称
    private String address;         // 地址
    private Integer orderIndex;     // 排序号
    private String systemCode;      // 系统编码，每级三位
    private String treePath;        // 树路径
    /**
     * A new department starts at 1, so its first child gets serial 1, which is "001" under the
     * three-digits-per-level rule (parent "002" gives child "002001"). Nothing in this class
     * advances the counter after a child is made.
     */
    private Integer childSerialNumer = 1;   // 下一个子部门的序号
    /**
     * A plain string, not an association, so deleting a parent leaves its children's parentId
     * pointing at the old id.
     */
    private String parentId;        // 上级部门id，顶级为-1
    private String setType;         // 类型，见DepartmentType
    private AdministrativeDivision division;    // 所在行政区划
    /**
     * Starts as an empty set, so a new department reports no categories rather than null unless
     * setCategories(null) is called.
     */
    private Set<DepartmentCategory> categories = Sets.newHashSet(); // 单位分类

    /**
     * Column names here are the bare property names (no f_ prefix), and they are what the plain
     * SQL reads, so renaming one means changing that SQL as well.
     */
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

    @Column(name = "address")
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Column(name = "orderIndex")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Column(name = "systemCode")
    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Column(name = "treePath")
    public String getTreePath() {
        return treePath;
    }

    public void setTreePath(String treePath) {
        this.treePath = treePath;
    }

    @Column(name = "childSerialNumer")
    public Integer getChildSerialNumer() {
        return childSerialNumer;
    }

    public void setChildSerialNumer(Integer childSerialNumer) {
        this.childSerialNumer = childSerialNumer;
    }

    @Column(name = "parentId")
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Column(name = "setType")
    public String getSetType() {
        return setType;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    /**
     * No cascade, so the division must already be stored; saving a department writes only
     * divisionId.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "divisionId")
    public AdministrativeDivision getDivision() {
        return division;
    }

    public void setDivision(AdministrativeDivision division) {
        this.division = division;
    }

    /**
     * The department owns the link rows in common_ref_depart_cate; the categories themselves are
     * never saved or deleted from here.
     */
    @ManyToMany(cascade = {})
    @JoinTable(name = "common_ref_depart_cate",
            joinColumns = @JoinColumn(name = "departmentId"),
            inverseJoinColumns = @JoinColumn(name = "categoryId"))
    public Set<DepartmentCategory> getCategories() {
        return categories;
    }

    public void setCategories(Set<DepartmentCategory> categories) {
        this.categories = categories;
    }

    @Transient
    public boolean isCompany() {
        return DepartmentType.COMPANY.getKey().equals(setType);
    }
}
