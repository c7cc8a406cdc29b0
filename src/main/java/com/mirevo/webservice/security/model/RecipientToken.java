package com.mirevo.webservice.security.model;

/**
 * sp:RecipientToken of an asymmetric binding: the token of the service.
 */
public class RecipientToken extends AbstractSecurityAssertion {

	/**
	 * When null, encryption refers to the certificate by issuer and serial.
	 */
	private Token receipientToken;

	public Token getReceipientToken() {
		return receipientToken;
	}

	public void setReceipientToken(Token receipientToken) {
		this.receipientToken = receipientToken;
	}
}
