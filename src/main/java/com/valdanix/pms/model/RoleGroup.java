package com.valdanix.pms.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 角色组。Groups form a tree through the plain parentId; the list page sends these entities
 * to the browser as they are, so they hold no associations.
 */
@Entity
@Table(name = "vortex_pms_role_group")
public class RoleGroup extends BaseModel {

    private String code;            // 编码
    private String name;            // 名称
    private String description;     // 描述
    private String parentId;        // 上级角色组id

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

    @Column(name = "description")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Column(name = "parentId")
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
