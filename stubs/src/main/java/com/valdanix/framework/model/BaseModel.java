package com.valdanix.framework.model;

import com.valdanix.framework.uuid.UUIDGenerator;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.PrePersist;

/**
 * Stand-in for the maker's framework (not available): the mapped superclass of every entity,
 * with a string id. An id set by the caller is kept; a new entity without one gets a UUID when
 * it is first saved.
 */
@MappedSuperclass
public abstract class BaseModel implements SerializableObject {

    private String id;

    @Id
    @Column(name = "id", length = 64)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @PrePersist
    protected void assignId() {
        if (id == null || id.isEmpty()) {
            id = UUIDGenerator.getUUID();
        }
    }
}
