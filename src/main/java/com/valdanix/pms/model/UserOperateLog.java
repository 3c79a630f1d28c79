/*
 * Audit entry for one operation performed through the system, stored in vortex_user_operate_log.
 * It captures who acted, from which menu and system, and which bean class and method handled the
 * request. It also holds the request's URL, URI, client IP and parameters, when it happened and
 * how many milliseconds it took. Each field is mapped through an annotated getter to a column of
 * the same name, and toString dumps all of them by reflection.
 */
package com.valdanix.pms.model;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.valdanix.framework.json.CustomDateTimeSerializer;
import com.valdanix.framework.model.BaseModel;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * 用户操作日志
 */
@Entity
@Table(name = "vortex_user_operate_log")
public class UserOperateLog extends BaseModel {

    private String code;// 操作日志编码
    
    private String operateUserId; //操作用户id

    private String operateUserName; //操作用户名称

    private String operateMenuId; //操作菜单id

    private String operateMenuName; //操作菜单名称

    private String currentSystemCode;//操作的系统code

    private Date operateDateTime; //操作时间

    private String operateName; //操作名称

    private String operateType; //操作类型

    /**
     * Together with the method name below, identifies the handler that served the request by class
     * name and method name.
     */
    private String operateBeanClassName; //操作类所在类名称

    private String operateBeanClassMethodName; // 操作请求的方法

    private String requestUrl; // 请求的url

    private String requestUri; // 请求的uri

    /**
     * Held as a string, so both IPv4 and IPv6 forms fit without conversion.
     */
    private String requestIp; // 请求的客户端ip

    /**
     * Request parameters flattened into one string and kept in a LOB column so long parameter
     * lists fit.
     */
    private String requestParamMap; // 请求参数

    /**
     * A primitive long, so an entry never given a duration stores 0, which cannot be told apart
     * from a request that took 0 ms.
     */
    private long requestExecuteTimes; // 请求调用执行时间 ，单位是ms
    
    @Column(name = "operateUserId")
    public String getOperateUserId() {
        return operateUserId;
    }

    public void setOperateUserId(String operateUserId) {
        this.operateUserId = operateUserId;
    }

    @Column(name = "operateUserName")
    public String getOperateUserName() {
        return operateUserName;
    }

    public void setOperateUserName(String operateUserName) {
        this.operateUserName = operateUserName;
    }

    @Column(name = "operateMenuId")
    public String getOperateMenuId() {
        return operateMenuId;
    }

    public void setOperateMenuId(String operateMenuId) {
        this.operateMenuId = operateMenuId;
    }

    @Column(name = "operateMenuName")
    public String getOperateMenuName() {
        return operateMenuName;
    }

    public void setOperateMenuName(String operateMenuName) {
        this.operateMenuName = operateMenuName;
    }

    /**
     * The serializer fixes how this date appears in JSON output, while TIMESTAMP keeps the time of
     * day in the database.
     */
    @JsonSerialize(using = CustomDateTimeSerializer.class)
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "operateDateTime")
    public Date getOperateDateTime() {
        return operateDateTime;
    }

    public void setOperateDateTime(Date operateDateTime) {
        this.operateDateTime = operateDateTime;
    }

    @Column(name = "operateName")
    public String getOperateName() {
        return operateName;
    }

    public void setOperateName(String operateName) {
        this.operateName = operateName;
    }

    @Column(name = "operateType")
    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    @Column(name = "operateBeanClassName")
    public String getOperateBeanClassName() {
        return operateBeanClassName;
    }

    public void setOperateBeanClassName(String operateBeanClassName) {
        this.operateBeanClassName = operateBeanClassName;
    }

    @Column(name = "operateBeanClassMethodName")
    public String getOperateBeanClassMethodName() {
        return operateBeanClassMethodName;
    }

    public void setOperateBeanClassMethodName(String operateBeanClassMethodName) {
        this.operateBeanClassMethodName = operateBeanClassMethodName;
    }

    @Column(name = "requestUrl")
    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Column(name = "requestUri")
    public String getRequestUri() {
        return requestUri;
    }

    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    @Column(name = "requestIp")
    public String getRequestIp() {
        return requestIp;
    }

    public void setRequestIp(String requestIp) {
        this.requestIp = requestIp;
    }

    /**
     * columnDefinition is copied verbatim into generated DDL, so schema generation needs a
     * database that accepts the CLOB type name.
     */
    @Lob
    @Column(name = "requestParamMap", columnDefinition = "CLOB")
    public String getRequestParamMap() {
        return requestParamMap;
    }

    public void setRequestParamMap(String requestParamMap) {
        this.requestParamMap = requestParamMap;
    }

    @Column(name = "requestExecuteTimes")
    public long getRequestExecuteTimes() {
        return requestExecuteTimes;
    }

    public void setRequestExecuteTimes(long requestExecuteTimes) {
        this.requestExecuteTimes = requestExecuteTimes;
    }
    @Column(name = "currentSystemCode")
    public String getCurrentSystemCode() {
        return currentSystemCode;
    }

    public void setCurrentSystemCode(String currentSystemCode) {
        this.currentSystemCode = currentSystemCode;
    }

    @Column(name = "code")
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

	/**
	 * Prints every field through reflection, including the full requestParamMap text.
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}

}
