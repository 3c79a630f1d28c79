/*
 * Transactional user service that forwards saves, lookups, queries and credential checks to the
 * injected user DAO, with all reads run in read-only transactions. Deletion is the one place with
 * its own logic: it unhooks the user from its roles and its staff record before the DAO removes
 * it. StaffServiceImpl calls this deletion when it deletes staff.
 */
package com.valdanix.pms.dataaccess.service.impl;

import com.valdanix.framework.core.orm.Page;
import com.valdanix.framework.core.orm.PageRequest;
import com.valdanix.framework.core.orm.SearchFilter;
import com.valdanix.pms.dataaccess.dao.IUserDao;
import com.valdanix.pms.dataaccess.service.IUserService;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.RememberMe;
import com.valdanix.pms.model.Role;
import com.valdanix.pms.model.User;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("userService")
@Transactional
public class UserServiceImpl implements IUserService {

	@Override
	public User save(User entity) {
		return userDao.save(entity);
	}

	@Override
	public User update(User entity) {
		return userDao.update(entity);
	}

	@Override
	public User saveOrUpdate(User entity) {
		return userDao.saveOrUpdate(entity);
	}

	@Override
	public void delete(String id) {
		// The id must match an existing user; the loaded entity is passed to the overload below.
		User user = userDao.getById(id);
		delete(user);
	}

	@Override
	public void delete(User entity) {
		// detach the user from its roles and staff before deleting
		Set<Role> roles = entity.getRoles();
		// Removes the user from each role's own user set, so no role still holds the deleted user.
		if (roles != null) {
			for (Role role : roles) {
				role.getUsers().remove(entity);
			}
		}
		if (entity.getStaff() != null) {
			// The former staff id is kept on the user as lastStaffId before the staff link is
			// cleared.
			entity.setLastStaffId(entity.getStaff().getId());
			entity.setStaff(null);
		}
		userDao.delete(entity);
	}

	@Override
	@Transactional(readOnly = true)
	public User getById(String id) {
		return userDao.getById(id);
	}

	@Override
	@Transactional(readOnly = true)
	public List<User> getByIds(String[] ids) {
		return this.userDao.getByIds(ids);
	}

	@Override
	@Transactional(readOnly = true)
	public List<User> findAll() {
		return this.userDao.findAll();
	}

	@Override
	@Transactional(readOnly = true)
	public List<User> findListByCondition(Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.userDao.findListByCondition(filterPropertyMap, sortValueMap);
	}

	@Override
	@Transactional(readOnly = true)
	public List<User> findListByFilter(Collection<SearchFilter> searchFilter,
			Map<String, String> sortValueMap) {
		// SearchFilter objects go to the DAO's findListByCondition overload, not to a DAO method
		// of the same name as this one.
		return this.userDao.findListByCondition(searchFilter, sortValueMap);
	}

	@Override
	@Transactional(readOnly = true)
	public Page<User> findPageByCondition(PageRequest pageRequest,
			Map<String, Object> filterPropertyMap,
			Map<String, String> sortValueMap) {
		return this.userDao.findPageByCondition(pageRequest, filterPropertyMap,
				sortValueMap);
	}

	@Override
	@Transactional(readOnly = true)
	public Page<User> findPageByCondition(PageRequest pageRequest,
			Collection<SearchFilter> searchFilter,
			Map<String, String> sortValueMap) {
		// Same paging as above, but driven by SearchFilter objects instead of a property map.
		return this.userDao.findPageByCondition(pageRequest, searchFilter, sortValueMap);
	}

	@Override
	@Transactional(readOnly = true)
	public BaseUser checkUser(String userName, String password) {
		// Credentials are checked by the DAO; the result is a BaseUser rather than a User.
		return userDao.checkUser(userName, password);
	}

	@Override
	@Transactional(readOnly = true)
	public BaseUser checkUser(String userName, RememberMe rememberMe) {
		// Variant for remember-me logins: the user name is checked against a RememberMe record
		// instead of a password.
		return userDao.checkUser(userName, rememberMe);
	}

	@Resource
	private IUserDao userDao = null;

	@Override
	@Transactional(readOnly = true)
	public BaseUser getUserInfoById(String id) {
		return userDao.getUserInfoById(id);
	}

	@Override
	@Transactional(readOnly = true)
	public BaseUser getUserInfoByUserName(String userName) {
		return userDao.getUserInfoByUserName(userName);
	}

}
