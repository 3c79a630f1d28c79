/*
 * Transactional service for StaffDepartment link records that forwards every operation unchanged
 * to the injected DAO. Writes run under the class-level read-write transaction and lookups under
 * read-only ones. StaffServiceImpl deletes these rows directly through the same DAO type when it
 * updates or deletes staff.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.pms.dataaccess.dao.IStaffDepartmentDao;
import com.valdanix.pms.dataaccess.service.IStaffDepartmentService;
import com.valdanix.pms.model.StaffDepartment;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("staffDepartmentService")
@Transactional
public class StaffDepartmentServiceImpl implements IStaffDepartmentService {

	@Override
	public StaffDepartment save(StaffDepartment entity) {
		return staffDepartmentDao.save(entity);
	}

	@Override
	public StaffDepartment update(StaffDepartment entity) {
		return staffDepartmentDao.update(entity);
	}

	@Override
	public StaffDepartment saveOrUpdate(StaffDepartment entity) {
		return staffDepartmentDao.saveOrUpdate(entity);
	}

	/**
	 * Deletes by id; the entity overload below instead takes an already loaded record.
	 */
	@Override
	public void delete(String id) {
		this.staffDepartmentDao.delete(id);
	}

	@Override
	public void delete(StaffDepartment entity) {
		this.staffDepartmentDao.delete(entity);
	}

	@Override
	@Transactional(readOnly = true)
	public StaffDepartment getById(String id) {
		return staffDepartmentDao.getById(id);
	}

	/**
	 * Fetches several records at once by their ids; the array goes to the DAO as given.
	 */
	@Override
	@Transactional(readOnly = true)
	public List<StaffDepartment> getByIds(String[] ids) {
		return this.staffDepartmentDao.getByIds(ids);
	}

	@Override
	@Transactional(readOnly = true)
	public List<StaffDepartment> findAll() {
		return staffDepartmentDao.findAll();
	}

	@Override
	@Transactional(readOnly = true)
	public List<StaffDepartment> findListByCondition(
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.staffDepartmentDao.findListByCondition(filterPropertyMap,
				sortValueMap);
	}

	/**
	 * Filtering, sorting and paging are applied by the DAO; null maps are passed on unchanged.
	 */
	@Override
	@Transactional(readOnly = true)
	public Page<StaffDepartment> findPageByCondition(PageRequest pageRequest,
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.staffDepartmentDao.findPageByCondition(pageRequest,
				filterPropertyMap, sortValueMap);
	}

	@Resource
	private IStaffDepartmentDao staffDepartmentDao = null;

	public IStaffDepartmentDao getStaffDepartmentDao() {
		return staffDepartmentDao;
	}

	public void setStaffDepartmentDao(IStaffDepartmentDao staffDepartmentDao) {
		this.staffDepartmentDao = staffDepartmentDao;
	}

}
