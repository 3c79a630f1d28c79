package com.valdanix.pms.model;

import com.valdanix.framework.model.BaseModel;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

/**
 * 数据维资源分配：the data resources of one type (typeId/typeCode) granted to a node, which is a
 * role or a user depending on combinationType; resIds holds the granted ids, comma-separated.
 * The entity is sent to the browser as it is, so it holds no associations.
 */
@Entity
@Table(name = "vortex_pms_data_res")
public class PmsDataResource extends BaseModel {

    private String nodeId;          // 角色id或用户id
    private String combinationType; // 组合类型，见PmsCombinationType
    private String systemCode;      // 系统编码
    private String typeId;          // 数据资源类型id
    private String typeCode;        // 数据资源类型编码
    private String resIds;          // 资源id，逗号分隔

    @Column(name = "f_nodeId")
    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    @Column(name = "f_combinationType")
    public String getCombinationType() {
        return combinationType;
    }

    public void setCombinationType(String combinationType) {
        this.combinationType = combinationType;
    }

    @Column(name = "f_systemCode")
    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @Column(name = "f_typeId")
    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    @Column(name = "f_typeCode")
    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    @Lob
    @Column(name = "f_resIds")
    public String getResIds() {
        return resIds;
    }

    public void setResIds(String resIds) {
        this.resIds = resIds;
    }
}
