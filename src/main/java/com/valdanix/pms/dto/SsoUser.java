/*
 * Holds the values for a single sign-on exchange: the user's credentials, the login URL, the
 * issued token id, and the outcome of the operation as a flag plus message. Accessors only, with
 * no logic.
 */
package com.valdanix.pms.dto;

import com.valdanix.framework.model.SerializableObject;

public class SsoUser implements SerializableObject {

    private String userName;
    private String password;
    private String ssoLoginUrl;
    private String ssoTokenId;

    /**
     * Boolean wrapper, so it stays null until a result is set, which is distinct from false.
     */
    private Boolean operateSuccess;
    private String operateMsg;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSsoTokenId() {
        return ssoTokenId;
    }

    public void setSsoTokenId(String ssoTokenId) {
        this.ssoTokenId = ssoTokenId;
    }

    public Boolean getOperateSuccess() {
        return operateSuccess;
    }

    public void setOperateSuccess(Boolean operateSuccess) {
        this.operateSuccess = operateSuccess;
    }

    public String getOperateMsg() {
        return operateMsg;
    }

    public void setOperateMsg(String operateMsg) {
        this.operateMsg = operateMsg;
    }

    public String getSsoLoginUrl() {
        return ssoLoginUrl;
    }

    public void setSsoLoginUrl(String ssoLoginUrl) {
        this.ssoLoginUrl = ssoLoginUrl;
    }

}
