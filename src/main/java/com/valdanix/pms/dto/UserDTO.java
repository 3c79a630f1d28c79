/*
 * Builds a flat view of a user from the same-named user properties, copied by reflection. When the
 * user is a User with a linked staff, it adds the staff's id and name and that staff's department.
 * transfer accepts any BaseUser, so other subclasses still produce a row, with the staff and
 * department fields left null.
 */
package com.valdanix.pms.dto;

import com.valdanix.framework.model.SerializableObject;
import com.valdanix.pms.model.BaseUser;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.User;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 用户的列表数据，也是会话中（v_user）代表登录用户的对象。The password is not carried.
 */
public class UserDTO implements SerializableObject {

	//主键ID
	private String id;

	//用户名（账号）
	private String userName;

	//用户姓名
	private String name;

	//邮箱
	private String email;

	//手机号
	private String phone;

	//用户状态，见BaseUser.STATUS_*
	private Integer status;

	//登录时默认使用的系统编码
	private String defalutInSystemCode;

	//对应员工ID
	private String staffId;

	//对应员工姓名
	private String staffName;

	//员工所属部门ID
	private String deptId;

	//员工所属部门名称
	private String deptName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getDefalutInSystemCode() {
		return defalutInSystemCode;
	}

	public void setDefalutInSystemCode(String defalutInSystemCode) {
		this.defalutInSystemCode = defalutInSystemCode;
	}

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	/**
	 * Copies same-named properties from the user, then, for a User with a staff, the staff and
	 * its department. A copy failure is printed and ignored.
	 */
	public UserDTO transfer(BaseUser entity) {
		try {
			// Any user property without a same-named field here is skipped by the copy.
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The instanceof test comes first, so the cast is only made for User; a User without a
		// staff keeps the staff and department fields null.
		if (entity instanceof User && null != ((User) entity).getStaff()) {
			Staff staff = ((User) entity).getStaff();
			this.setStaffId(staff.getId());
			this.setStaffName(staff.getName());
			// A staff without a department still fills staffId and staffName and leaves deptId and
			// deptName null.
			if (null != staff.getDepartment()) {
				this.setDeptId(staff.getDepartment().getId());
				this.setDeptName(staff.getDepartment().getName());
			}
		}
		return this;
	}
}
