/*
 * Stand-in for the maker's common module, which is not available here.
 */
package com.valdanix.common.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

/**
 * One setting kept in the database: a value under a key within a group, for example group
 * PMS_DB_CONFIG, key XZQH_ROOT_COMMONCODE. IParameterSettingService reads it.
 */
@Entity
@Table(name = "common_parameter_setting",
        uniqueConstraints = @UniqueConstraint(columnNames = {"paramGroup", "paramKey"}))
public class ParameterSetting extends BaseModel {

    private String paramGroup;  // 参数组
    private String paramKey;    // 参数名
    private String paramValue;  // 参数值

    @Column(name = "paramGroup", nullable = false)
    public String getParamGroup() {
        return paramGroup;
    }

    public void setParamGroup(String paramGroup) {
        this.paramGroup = paramGroup;
    }

    @Column(name = "paramKey", nullable = false)
    public String getParamKey() {
        return paramKey;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    @Column(name = "paramValue")
    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }
}
