/*
 * Maps a DivisionMaintain record into display fields. The old and new divisions are flattened to
 * ids and names, and the maintenance type key is replaced by its display value from the entity's
 * MaintainType enum. transfer returns this for chaining.
 */
package com.valdanix.pms.dto;

import com.valdanix.framework.util.StringUtil;
import com.valdanix.pms.model.DivisionMaintain;

import org.apache.commons.beanutils.BeanUtils;

public class DivisionMaintainDTO {
	private String id;
	
	private String oldXzqhId;
	
	private String oldXzqhName;
	
	private String newXzqhId;
	
	private String newXzqhName;
	
	private String maintainType;
	
	private String maintainTime;
	
	private String maintainCode;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOldXzqhId() {
		return oldXzqhId;
	}

	public void setOldXzqhId(String oldXzqhId) {
		this.oldXzqhId = oldXzqhId;
	}

	public String getOldXzqhName() {
		return oldXzqhName;
	}

	public void setOldXzqhName(String oldXzqhName) {
		this.oldXzqhName = oldXzqhName;
	}

	public String getNewXzqhId() {
		return newXzqhId;
	}

	public void setNewXzqhId(String newXzqhId) {
		this.newXzqhId = newXzqhId;
	}

	public String getNewXzqhName() {
		return newXzqhName;
	}

	public void setNewXzqhName(String newXzqhName) {
		this.newXzqhName = newXzqhName;
	}

	public String getMaintainType() {
		return maintainType;
	}

	public void setMaintainType(String maintainType) {
		this.maintainType = maintainType;
	}

	public String getMaintainTime() {
		return maintainTime;
	}

	public void setMaintainTime(String maintainTime) {
		this.maintainTime = maintainTime;
	}

	public String getMaintainCode() {
		return maintainCode;
	}

	public void setMaintainCode(String maintainCode) {
		this.maintainCode = maintainCode;
	}
	
	public DivisionMaintainDTO transfer(DivisionMaintain maintain) {
		// All steps share one try, so an exception during the property copy skips the division and
		// type mapping. It is only printed, and the partially filled DTO is still returned.
		try { 
			BeanUtils.copyProperties(this, maintain);
			if(maintain.getOldXzqh() != null) {
				this.setOldXzqhId(maintain.getOldXzqh().getId());
				this.setOldXzqhName(maintain.getOldXzqh().getName());
			}
			if(maintain.getNewXzqh() != null) {
				this.setNewXzqhId(maintain.getNewXzqh().getId());
				this.setNewXzqhName(maintain.getNewXzqh().getName());
			}
			// Overwrites the raw key that copyProperties may have placed in maintainType with its
			// display value.
			this.setMaintainType(selectMaintainType(maintain.getMaintainType()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}
	
	/**
	 * Scans every MaintainType constant and takes the value of the one whose key equals the input.
	 * The loop does not stop at a match, so with duplicate keys the last one wins. A null or empty
	 * input, or no match, returns "".
	 */
	private String selectMaintainType(String type) {
		String value = "";
		if(!StringUtil.isNullOrEmpty(type)) {
			for (DivisionMaintain.MaintainType m : DivisionMaintain.MaintainType.values()) {
				if(m.getKey().equals(type)){
					value = m.getValue();
				}
			}
		}
		
		return value;
	}
}
