/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 作业区域，an administrative division may name the one it belongs to.
 */
@Entity
@Table(name = "common_workzone")
public class WorkZone extends BaseModel {

    private String code;    // 编码
    private String name;    // 名称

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
}
