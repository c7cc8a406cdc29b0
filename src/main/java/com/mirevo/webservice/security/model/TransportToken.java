/*
 * Wraps the one Token a transport binding names. It is null until set.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:TransportToken of a transport binding.
 */
public class TransportToken extends AbstractSecurityAssertion {

	private Token token;

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
