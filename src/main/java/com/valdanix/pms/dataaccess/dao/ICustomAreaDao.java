package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.pms.model.CustomArea;

/**
 * 自定义分析片区管理DAO操作
 *
 */
public interface ICustomAreaDao extends HibernateRepository<CustomArea, String> {

}
