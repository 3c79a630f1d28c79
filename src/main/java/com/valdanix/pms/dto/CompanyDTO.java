/*
 * Reuses the department form for companies; the override only narrows transfer's return type to
 * CompanyDTO.Detail, so calls chain without casts.
 */
package com.valdanix.pms.dto;

import com.valdanix.pms.model.Department;

/**
 * 公司（setType为company的部门）
 */
public class CompanyDTO {

	/**
	 * 公司的编辑表单，也是公司树上公司节点的数据；与部门的表单相同。
	 */
	public static class Detail extends DepartmentDTO.Detail {

		@Override
		public Detail transfer(Department entity) {
			super.transfer(entity);
			return this;
		}
	}
}
