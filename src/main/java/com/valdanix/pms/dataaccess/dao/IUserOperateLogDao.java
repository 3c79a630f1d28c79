package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.pms.model.UserOperateLog;

/**
 * 用户操作日志DAO操作
 */
public interface IUserOperateLogDao extends HibernateRepository<UserOperateLog, String> {

}
