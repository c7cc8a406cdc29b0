package com.mirevo.web.beans;

import java.util.Iterator;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The leaf of an Expression: one named item and its attributes, written as a JSON object with
 * one member, e.g. {"result DETAIL": {"fieldId": 3, "operation": 0}}. It keeps the JSON text, so
 * it stays serializable.
 */
public final class Atom implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final String json;

	private Atom(String json) {
		this.json = json;
	}

	/**
	 * Only an object with no member is rejected; members after the first are kept unchecked.
	 */
	public static Atom parse(JSONObject json) throws JSONException {
		Iterator it = json.keys();
		if (!it.hasNext()) {
			throw new JSONException(new IllegalArgumentException("an atom needs a member: " + json));
		}
		return new Atom(json.toString());
	}

	/**
	 * Parsed anew on each call, so each caller gets its own object to change.
	 */
	public Object toJSONObject() throws JSONException {
		return new JSONObject(json);
	}
}
