/*
 * Stand-in for the maker's framework module (com.valdanix.framework), which is not available.
 */
package com.valdanix.framework.core.utils.mapper;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Jackson between objects and JSON text. Unknown properties are ignored when reading, and objects
 * without properties are written as {}.
 */
public class JsonMapper {

	private static final Logger log = LoggerFactory.getLogger(JsonMapper.class);

	private final ObjectMapper mapper;

	public JsonMapper() {
		mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	}

	/**
	 * The object as JSON; null gives "null". Returns null when the object cannot be written.
	 */
	public String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (IOException e) {
			log.warn("write to json string error:" + object, e);
			return null;
		}
	}

	/**
	 * The JSON text read as the class; null for empty text or text that cannot be read.
	 */
	public <T> T fromJson(String jsonString, Class<T> clazz) {
		if (jsonString == null || jsonString.trim().isEmpty()) {
			return null;
		}
		try {
			return mapper.readValue(jsonString, clazz);
		} catch (IOException e) {
			log.warn("parse json string error:" + jsonString, e);
			return null;
		}
	}
}
