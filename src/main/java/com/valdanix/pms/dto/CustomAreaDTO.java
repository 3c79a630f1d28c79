/*
 * Flattens a CustomArea entity into display fields. transfer copies same-named properties, turns
 * the validity flag into "是" or "否", and replaces the nested type and division objects with their
 * ids and names, then returns this for chaining.
 */
package com.valdanix.pms.dto;

import com.valdanix.pms.model.CustomArea;

import org.apache.commons.beanutils.BeanUtils;

public class CustomAreaDTO {
	
    //主键ID
    private String id;
    
    //自定义类型ID
    private String customAreaTypeId;

    //自定义类型名称
    private String customAreaTypeName;

    //行政区ID
    private String xzqhId;

    //行政区名称
    private String xzqhName;

    //是否有效
    private Boolean beenVaild;

    //是否有效（显示名称：是/否）
    private String beenVaildName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCustomAreaTypeId() {
		return customAreaTypeId;
	}

	public void setCustomAreaTypeId(String customAreaTypeId) {
		this.customAreaTypeId = customAreaTypeId;
	}

	public String getCustomAreaTypeName() {
		return customAreaTypeName;
	}

	public void setCustomAreaTypeName(String customAreaTypeName) {
		this.customAreaTypeName = customAreaTypeName;
	}

	public String getXzqhId() {
		return xzqhId;
	}

	public void setXzqhId(String xzqhId) {
		this.xzqhId = xzqhId;
	}

	public String getXzqhName() {
		return xzqhName;
	}

	public void setXzqhName(String xzqhName) {
		this.xzqhName = xzqhName;
	}

	public Boolean getBeenVaild() {
		return beenVaild;
	}

	public void setBeenVaild(Boolean beenVaild) {
		this.beenVaild = beenVaild;
	}

	public String getBeenVaildName() {
		return beenVaildName;
	}

	public void setBeenVaildName(String beenVaildName) {
		this.beenVaildName = beenVaildName;
	}
	
	public CustomAreaDTO transfer(CustomArea entity) {
    	try {
			// Commons BeanUtils takes the destination first and the source second. A copy failure
			// is only printed, and the mapping below still runs.
			BeanUtils.copyProperties(this, entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	// Only an explicit true gives "是". Both null and false give "否".
    	if(null != entity.getBeenVaild() && entity.getBeenVaild()){
    		this.setBeenVaildName("是");
    	}else{
    		this.setBeenVaildName("否");
    	}
    	
    	// Each related object is flattened only when present. Otherwise its id and name fields
    	// keep whatever the copy left.
    	if(null != entity.getCustomAreaType()){
    		this.setCustomAreaTypeId(entity.getCustomAreaType().getId());
    		this.setCustomAreaTypeName(entity.getCustomAreaType().getName());
    	}
    	
    	if(null != entity.getXzqh()){
    		this.setXzqhId(entity.getXzqh().getId());
    		this.setXzqhName(entity.getXzqh().getName());
    	}

		return this;
	}

	
}
