/*
 * Chainable wrapper over a HashMap of named values; put returns the wrapper itself.
 */
package com.velvara.sdklibrary.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** 参数集合 */
public class ParamMap implements Serializable {

	private Map<String, Object> map = new HashMap<String, Object>();

	public ParamMap put(String key, Object value) {
		map.put(key, value);
		return this;
	}

	/**
	 * The cast is unchecked, so a stored value of another type throws ClassCastException only
	 * where the caller uses the result. A key stored with a null value also yields defaultValue.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getOrDefault(String key, T defaultValue) {
		T val = (T) map.get(key);
		return val == null ? defaultValue : val;
	}

	@Override
	public String toString() {
		return map.toString();
	}
}
