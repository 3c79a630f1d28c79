/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 单位分类。Departments reach their categories through the link table common_ref_depart_cate
 * (departmentId, categoryId), which Department owns.
 */
@Entity
@Table(name = "common_departcategory")
public class DepartmentCategory extends BaseModel {

    private String code;            // 编码
    private String name;            // 名称
    private Integer orderIndex;     // 排序号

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

    @Column(name = "orderIndex")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }
}
