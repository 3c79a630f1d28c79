package com.valdanix.pms2.pms.model;

import com.valdanix.framework.model.BakDeleteModel;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * A group of resources; groups form a tree through parent. A group without parent is a top group.
 */
@Entity
@Table(name = "vortex_pms2_resource_directory")
public class ResourceDirectory extends BakDeleteModel {

    private String name;            // 名称
    private Integer orderIndex;     // 排序号
    private ResourceDirectory parent;   // 上级资源组
    private List<ResourceDirectory> children = new ArrayList<ResourceDirectory>();   // 下级资源组

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "orderIndex")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Loaded with the group, so the chain of parents can be walked after the session is closed.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "parentId")
    public ResourceDirectory getParent() {
        return parent;
    }

    public void setParent(ResourceDirectory parent) {
        this.parent = parent;
    }

    @OneToMany(mappedBy = "parent", cascade = {})
    public List<ResourceDirectory> getChildren() {
        return children;
    }

    public void setChildren(List<ResourceDirectory> children) {
        this.children = children;
    }
}
