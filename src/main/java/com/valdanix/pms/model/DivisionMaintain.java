/*
 * Records one maintenance action on administrative divisions in vortex_pms_xzqhwh. It stores the
 * division before and after the action, the kind of action, when it happened and its business
 * code. MaintainType supplies the keys for maintainType, but that field is a plain String and
 * nothing here checks it.
 */
package com.valdanix.pms.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "vortex_pms_xzqhwh")
public class DivisionMaintain extends BaseModel {
    private AdministrativeDivision oldXzqh; //旧行政区划
    private AdministrativeDivision newXzqh; //新行政区划
    private String maintainType; //维护类型
    /**
     * Kept as free text; no date type or format is enforced here.
     */
    private String maintainTime; //维护时间
    private String maintainCode; //维护业务编号

    //维护类型
    public enum MaintainType {
        COMBINE("combine", "合并"),
        UPDATENAME("updateName", "更名"),
        UPDATEPARENT("updateParent", "更改上级"),
        SPLIT("split", "拆分"),
        IMPORT("import", "批量导入"),
        DOWNLOAD("download", "批量导出");

        private final String key;
        private final String value;

        MaintainType(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * FetchMode.JOIN loads the old division in the same SQL query through a join instead of a
     * second select. With no cascade, the division must already exist. The join column is nullable
     * by default, so either side may be absent; the same holds for newXzqh.
     */
    @ManyToOne(cascade = {})
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "oldXzqhId")
    public AdministrativeDivision getOldXzqh() {
        return oldXzqh;
    }

    public void setOldXzqh(AdministrativeDivision oldXzqh) {
        this.oldXzqh = oldXzqh;
    }

    @ManyToOne(cascade = {})
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "newXzqhId")
    public AdministrativeDivision getNewXzqh() {
        return newXzqh;
    }

    public void setNewXzqh(AdministrativeDivision newXzqh) {
        this.newXzqh = newXzqh;
    }

    @Column(name = "maintainType")
    public String getMaintainType() {
        return maintainType;
    }

    public void setMaintainType(String maintainType) {
        this.maintainType = maintainType;
    }

    @Column(name = "maintainTime")
    public String getMaintainTime() {
        return maintainTime;
    }

    public void setMaintainTime(String maintainTime) {
        this.maintainTime = maintainTime;
    }

    @Column(name = "maintainCode")
    public String getMaintainCode() {
        return maintainCode;
    }

    public void setMaintainCode(String maintainCode) {
        this.maintainCode = maintainCode;
    }
}
