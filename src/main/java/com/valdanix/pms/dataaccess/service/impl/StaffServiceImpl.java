/*
 * Maintains staff records and the StaffDepartment links that tie a staff member to departments,
 * turning incoming StaffDTO objects into Staff entities. save and update copy the DTO's properties
 * onto a Staff. They then build one link marked default for the DTO's deptId and one link per
 * entry of deptIds, and hand the staff to the staff DAO. update first deletes every existing link
 * and renames the linked user. delete removes the user and the links before the staff. All writes
 * share the class-level transaction, so a runtime failure rolls back the whole sequence.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.framework.uuid.UUIDGenerator;
import com.valdanix.pms.dataaccess.dao.IStaffDao;
import com.valdanix.pms.dataaccess.dao.IStaffDepartmentDao;
import com.valdanix.pms.dataaccess.service.IStaffService;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.dto.StaffDTO;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.StaffDepartment;
import com.valdanix.pms.model.User;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("staffService")
@Transactional
public class StaffServiceImpl implements IStaffService {

	@Override
	public Staff save(StaffDTO staffDTO) {
		Staff staff = new Staff();
		try {
			// Copies matching properties from the DTO into the new staff; reflection errors are
			// only printed, and the save continues with whatever was copied.
			BeanUtils.copyProperties(staff, staffDTO);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		StaffDepartment defStaffDept = null;
		if (!StringUtil.isNullOrEmpty(staffDTO.getDeptId())) {
			defStaffDept = new StaffDepartment();
			defStaffDept.setId(UUIDGenerator.getUUID());
			defStaffDept.setCreateTime(new Date());
			defStaffDept.setLastChangeTime(new Date());
			defStaffDept.setBeenDefault(true);
			// "-1" selects no department: the default link is still built, but with a null
			// department, and the staff gets none.
			if (!"-1".equals(staffDTO.getDeptId())) {
				Department dept = new Department();
				dept.setId(staffDTO.getDeptId());
				staff.setDepartment(dept);
				defStaffDept.setDepartment(dept);
			} else {
				staff.setDepartment(null);
				defStaffDept.setDepartment(null);
			}
			defStaffDept.setStaff(staff);
		} else {
			staff.setDepartment(null);
		}
		if (staffDTO.getDeptIds() != null && staffDTO.getDeptIds().size() != 0) {
			List<String> deptIds = staffDTO.getDeptIds();
			for (String deptId : deptIds) {
				if (StringUtil.isNullOrEmpty(deptId)) {
					continue;
				}
				// The default link takes the place of the deptIds entry equal to deptId. For
				// example, deptId "d1" with deptIds ["d1", "d2"] yields the default link for d1
				// plus a plain link for d2; with deptIds ["d2"] it is attached after the loop.
				if (defStaffDept != null
						&& (!StringUtil.isNullOrEmpty(staffDTO.getDeptId()))
						&& deptId.equals(staffDTO.getDeptId())) {
					staff.getStaffDepartment().add(defStaffDept);
					continue;
				}
				StaffDepartment sd = new StaffDepartment();
				sd.setId(UUIDGenerator.getUUID());
				sd.setCreateTime(new Date());
				sd.setLastChangeTime(new Date());
				// A "-1" entry in deptIds gives a link with no department.
				if (!"-1".equals(deptId)) {
					Department dept = new Department();
					dept.setId(deptId);
					sd.setDepartment(dept);
				} else {
					sd.setDepartment(null);
				}
				sd.setStaff(staff);
				staff.getStaffDepartment().add(sd);
			}
		}
		if (defStaffDept != null && !staff.getStaffDepartment().contains(defStaffDept)) {
			staff.getStaffDepartment().add(defStaffDept);
		}
		// Only the staff is passed to the DAO; the new links reach it solely through the staff's
		// link collection.
		return staffDao.save(staff);
	}

	@Override
	public Staff update(StaffDTO staffDTO) {
		Staff staff = staffDao.getById(staffDTO.getId());
		try {
			BeanUtils.copyProperties(staff, staffDTO);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Every existing link row is deleted through the link DAO before any new link is built.
		List<StaffDepartment> sds = staff.getStaffDepartment();
		if (sds != null) {
			for (StaffDepartment staffDepartment : sds) {
				this.staffDepartmentDao.delete(staffDepartment);
			}
		}
		User user = staff.getUser();
		// The linked user is renamed only when the DTO carries a name, a user exists and the names
		// differ; a DTO name "new" against user name "old" triggers an update, while a null name
		// does not.
		if (!(staffDTO.getName() == null || user == null || staffDTO.getName()
				.equals(user.getName()))) {
			user.setName(staffDTO.getName());
			this.userService.update(user);
		}
		StaffDepartment defStaffDept = null;
		if (!StringUtil.isNullOrEmpty(staffDTO.getDeptId())) {
			defStaffDept = new StaffDepartment();
			defStaffDept.setId(UUIDGenerator.getUUID());
			defStaffDept.setCreateTime(new Date());
			defStaffDept.setLastChangeTime(new Date());
			defStaffDept.setBeenDefault(true);
			// As in save, "-1" selects no department.
			Department dept = null;
			if (!"-1".equals(staffDTO.getDeptId())) {
				dept = new Department();
				dept.setId(staffDTO.getDeptId());
			}
			defStaffDept.setStaff(staff);
			defStaffDept.setDepartment(dept);
			staff.setDepartment(dept);
		} else {
			staff.setDepartment(null);
		}
		List<StaffDepartment> newSds = Lists.newArrayList();
		if (staffDTO.getDeptIds() != null && staffDTO.getDeptIds().size() != 0) {
			List<String> deptIds = staffDTO.getDeptIds();
			for (String deptId : deptIds) {
				if (StringUtil.isNullOrEmpty(deptId)) {
					continue;
				}
				if (defStaffDept != null
						&& (!StringUtil.isNullOrEmpty(staffDTO.getDeptId()))
						&& deptId.equals(staffDTO.getDeptId())) {
					// Only the default link joins the staff's collection; the other new links
					// built below are kept in newSds alone and saved from there.
					staff.getStaffDepartment().add(defStaffDept);
					newSds.add(defStaffDept);
					continue;
				}
				StaffDepartment sd = new StaffDepartment();
				sd.setId(UUIDGenerator.getUUID());
				sd.setCreateTime(new Date());
				sd.setLastChangeTime(new Date());
				Department dept = null;
				if (!"-1".equals(deptId)) {
					dept = new Department();
					dept.setId(deptId);
				}
				sd.setStaff(staff);
				sd.setDepartment(dept);
				newSds.add(sd);
			}
		}
		if (defStaffDept != null && !newSds.contains(defStaffDept)) {
			staff.getStaffDepartment().add(defStaffDept);
			newSds.add(defStaffDept);
		}
		Staff s = staffDao.update(staff);
		for (StaffDepartment department : newSds) {
			this.staffDepartmentDao.save(department);
		}
		return s;
	}

	/**
	 * Saves the entity as given, without the DTO copy or any of the link handling done by save and
	 * update.
	 */
	public Staff saveOrUpdate(Staff entity) {
		return staffDao.saveOrUpdate(entity);
	}

	@Override
	public void delete(String id) {
		// Loads the staff first so the entity overload can reach its user and links.
		delete(this.staffDao.getById(id));
	}

	public void delete(Staff entity) {
		User user = entity.getUser();

		// The user goes first, through the user service.
		if (user != null) {
			this.userService.delete(user);
		}
		// The link list must be non-null here; each link row is deleted before the staff, so no
		// link still points at it.
		List<StaffDepartment> staffDepartmentList = entity
				.getStaffDepartment();
		for (StaffDepartment staffDepartment : staffDepartmentList) {
			this.staffDepartmentDao.delete(staffDepartment);
		}
		this.staffDao.delete(entity);
	}

	@Override
	@Transactional(readOnly = true)
	public Staff getById(String id) {
		return staffDao.getById(id);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Staff> getByIds(String[] ids) {
		return this.staffDao.getByIds(ids);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Staff> findAll() {
		return this.staffDao.findAll();
	}

	@Override
	@Transactional(readOnly = true)
	public List<Staff> findListByCondition(
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.staffDao.findListByCondition(filterPropertyMap, sortValueMap);
	}

	@Override
	@Transactional(readOnly = true)
	public Page<Staff> findPageByCondition(PageRequest pageRequest,
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.staffDao.findPageByCondition(pageRequest, filterPropertyMap, sortValueMap);
	}


	@Resource
	private IStaffDao staffDao = null;

	@Resource
	private IStaffDepartmentDao staffDepartmentDao = null;

	@Resource
	private IUserService userService = null;

	public IUserService getUserService() {
		return userService;
	}

	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public IStaffDepartmentDao getStaffDepartmentDao() {
		return staffDepartmentDao;
	}

	public void setStaffDepartmentDao(IStaffDepartmentDao staffDepartmentDao) {
		this.staffDepartmentDao = staffDepartmentDao;
	}

	public IStaffDao getStaffDao() {
		return staffDao;
	}

	public void setStaffDao(IStaffDao staffDao) {
		this.staffDao = staffDao;
	}

}
