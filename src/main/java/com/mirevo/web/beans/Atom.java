package com.mirevo.web.beans;

import java.util.Iterator;

import com.mirevo.web.util.json.JSONException;
import com.mirevo.web.util.json.JSONObject;

/**
 * The leaf of an Expression: one named item and its attributes, written as a JSON object with
 * one member, e.g. {"result DETAIL": {"fieldId": 3, "operation": 0}}.
 */
public final class Atom implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final String attributes;

	private Atom(String name, String attributes) {
		this.name = name;
		this.attributes = attributes;
	}

	public static Atom parse(JSONObject json) throws JSONException {
		Iterator it = json.keys();
		if (!it.hasNext()) {
			throw new JSONException(new IllegalArgumentException("an atom needs a member: " + json));
		}
		String name = (String) it.next();
		Object value = json.opt(name);
		return new Atom(name, value == null ? null : value.toString());
	}

	public Object toJSONObject() throws JSONException {
		return new JSONObject().put(name, attributes == null ? null : new JSONObject(attributes));
	}
}
