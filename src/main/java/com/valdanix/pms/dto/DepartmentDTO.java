/*
 * Carries departments and companies to the view. The outer DTO is the list row, filled by
 * reflection-based copying plus the division and the categories flattened into comma-joined id and
 * name strings. Detail is the edit form: its transfer copies a narrower set of fields explicitly,
 * and copyToDepartment writes posted values back onto an existing Department, turning ids into
 * objects that carry only the id. The comma-joined categoryIds string is the format both
 * directions share.
 */
package com.valdanix.pms.dto;

import com.google.common.collect.Sets;
import com.valdanix.common.model.DepartmentCategory;
import com.valdanix.framework.model.SerializableObject;
import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.model.AdministrativeDivision;
import com.valdanix.pms.model.Department;

import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

/**
 * transfer fills this instance and returns it, so it is used as new
 * DepartmentDTO().transfer(department).
 */
public class DepartmentDTO implements SerializableObject {

	//主键ID
	private String id;

	//编码
	private String code;

	//名称
	private String name;

	//地址
	private String address;

	//排序号
	private Integer orderIndex;

	//系统编码
	private String systemCode;

	//上级ID，顶级为-1
	private String parentId;

	//类型，见DepartmentType
	private String setType;

	//所在行政区划ID
	private String divisionId;

	//所在行政区划名称
	private String divisionName;

	//单位分类ID，多个以逗号分隔
	private String categoryIds;

	//单位分类名称，多个以逗号分隔
	private String categoryNames;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getSetType() {
		return setType;
	}

	public void setSetType(String setType) {
		this.setType = setType;
	}

	public String getDivisionId() {
		return divisionId;
	}

	public void setDivisionId(String divisionId) {
		this.divisionId = divisionId;
	}

	public String getDivisionName() {
		return divisionName;
	}

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public String getCategoryIds() {
		return categoryIds;
	}

	public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
	}

	public String getCategoryNames() {
		return categoryNames;
	}

	public void setCategoryNames(String categoryNames) {
		this.categoryNames = categoryNames;
	}

	/**
	 * Copies same-named properties from the entity, then its division and categories. A copy
	 * failure is printed and ignored.
	 */
	public DepartmentDTO transfer(Department entity) {
		// Properties without a same-named counterpart, such as division and categories, are not
		// copied and are filled by the steps below.
		try {
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null != entity.getDivision()) {
			this.setDivisionId(entity.getDivision().getId());
			this.setDivisionName(entity.getDivision().getName());
		}
		// A null collection leaves both strings null, while an empty one yields empty strings.
		if (null != entity.getCategories()) {
			StringBuilder ids = new StringBuilder();
			StringBuilder names = new StringBuilder();
			for (DepartmentCategory category : entity.getCategories()) {
				// The separator goes in before every entry but the first; for categories c1 and c2
				// named A and B the result is "c1,c2" and "A,B", in the collection's iteration
				// order.
				if (ids.length() > 0) {
					ids.append(",");
					names.append(",");
				}
				ids.append(category.getId());
				names.append(category.getName());
			}
			this.setCategoryIds(ids.toString());
			this.setCategoryNames(names.toString());
		}
		return this;
	}

	/**
	 * 部门的编辑表单：transfer fills it from a department, copyToDepartment writes the posted
	 * values back.
	 */
	public static class Detail {

		//主键ID
		private String id;

		//编码
		private String code;

		//名称
		private String name;

		//地址
		private String address;

		//排序号
		private Integer orderIndex;

		//上级ID，顶级为-1
		private String parentId;

		//类型，见DepartmentType
		private String setType;

		//所在行政区划ID
		private String divisionId;

		//所在行政区划名称
		private String divisionName;

		//单位分类ID，多个以逗号分隔
		private String categoryIds;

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

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Integer getOrderIndex() {
			return orderIndex;
		}

		public void setOrderIndex(Integer orderIndex) {
			this.orderIndex = orderIndex;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public String getSetType() {
			return setType;
		}

		public void setSetType(String setType) {
			this.setType = setType;
		}

		public String getDivisionId() {
			return divisionId;
		}

		public void setDivisionId(String divisionId) {
			this.divisionId = divisionId;
		}

		public String getDivisionName() {
			return divisionName;
		}

		public void setDivisionName(String divisionName) {
			this.divisionName = divisionName;
		}

		public String getCategoryIds() {
			return categoryIds;
		}

		public void setCategoryIds(String categoryIds) {
			this.categoryIds = categoryIds;
		}

		/**
		 * Unlike the outer transfer this copies neither systemCode nor category names, and has no
		 * copy step that can fail; a null division or categories leaves those fields null.
		 */
		public Detail transfer(Department entity) {
			this.setId(entity.getId());
			this.setCode(entity.getCode());
			this.setName(entity.getName());
			this.setAddress(entity.getAddress());
			this.setOrderIndex(entity.getOrderIndex());
			this.setParentId(entity.getParentId());
			this.setSetType(entity.getSetType());
			if (null != entity.getDivision()) {
				this.setDivisionId(entity.getDivision().getId());
				this.setDivisionName(entity.getDivision().getName());
			}
			if (null != entity.getCategories()) {
				StringBuilder ids = new StringBuilder();
				for (DepartmentCategory category : entity.getCategories()) {
					if (ids.length() > 0) {
						ids.append(",");
					}
					ids.append(category.getId());
				}
				this.setCategoryIds(ids.toString());
			}
			return this;
		}

		/**
		 * Writes the form values onto the department. An empty parentId or setType keeps the
		 * department's own; a division or categories field that was not posted (null) leaves the
		 * association as it is, an empty one clears it. Division and categories are set as
		 * references carrying only their ids.
		 */
		public void copyToDepartment(Department department) {
			// Id is never written, so the department keeps its identity; these four fields are
			// written even when null, so a form posted without them blanks them.
			department.setCode(code);
			department.setName(name);
			department.setAddress(address);
			department.setOrderIndex(orderIndex);
			// An empty parentId is treated like a missing one, so this form cannot clear a
			// department's parent.
			if (!StringUtil.isNullOrEmpty(parentId)) {
				department.setParentId(parentId);
			}
			if (!StringUtil.isNullOrEmpty(setType)) {
				department.setSetType(setType);
			}
			// Null means the field was not posted; an empty string falls through with division
			// still null and so clears the link.
			if (null != divisionId) {
				AdministrativeDivision division = null;
				if (!StringUtil.isNullOrEmpty(divisionId)) {
					// The division set here carries only its id; its other fields stay unset.
					division = new AdministrativeDivision();
					division.setId(divisionId);
				}
				department.setDivision(division);
			}
			if (null != categoryIds) {
				Set<DepartmentCategory> categories = Sets.newHashSet();
				// For " c1, ,c2" the pieces are trimmed and the blank one dropped, giving
				// categories c1 and c2; an empty string splits into one blank piece and so yields
				// an empty set, clearing the link.
				for (String categoryId : categoryIds.split(",")) {
					if (!StringUtil.isNullOrEmpty(categoryId.trim())) {
						DepartmentCategory category = new DepartmentCategory();
						category.setId(categoryId.trim());
						categories.add(category);
					}
				}
				// The department gets a new set, replacing its previous one instead of merging
				// into it.
				department.setCategories(categories);
			}
		}
	}
}
