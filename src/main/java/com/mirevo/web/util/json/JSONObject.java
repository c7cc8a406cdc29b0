package com.mirevo.web.util.json;

import java.util.Iterator;

/**
 * A JSON object (an unordered set of name/value pairs), held by the org.json library. Nested
 * objects and arrays come out as this package's JSONObject and JSONArray.
 */
public class JSONObject {
	final org.json.JSONObject json;

	public JSONObject() {
		this(new org.json.JSONObject());
	}

	public JSONObject(String source) throws JSONException {
		try {
			json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	/**
	 * Wraps without copying: wrap uses this for nested objects, so changes through the wrapper
	 * reach the enclosing object.
	 */
	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public Iterator keys() {
		return json.keys();
	}

	public Object opt(String key) {
		return JSONArray.wrap(json.opt(key));
	}

	public String optString(String key) {
		// A null default, so a missing key gives null rather than org.json's default.
		return json.optString(key, null);
	}

	/**
	 * Nested wrappers are unwrapped first, so they are stored as JSON, not as opaque objects.
	 */
	public JSONObject put(String key, Object value) throws JSONException {
		try {
			json.put(key, JSONArray.unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	public String toString() {
		return json.toString();
	}
}
