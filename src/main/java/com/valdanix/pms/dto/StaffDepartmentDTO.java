package com.valdanix.pms.dto;

import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.StaffDepartment;
import com.valdanix.pms.model.User;

/**
 * 员工（或其用户）作为部门树上的节点。id is the node id: the staff id, or the user id when made
 * from a user; deptId is the department the node hangs under.
 */
public class StaffDepartmentDTO {

	//节点ID
	private String id;

	//员工ID
	private String staffId;

	//员工姓名
	private String staffName;

	//用户ID
	private String userId;

	//用户名（账号）
	private String userName;

	//部门ID
	private String deptId;

	//部门名称
	private String deptName;

	//其他（公司树中为部门所在的单位分类ID）
	private String other;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	/**
	 * From a staff-department link: the staff under the link's department.
	 */
	public StaffDepartmentDTO transfer(StaffDepartment entity) {
		fillStaff(entity.getStaff());
		fillDepartment(entity.getDepartment());
		return this;
	}

	/**
	 * From a staff: the staff under its default department.
	 */
	public StaffDepartmentDTO transferStaff(Staff staff) {
		fillStaff(staff);
		fillDepartment(staff.getDepartment());
		return this;
	}

	/**
	 * From a user: the user, named after its staff when it has one, under the staff's default
	 * department.
	 */
	public StaffDepartmentDTO transferUser(User user) {
		this.setId(user.getId());
		this.setUserId(user.getId());
		this.setUserName(user.getUserName());
		Staff staff = user.getStaff();
		if (null != staff) {
			this.setStaffId(staff.getId());
			this.setStaffName(staff.getName());
			fillDepartment(staff.getDepartment());
		} else {
			this.setStaffName(user.getName());
		}
		return this;
	}

	private void fillStaff(Staff staff) {
		if (null == staff) {
			return;
		}
		this.setId(staff.getId());
		this.setStaffId(staff.getId());
		this.setStaffName(staff.getName());
		User user = staff.getUser();
		if (null != user) {
			this.setUserId(user.getId());
			this.setUserName(user.getUserName());
		}
	}

	private void fillDepartment(Department department) {
		if (null != department) {
			this.setDeptId(department.getId());
			this.setDeptName(department.getName());
		}
	}
}
