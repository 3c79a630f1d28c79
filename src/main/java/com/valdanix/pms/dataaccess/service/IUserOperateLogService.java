package com.valdanix.pms.dataaccess.service;

import com.valdanix.framework.core.data.service.PagingAndSortingService;
import com.valdanix.pms.model.UserOperateLog;

/**
 * 功能: 人员操作日志
 */
public interface IUserOperateLogService extends PagingAndSortingService<UserOperateLog, String> {

}
