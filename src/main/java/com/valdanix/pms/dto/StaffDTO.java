package com.valdanix.pms.dto;

import com.google.common.collect.Lists;
import com.valdanix.common.model.DepartmentCategory;
import com.valdanix.pms.common.DepartmentType;
import com.valdanix.pms.model.Department;
import com.valdanix.pms.model.Staff;
import com.valdanix.pms.model.StaffDepartment;

import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 员工的表单与列表数据。StaffServiceImpl copies the same-named properties of this DTO onto the
 * Staff, then links the staff to deptId (default department) and to every id in deptIds.
 */
public class StaffDTO {

	//主键ID
	private String id;

	//编号
	private String code;

	//姓名
	private String name;

	//员工类型，见DepartmentType
	private String type;

	//排序号
	private Integer orderIndex;

	//是否组长
	private Boolean isGroupLeader;

	//默认所属部门（或公司）ID
	private String deptId;

	//默认所属部门（或公司）名称
	private String deptName;

	//所属的全部部门ID（含默认部门）
	private List<String> deptIds;

	//所在公司ID（公司员工的默认所属部门）
	private String companyId;

	//所在公司的单位分类编码，多个以逗号分隔
	private String businessCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}

	public Boolean getIsGroupLeader() {
		return isGroupLeader;
	}

	public void setIsGroupLeader(Boolean isGroupLeader) {
		this.isGroupLeader = isGroupLeader;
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

	public List<String> getDeptIds() {
		return deptIds;
	}

	public void setDeptIds(List<String> deptIds) {
		this.deptIds = deptIds;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getBusinessCode() {
		return businessCode;
	}

	public void setBusinessCode(String businessCode) {
		this.businessCode = businessCode;
	}

	/**
	 * Copies same-named properties from the entity, then the department links. deptId is the
	 * default department for both staff types, so the DTO can be handed back to
	 * IStaffService.update without losing it; a company staff also gets it as companyId, with the
	 * codes of the company's categories as businessCode. A copy failure is printed and ignored.
	 */
	public StaffDTO transfer(Staff entity) {
		try {
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Department department = entity.getDepartment();
		if (null != department) {
			this.setDeptId(department.getId());
			this.setDeptName(department.getName());
			if (DepartmentType.COMPANY.getKey().equals(entity.getType())) {
				this.setCompanyId(department.getId());
				if (null != department.getCategories()) {
					StringBuilder codes = new StringBuilder();
					for (DepartmentCategory category : department.getCategories()) {
						if (codes.length() > 0) {
							codes.append(",");
						}
						codes.append(category.getCode());
					}
					this.setBusinessCode(codes.toString());
				}
			}
		}

		List<String> ids = Lists.newArrayList();
		if (null != entity.getStaffDepartment()) {
			for (StaffDepartment staffDepartment : entity.getStaffDepartment()) {
				if (null != staffDepartment.getDepartment()) {
					ids.add(staffDepartment.getDepartment().getId());
				}
			}
		}
		this.setDeptIds(ids);
		return this;
	}
}
