package com.mirevo.web.util.json;

/**
 * A JSON array (an ordered list of values), held by the org.json library. Nested objects and
 * arrays come out as this package's JSONObject and JSONArray.
 */
public class JSONArray {
	/**
	 * Package-private so that unwrap, also used by JSONObject, can reach the org.json value.
	 */
	final org.json.JSONArray json;

	public JSONArray() {
		json = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException {
		try {
			json = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	private JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public Object opt(int index) {
		return wrap(json.opt(index));
	}

	public String optString(int index) {
		return json.optString(index);
	}

	/**
	 * Wrappers are unwrapped so the org.json array holds its own types and writes them as nested
	 * JSON.
	 */
	public JSONArray put(Object value) {
		json.put(unwrap(value));
		return this;
	}

	public String toString() {
		return json.toString();
	}

	/**
	 * Every value handed out passes through here, so callers see only this package's types; unwrap
	 * does the reverse for values going in.
	 */
	static Object wrap(Object value) {
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).json;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).json;
		}
		return value;
	}
}
