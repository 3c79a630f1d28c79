/*
 * Persists a custom area in vortex_pms_custom_area, tying one CustomAreaType and one
 * AdministrativeDivision to a validity flag.
 */
package com.valdanix.pms.model;

import com.valdanix.framework.model.BakOperateModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.builder.ToStringBuilder;

@Entity
@Table(name = "vortex_pms_custom_area")
public class CustomArea extends BakOperateModel {

    private CustomAreaType customAreaType; //区域类型
    private AdministrativeDivision xzqh; //行政区划
    private Boolean beenVaild; //是否有效

    /**
     * Loaded lazily through f_custom_area_type_id with no cascade, so the type must already be
     * persisted, and saving or deleting an area leaves it untouched. The same holds for xzqh
     * below.
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = {})
    @JoinColumn(name = "f_custom_area_type_id")
    public CustomAreaType getCustomAreaType() {
        return customAreaType;
    }

    public void setCustomAreaType(CustomAreaType customAreaType) {
        this.customAreaType = customAreaType;
    }

    @ManyToOne(fetch = FetchType.LAZY, cascade = {})
    @JoinColumn(name = "f_xzqh_id")
    public AdministrativeDivision getXzqh() {
        return xzqh;
    }

    public void setXzqh(AdministrativeDivision xzqh) {
        this.xzqh = xzqh;
    }

    @Column(name = "f_been_vaild")
    public Boolean getBeenVaild() {
        return beenVaild;
    }

    public void setBeenVaild(Boolean beenVaild) {
        this.beenVaild = beenVaild;
    }

    /**
     * Reflection lists every non-static, non-transient field, including those inherited from
     * BakOperateModel.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
