package com.valdanix.pms.model;

import com.google.common.collect.Sets;
import com.valdanix.framework.model.BaseModel;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 角色。The role owns its link to users: User.roles is the inverse side (mappedBy "users"), so
 * changing a role's users and updating the role is what writes the join table.
 */
@Entity
@Table(name = "vortex_pms_role")
public class Role extends BaseModel {

    private String code;            // 编码
    private String name;            // 名称
    private String description;     // 描述
    private RoleGroup roleGroup;    // 所属角色组
    private Set<User> users = Sets.newHashSet();    // 拥有该角色的用户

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

    @ManyToOne(cascade = {})
    @JoinColumn(name = "roleGroupId")
    public RoleGroup getRoleGroup() {
        return roleGroup;
    }

    public void setRoleGroup(RoleGroup roleGroup) {
        this.roleGroup = roleGroup;
    }

    /**
     * No cascade: users are only linked and unlinked here, never saved or deleted.
     */
    @ManyToMany(cascade = {}, fetch = FetchType.LAZY)
    @JoinTable(name = "vortex_pms_role_user",
            joinColumns = @JoinColumn(name = "roleId"),
            inverseJoinColumns = @JoinColumn(name = "userId"))
    public Set<User> getUsers() {
        return users;
    }

    public void setUsers(Set<User> users) {
        this.users = users;
    }
}
