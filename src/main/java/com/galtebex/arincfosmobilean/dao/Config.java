package com.galtebex.arincfosmobilean.dao;

/**
 * One key/value setting. ConfigDao finds rows by the field named "key".
 */
public class Config {
	private String key;
	private String value;

	public void setKey(String key) {
		this.key = key;
	}
	public String getKey() {
		return key;
	}

	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
}
