package com.valdanix.pms.dataaccess.dao;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.pms.model.CustomMainPageResource;

/**
 * 自定义门户管理DAO操作
 *
 */
public interface ICustomMainPageResourceDao extends HibernateRepository<CustomMainPageResource, String> {

}
