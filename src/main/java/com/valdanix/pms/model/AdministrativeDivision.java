/*
 * Maps an administrative division onto a database table and links it into a hierarchy. Each
 * division points to one parent and, separately, to a managing parent and a work zone. children is
 * the inverse view of parent and is never written through this side. Column mappings sit on the
 * getters, and the field defaults make a newly built division start valid, with serial number 1
 * and an empty child list.
 */
package com.valdanix.pms.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.collect.Lists;
import com.valdanix.common.model.WorkZone;
import com.valdanix.framework.model.BakDeleteModel;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * 行政区划。Divisions form a tree through parent; systemCode is the parent's systemCode plus three
 * digits per level, taken from the parent's childSerialNumer.
 */
@Entity
@Table(name = "vortex_pms_xzqh", uniqueConstraints = @UniqueConstraint(columnNames = "commonCode"))
public class AdministrativeDivision extends BakDeleteModel {

    private String name;                // 名称
    private String abbr;                // 简称
    /**
     * The table has a unique constraint on this column, so saving a second division with the same
     * code fails in the database.
     */
    private String commonCode;          // 数字代码（国标代码）
    private String systemCode;          // 系统编码，每级三位
    private Integer childSerialNumer = 1;   // 下一个子节点的序号
    private Integer level;              // 级别，见XzqhLevelEnum
    private Integer order;              // 排序号
    /**
     * Starts at 0, so a division built in code counts as valid unless set otherwise.
     */
    private Integer isInvalid = 0;      // 是否无效：0有效
    /**
     * Type id and name are plain columns, not an association, so nothing here keeps the name in
     * step with the type's own record.
     */
    private String customAreaTypeId;    // 所属自定义区域类型id
    private String customAreaTypeName;  // 所属自定义区域类型名称
    private AdministrativeDivision parent;          // 上级区划
    private AdministrativeDivision managedParent;   // 管理上级区划
    private WorkZone workZone;          // 作业区域
    /**
     * Starts as an empty list, so a division built in code has a non-null children list before it
     * is ever saved or loaded.
     */
    private List<AdministrativeDivision> children = Lists.newArrayList(); // 下级区划

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "abbr")
    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    @Column(name = "commonCode")
    public String getCommonCode() {
        return commonCode;
    }

    public void setCommonCode(String commonCode) {
        this.commonCode = commonCode;
    }

    @Column(name = "systemCode")
    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Column(name = "childSerialNumer")
    public Integer getChildSerialNumer() {
        return childSerialNumer;
    }

    public void setChildSerialNumer(Integer childSerialNumer) {
        this.childSerialNumer = childSerialNumer;
    }

    @Column(name = "xzqhLevel")
    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    /**
     * "order" is an SQL keyword, so the column has another name.
     */
    @Column(name = "orderNo")
    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    @Column(name = "isInvalid")
    public Integer getIsInvalid() {
        return isInvalid;
    }

    public void setIsInvalid(Integer isInvalid) {
        this.isInvalid = isInvalid;
    }

    @Column(name = "customAreaTypeId")
    public String getCustomAreaTypeId() {
        return customAreaTypeId;
    }

    public void setCustomAreaTypeId(String customAreaTypeId) {
        this.customAreaTypeId = customAreaTypeId;
    }

    @Column(name = "customAreaTypeName")
    public String getCustomAreaTypeName() {
        return customAreaTypeName;
    }

    public void setCustomAreaTypeName(String customAreaTypeName) {
        this.customAreaTypeName = customAreaTypeName;
    }

    /**
     * An empty cascade means saving or deleting a division never saves or deletes its parent, so
     * the referenced parent has to exist already; by JPA default the parent is fetched eagerly.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "parentId")
    public AdministrativeDivision getParent() {
        return parent;
    }

    public void setParent(AdministrativeDivision parent) {
        this.parent = parent;
    }

    /**
     * The managing parent is a separate foreign key from parentId, so a division can be managed by
     * a division other than its parent; as with parent, nothing cascades.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "managedParentId")
    public AdministrativeDivision getManagedParent() {
        return managedParent;
    }

    public void setManagedParent(AdministrativeDivision managedParent) {
        this.managedParent = managedParent;
    }

    /**
     * WorkZone is linked without cascade, so assigning a zone only writes workZoneId.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "workZoneId")
    public WorkZone getWorkZone() {
        return workZone;
    }

    public void setWorkZone(WorkZone workZone) {
        this.workZone = workZone;
    }

    /**
     * The parent side owns the link (mappedBy "parent"); this list is read-only here. It is left
     * out of JSON, where it would lead back to this division through each child's parent.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "parent", cascade = {})
    public List<AdministrativeDivision> getChildren() {
        return children;
    }

    public void setChildren(List<AdministrativeDivision> children) {
        this.children = children;
    }
}
