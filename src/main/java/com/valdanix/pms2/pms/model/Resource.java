/*
 * JPA entity for a resource that belongs to one resource directory. The mapping annotations sit on
 * the getters, so the persistence provider reads and writes the entity through these property
 * accessors.
 */
package com.valdanix.pms2.pms.model;

import com.valdanix.framework.model.BakDeleteModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * A resource that permissions are granted on, filed under a resource group (directory).
 */
@Entity
@Table(name = "vortex_pms2_resource")
public class Resource extends BakDeleteModel {

    private String name;            // 名称
    private String code;            // 编码
    private Integer orderIndex;     // 排序号
    private ResourceDirectory directory;    // 所属资源组

    @Column(name = "name")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Column(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Column(name = "orderIndex")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Many resources can point to one directory through the directoryId column. The empty cascade
     * means saving or deleting a resource never saves or deletes its directory, so the directory
     * has to be persisted on its own.
     */
    @ManyToOne(cascade = {})
    @JoinColumn(name = "directoryId")
    public ResourceDirectory getDirectory() {
        return directory;
    }

    public void setDirectory(ResourceDirectory directory) {
        this.directory = directory;
    }
}
