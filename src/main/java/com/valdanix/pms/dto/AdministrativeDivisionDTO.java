/*
 * Carries administrative divisions to the view in two shapes. The outer DTO is a flat form and
 * list row, filled by reflection-based copying plus the parent's id and name. TreeNode is a
 * smaller, explicitly copied record bound to tree nodes; it holds parent and managing-parent ids
 * but no names. Both transfer methods fill this object and return it, so they can be chained after
 * new.
 */
package com.valdanix.pms.dto;

import com.valdanix.framework.model.SerializableObject;
import com.valdanix.pms.model.AdministrativeDivision;

import org.apache.commons.beanutils.BeanUtils;

public class AdministrativeDivisionDTO implements SerializableObject {

	//主键ID
	private String id;

	//名称
	private String name;

	//简称
	private String abbr;

	//数字代码（国标代码）
	private String commonCode;

	//系统编码
	private String systemCode;

	//级别
	private Integer level;

	//排序号
	private Integer order;

	//是否无效：0有效
	private Integer isInvalid;

	//上级区划ID
	private String parentId;

	//上级区划名称
	private String parentName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbbr() {
		return abbr;
	}

	public void setAbbr(String abbr) {
		this.abbr = abbr;
	}

	public String getCommonCode() {
		return commonCode;
	}

	public void setCommonCode(String commonCode) {
		this.commonCode = commonCode;
	}

	public String getSystemCode() {
		return systemCode;
	}

	public void setSystemCode(String systemCode) {
		this.systemCode = systemCode;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public Integer getIsInvalid() {
		return isInvalid;
	}

	public void setIsInvalid(Integer isInvalid) {
		this.isInvalid = isInvalid;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	/**
	 * Copies same-named properties from the entity, then the parent's id and name. A copy failure
	 * is printed and ignored.
	 */
	public AdministrativeDivisionDTO transfer(AdministrativeDivision entity) {
		try {
			// Only properties present on both sides are copied, so the entity's parent,
			// managedParent, workZone and children are skipped here and either handled below or
			// not at all.
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A top-level division has no parent, so parentId and parentName stay null.
		if (null != entity.getParent()) {
			this.setParentId(entity.getParent().getId());
			this.setParentName(entity.getParent().getName());
		}
		return this;
	}

	/**
	 * 行政区划树节点上绑定的数据
	 */
	public static class TreeNode {

		private String id;

		private String name;

		private String systemCode;

		private Integer level;

		private String parentId;

		/**
		 * Id of the division's managedParent, which is a separate association from parent and can
		 * point to a different division.
		 */
		private String managedParentId;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSystemCode() {
			return systemCode;
		}

		public void setSystemCode(String systemCode) {
			this.systemCode = systemCode;
		}

		public Integer getLevel() {
			return level;
		}

		public void setLevel(Integer level) {
			this.level = level;
		}

		public String getParentId() {
			return parentId;
		}

		public void setParentId(String parentId) {
			this.parentId = parentId;
		}

		public String getManagedParentId() {
			return managedParentId;
		}

		public void setManagedParentId(String managedParentId) {
			this.managedParentId = managedParentId;
		}

		/**
		 * Copies field by field rather than with BeanUtils, so no copy error is swallowed; a null
		 * entity throws NullPointerException at the first getter.
		 */
		public TreeNode transfer(AdministrativeDivision entity) {
			this.setId(entity.getId());
			this.setName(entity.getName());
			this.setSystemCode(entity.getSystemCode());
			this.setLevel(entity.getLevel());
			if (null != entity.getParent()) {
				this.setParentId(entity.getParent().getId());
			}
			// Either parent id stays null when its association is absent, so a root division
			// yields a node with no parent id.
			if (null != entity.getManagedParent()) {
				this.setManagedParentId(entity.getManagedParent().getId());
			}
			return this;
		}
	}
}
