/*
 * Stand-in for the maker's navigation module (ifs), which is not available: a function
 * definition as the portal reads it to open its page.
 */
package com.valdanix.ifs.dto;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valdanix.framework.model.SerializableObject;
import com.valdanix.ifs.model.FuncDef;

public class FuncDefDTO implements SerializableObject {

	private static final ObjectMapper MAPPER = new ObjectMapper();

	private String id;
	private String code;
	private String name;
	private String url;
	private String description;

	/** Copies the definition; a missing one (null) leaves this empty. */
	public FuncDefDTO transfer(FuncDef funcDef) {
		if (funcDef == null) {
			return this;
		}
		id = funcDef.getId();
		code = funcDef.getCode();
		name = funcDef.getName();
		url = funcDef.getUrl();
		description = funcDef.getDescription();
		return this;
	}

	public String toJson() {
		try {
			return MAPPER.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getDescription() {
		return description;
	}
}
