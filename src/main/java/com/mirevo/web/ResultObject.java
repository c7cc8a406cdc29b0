package com.mirevo.web;

import java.io.Serializable;

import com.mirevo.web.util.json.JSONException;

/**
 * An object the web layer hands back as JSON.
 */
public interface ResultObject extends Serializable {
	/**
	 * @return the JSONObject or JSONArray of this object
	 */
	public Object toJSONObject() throws JSONException;

	public String getObjectClass();
}
