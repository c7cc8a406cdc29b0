package com.mirevo.webservice.security.model;

/**
 * sp:InitiatorToken of an asymmetric binding: the token of the requester.
 */
public class InitiatorToken extends AbstractSecurityAssertion {

	/**
	 * Its type and inclusion decide how the signature refers to the signer's certificate.
	 */
	private Token initiatorToken;

	public Token getInitiatorToken() {
		return initiatorToken;
	}

	public void setInitiatorToken(Token initiatorToken) {
		this.initiatorToken = initiatorToken;
	}
}
