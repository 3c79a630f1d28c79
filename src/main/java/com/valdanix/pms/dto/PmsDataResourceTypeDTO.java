/*
 * Turns a data resource type entity into a view row, adding the parent's id and name to the
 * same-named properties.
 */
package com.valdanix.pms.dto;

import com.valdanix.pms.model.PmsDataResourceType;

import org.apache.commons.beanutils.BeanUtils;

/**
 * transfer fills this instance and returns it, so callers write new
 * PmsDataResourceTypeDTO().transfer(entity).
 */
public class PmsDataResourceTypeDTO {

	//主键ID
	private String id;

	//编码
	private String code;

	//名称
	private String name;

	//排序号
	private Integer orderIndex;

	//是否开启
	private Boolean isOpen;

	//上级类型ID
	private String parentId;

	//上级类型名称
	private String parentName;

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

	public Integer getOrderIndex() {
		return orderIndex;
	}

	public void setOrderIndex(Integer orderIndex) {
		this.orderIndex = orderIndex;
	}

	public Boolean getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(Boolean isOpen) {
		this.isOpen = isOpen;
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
	public PmsDataResourceTypeDTO transfer(PmsDataResourceType entity) {
		// The copy goes first; the entity's parent object has no counterpart here, so it is
		// flattened in the step below.
		try {
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A type with no parent leaves parentId and parentName null.
		if (null != entity.getParent()) {
			this.setParentId(entity.getParent().getId());
			this.setParentName(entity.getParent().getName());
		}
		return this;
	}
}
