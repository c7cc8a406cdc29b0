package com.mirevo.web.beans;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * A hyperlink definition, written as a JSON object; linkedReportName names the report it
 * opens.
 */
public class LinkDef {
	private final JSONObject json;

	private LinkDef(JSONObject json) {
		this.json = json;
	}

	public static LinkDef parse(String text) throws JSONException {
		return new LinkDef(new JSONObject(text));
	}

	/**
	 * @return the report the link opens, or null when it opens none
	 */
	public String getLinkedReportName() {
		// This package's optString defaults to null, so an absent member gives null.
		return json.optString("linkedReportName");
	}
}
