/*
 * Service for the data-resource type dictionary. getDaoImpl hands the inherited paging and sorting
 * base the same DAO that getByCode uses, so generic CRUD and lookups by code go through one
 * repository.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.data.repository.HibernateRepository;
import com.valdanix.framework.core.data.service.SimplePagingAndSortingService;
import com.valdanix.pms.dataaccess.dao.IPmsDataResourceTypeDao;
import com.valdanix.pms.dataaccess.service.IPmsDataResourceTypeService;
import com.valdanix.pms.model.PmsDataResourceType;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**  
 * 说明:  数据资源类型字典表
 */
@Service("pmsDataResourceTypeService")
@Transactional
public class PmsDataResourceTypeServiceImpl extends SimplePagingAndSortingService<PmsDataResourceType,String> implements IPmsDataResourceTypeService {

	@Resource
	private IPmsDataResourceTypeDao dataResourceTypeDao;
	
	public HibernateRepository<PmsDataResourceType, String> getDaoImpl() {
		return this.getDataResourceTypeDao() ;
	}
	
	public IPmsDataResourceTypeDao getDataResourceTypeDao() {
		return dataResourceTypeDao;
	}

	@Override
	public PmsDataResourceType getByCode(String code) {
		// Passes the DAO's result straight through, including whatever the DAO returns for an
		// unknown code.
		return dataResourceTypeDao.getByCode(code);
	}

	
}
