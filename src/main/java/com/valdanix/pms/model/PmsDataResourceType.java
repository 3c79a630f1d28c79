/*
 * Maps a data resource type onto vortex_pms_data_res_type and links types into a tree. The parent
 * is a many-to-one on f_parentId, and children is its inverse list read from the same column. No
 * cascade runs in either direction, so each type is saved on its own.
 */
package com.valdanix.pms.model;

import com.google.common.collect.Lists;
import com.valdanix.framework.model.BaseModel;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 数据资源类型，以code（见PmsDataResourceTypeEnum）与PmsDataResource.typeCode关联。Types form a
 * tree through parent; a type without a parent hangs under the tree's root.
 */
@Entity
@Table(name = "vortex_pms_data_res_type")
public class PmsDataResourceType extends BaseModel {

    private String code;            // 编码
    private String name;            // 名称
    private Integer orderIndex;     // 排序号
    /**
     * Boxed, so a row can hold null here as well as true or false.
     */
    private Boolean isOpen;         // 是否开启
    private PmsDataResourceType parent;     // 上级类型
    /**
     * Starts as an empty list, so a new type with no children iterates as empty instead of failing
     * on null.
     */
    private List<PmsDataResourceType> children = Lists.newArrayList(); // 下级类型

    @Column(name = "f_code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "f_name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "f_orderIndex")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Column(name = "f_isOpen")
    public Boolean getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(Boolean isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * No cascade: the parent must already be stored, and setting it is what writes f_parentId.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "f_parentId")
    public PmsDataResourceType getParent() {
        return parent;
    }

    public void setParent(PmsDataResourceType parent) {
        this.parent = parent;
    }

    /**
     * The child side owns the link (mappedBy "parent").
     */
    @OneToMany(mappedBy = "parent", cascade = {})
    public List<PmsDataResourceType> getChildren() {
        return children;
    }

    /**
     * Replacing or editing this list changes no rows by itself; only each child's parent decides
     * the link.
     */
    public void setChildren(List<PmsDataResourceType> children) {
        this.children = children;
    }
}
