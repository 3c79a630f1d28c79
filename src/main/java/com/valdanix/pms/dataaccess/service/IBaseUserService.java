/*
 * Declares lookups of a BaseUser by credentials, id or user name, an update, and reading the
 * user's map type.
 */
package com.valdanix.pms.dataaccess.service;

import com.valdanix.pms.model.BaseUser;

public interface IBaseUserService {

    BaseUser checkUser(String userName, String password);

    BaseUser getUserInfoById(String id);

    public BaseUser getUserInfoByUserName(String userName);
    
    BaseUser updateUser(BaseUser entity);
    
    public String getMapTypeByUserId(String id);
}
