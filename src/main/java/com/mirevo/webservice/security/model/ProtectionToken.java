package com.mirevo.webservice.security.model;

/**
 * sp:ProtectionToken of a symmetric binding: the token both signing and encryption use.
 */
public class ProtectionToken extends AbstractSecurityAssertion {

	/**
	 * When null, the EncryptedKey refers to the certificate by issuer and serial.
	 */
	private Token token;

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
