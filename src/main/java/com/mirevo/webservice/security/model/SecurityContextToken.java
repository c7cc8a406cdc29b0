/*
 * Adds two flags, both false until set, to Token's inclusion and derived-keys settings. Nothing
 * here acts on them; they are plain properties for the code that reads them.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:SecurityContextToken: a WS-SecureConversation context token.
 */
public class SecurityContextToken extends Token {

	private boolean requireExternalUriRef;

	private boolean sc10SecurityContextToken;

	public boolean isRequireExternalUriRef() {
		return requireExternalUriRef;
	}

	public void setRequireExternalUriRef(boolean requireExternalUriRef) {
		this.requireExternalUriRef = requireExternalUriRef;
	}

	public boolean isSc10SecurityContextToken() {
		return sc10SecurityContextToken;
	}

	public void setSc10SecurityContextToken(boolean sc10SecurityContextToken) {
		this.sc10SecurityContextToken = sc10SecurityContextToken;
	}
}
