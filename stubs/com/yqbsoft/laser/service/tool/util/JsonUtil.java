/*
 * Stand-in for the maker's library (no registry serves it): only the members called; Jackson does the JSON.
 */
package com.yqbsoft.laser.service.tool.util;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.HashMap;
import java.util.Map;

public class JsonUtil {
	private static final JsonUtil BINDER = new JsonUtil();
	/**
	 * Reads and writes fields directly, whatever their visibility, and skips JSON properties that
	 * have no matching field instead of failing.
	 */
	private final ObjectMapper mapper = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static JsonUtil buildNormalBinder() {
		return BINDER;
	}

	// 此处只用它读 JSON，与 normal 无别
	public static JsonUtil buildNonDefaultBinder() {
		return BINDER;
	}

	public Object getJsonToObject(String json, Class<?> clazz) {
		return read(json, mapper.constructType(clazz));
	}

	public <K, V> Map<K, V> getJsonToMap(String json, Class<K> keyClass, Class<V> valueClass) {
		return read(json, mapper.getTypeFactory().constructMapType(HashMap.class, keyClass, valueClass));
	}

	public String toJson(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private <T> T read(String json, JavaType type) {
		try {
			return mapper.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
