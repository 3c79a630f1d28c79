/*
 * JPA entity that joins one user to one resource, with a rule string stored as a large object. Its
 * mappings sit on the getters, so the entity is accessed through its properties.
 */
package com.valdanix.pms2.pms.model;

import com.valdanix.framework.model.BaseModel;
import com.valdanix.pms.model.User;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * What a user may see of a resource: rule holds a Filters tree as JSON (see Filters.fromUserPermissions).
 */
@Entity
@Table(name = "vortex_pms2_user_permission")
public class UserPermission extends BaseModel {

    private User user;              // 用户
    private Resource resource;      // 资源
    private String rule;            // 规则(Filters的JSON)

    /**
     * Both associations are lazy, so user and resource may be proxies that only load inside an
     * open session. The empty cascade leaves them untouched when a permission is saved or removed.
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = {})
    @JoinColumn(name = "userId")
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @ManyToOne(fetch = FetchType.LAZY, cascade = {})
    @JoinColumn(name = "resourceId")
    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Lob
    @Column(name = "rule")
    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
