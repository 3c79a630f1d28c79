/*
 * Declares basic-user lookups: a login check by user name and password, and fetches by id or by
 * user name.
 */
package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.pms.model.BaseUser;

/**
 * 用户basic信息DAO操作
 */
public interface IBaseUserDao extends IGenericDAO<BaseUser, String> {

	BaseUser checkUser(String userName, String password);

	BaseUser getUserInfoById(String id);

	BaseUser getUserInfoByUserName(String userName);
}
