package com.valdanix.framework.model;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Stand-in for the maker's framework (not available): an entity that is deleted softly, by
 * setting beenDeleted to 1 and recording deletedTime.
 */
@MappedSuperclass
public abstract class BakDeleteModel extends BaseModel {

    private Integer beenDeleted = 0;
    private Date deletedTime;

    @Column(name = "beenDeleted")
    public Integer getBeenDeleted() {
        return beenDeleted;
    }

    public void setBeenDeleted(Integer beenDeleted) {
        this.beenDeleted = beenDeleted;
    }

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "deletedTime")
    public Date getDeletedTime() {
        return deletedTime;
    }

    public void setDeletedTime(Date deletedTime) {
        this.deletedTime = deletedTime;
    }
}
