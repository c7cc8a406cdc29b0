package com.mirevo.webservice.security.impl;

import java.util.Date;

import jet.dataengine.api.DSException;

import org.w3c.dom.Element;

/**
 * A security token kept in the SimpleTokenStore between a request and its response: its id, its
 * element, when it was made and expires, and the secret (key) it carries.
 */
public class SToken {

	/**
	 * The id and dates never change; the token element is set only by the constructors.
	 */
	private final String id;
	private Element token;
	private final Date created;
	private final Date expires;
	private byte[] secret;

	/**
	 * Leaves the token element null, so getToken returns null for tokens made this way.
	 */
	public SToken(String id, Date created, Date expires) {
		this.id = id;
		this.created = created;
		this.expires = expires;
	}

	/**
	 * @throws DSException 4244 if no token element is given
	 */
	public SToken(String id, Element token, Date created, Date expires) throws DSException {
		// The null check runs after the fields are set, but the exception keeps the object from
		// reaching the caller.
		this(id, created, expires);
		if (token == null) {
			throw new DSException(4244, new String[] { id });
		}
		this.token = token;
	}

	public String getId() {
		return id;
	}

	/**
	 * Returns the token element, null if the token was made without one.
	 */
	public Element getToken() {
		return token;
	}

	public Date getCreated() {
		return created;
	}

	public Date getExpires() {
		return expires;
	}

	/**
	 * Returns the secret key of the token, null until one is set.
	 */
	public byte[] getSecret() {
		return secret;
	}

	/**
	 * Stores the array as given, not a copy, so later changes to it by the caller show through
	 * getSecret.
	 */
	public void setSecret(byte[] secret) {
		this.secret = secret;
	}
}
