/*
 * Log service for user operations whose paging, sorting and persistence operations come from the
 * generic SimplePagingAndSortingService base class. This subclass only supplies the injected log
 * DAO as its repository.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.framework.core.data.service.SimplePagingAndSortingService;
import com.valdanix.pms.dataaccess.dao.IUserOperateLogDao;
import com.valdanix.pms.dataaccess.service.IUserOperateLogService;
import com.valdanix.pms.model.UserOperateLog;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userOperateLogService")
@Transactional
public class UserOperateLogServiceImpl extends SimplePagingAndSortingService<UserOperateLog, String> implements IUserOperateLogService {

	@Resource
	private IUserOperateLogDao userOperateLogDao;

	public HibernateRepository<UserOperateLog, String> getDaoImpl() {
		return this.getUserOperateLogDao();
	}

	public IUserOperateLogDao getUserOperateLogDao() {
		return userOperateLogDao;
	}

	public void setUserOperateLogDao(IUserOperateLogDao userOperateLogDao) {
		this.userOperateLogDao = userOperateLogDao;
	}
}
