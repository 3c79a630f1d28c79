/*
 * Maps one custom area type onto table vortex_pms_custom_area_type, with each property's column
 * named on its getter, so renaming a getter also renames the persistent property. The class holds
 * only values and no associations.
 */
package com.valdanix.pms.model;

import com.valdanix.framework.model.BakOperateModel;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 自定义区域类型。CustomArea rows bind a type to administrative divisions; a division also keeps
 * the id and name of its type as plain values.
 */
@Entity
@Table(name = "vortex_pms_custom_area_type")
public class CustomAreaType extends BakOperateModel {

    private String code;            // 编码
    private String name;            // 名称
    private Integer orderIndex;     // 排序号
    /**
     * A Boolean that may be null as well as true or false, so callers cannot take null to mean
     * disabled.
     */
    private Boolean beenEnable;     // 是否启用
    /**
     * Nothing in this class keeps enableTime in step with beenEnable; whoever switches the type on
     * sets both.
     */
    private Date enableTime;        // 启用时间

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

    @Column(name = "f_order_index")
    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    @Column(name = "f_been_enable")
    public Boolean getBeenEnable() {
        return beenEnable;
    }

    public void setBeenEnable(Boolean beenEnable) {
        this.beenEnable = beenEnable;
    }

    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "f_enable_time")
    public Date getEnableTime() {
        return enableTime;
    }

    public void setEnableTime(Date enableTime) {
        this.enableTime = enableTime;
    }
}
