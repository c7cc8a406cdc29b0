/*
 * Adds four reference flags and a token type string to Token's inclusion and derived-keys
 * settings. The flags are independent and may all be true at once. Nothing here picks one
 * reference form over another.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:X509Token: an X.509 certificate, with the ways it may be referred to and its token type.
 */
public class X509Token extends Token {

	/**
	 * False until set, like the other three reference flags.
	 */
	private boolean requireKeyIdentifierReference;

	private boolean requireIssuerSerialReference;

	private boolean requireEmbeddedTokenReference;

	private boolean requireThumbprintReference;

	/**
	 * Unlike the booleans, this has no default and stays null until set. It is stored exactly as
	 * given, without validation.
	 */
	private String tokenVersionAndType;

	public boolean isRequireKeyIdentifierReference() {
		return requireKeyIdentifierReference;
	}

	public void setRequireKeyIdentifierReference(boolean requireKeyIdentifierReference) {
		this.requireKeyIdentifierReference = requireKeyIdentifierReference;
	}

	public boolean isRequireIssuerSerialReference() {
		return requireIssuerSerialReference;
	}

	public void setRequireIssuerSerialReference(boolean requireIssuerSerialReference) {
		this.requireIssuerSerialReference = requireIssuerSerialReference;
	}

	public boolean isRequireEmbeddedTokenReference() {
		return requireEmbeddedTokenReference;
	}

	public void setRequireEmbeddedTokenReference(boolean requireEmbeddedTokenReference) {
		this.requireEmbeddedTokenReference = requireEmbeddedTokenReference;
	}

	public boolean isRequireThumbprintReference() {
		return requireThumbprintReference;
	}

	public void setRequireThumbprintReference(boolean requireThumbprintReference) {
		this.requireThumbprintReference = requireThumbprintReference;
	}

	public String getTokenVersionAndType() {
		return tokenVersionAndType;
	}

	public void setTokenVersionAndType(String tokenVersionAndType) {
		this.tokenVersionAndType = tokenVersionAndType;
	}
}
