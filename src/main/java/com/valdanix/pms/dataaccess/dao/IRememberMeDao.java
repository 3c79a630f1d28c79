package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.orm.IGenericDAO;
import com.valdanix.pms.model.RememberMe;

/**
 * 记住登录信息
 */
public interface IRememberMeDao extends IGenericDAO<RememberMe, String> {

}
