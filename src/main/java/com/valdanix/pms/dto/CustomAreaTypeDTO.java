/*
 * Turns a custom area type entity into a view object whose enable time is a day string rather than
 * a date.
 */
package com.valdanix.pms.dto;

import com.valdanix.pms.model.CustomAreaType;

import java.text.SimpleDateFormat;

import org.apache.commons.beanutils.BeanUtils;

/**
 * transfer fills this instance and returns it, so it is used as new
 * CustomAreaTypeDTO().transfer(entity).
 */
public class CustomAreaTypeDTO {

	//主键ID
	private String id;

	//编码
	private String code;

	//名称
	private String name;

	//排序号
	private Integer orderIndex;

	//是否启用
	private Boolean beenEnable;

	//启用时间（yyyy-MM-dd，与控制器绑定日期的格式相同）
	private String enableTime;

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

	public Boolean getBeenEnable() {
		return beenEnable;
	}

	public void setBeenEnable(Boolean beenEnable) {
		this.beenEnable = beenEnable;
	}

	public String getEnableTime() {
		return enableTime;
	}

	public void setEnableTime(String enableTime) {
		this.enableTime = enableTime;
	}

	/**
	 * Copies same-named properties from the entity, then writes the enable time as yyyy-MM-dd. A
	 * copy failure is printed and ignored.
	 */
	public CustomAreaTypeDTO transfer(CustomAreaType entity) {
		try {
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after the copy so it replaces whatever the copy put into enableTime; the time of
		// day is dropped, the day follows the JVM default time zone, and a null time gives null.
		this.setEnableTime(null == entity.getEnableTime() ? null
				: new SimpleDateFormat("yyyy-MM-dd").format(entity.getEnableTime()));
		return this;
	}
}
