package com.mirevo.webservice.security.model;

import java.util.ArrayList;
import java.util.List;

/**
 * sp:SignedParts or sp:EncryptedParts: the body and the headers to sign or to encrypt.
 */
public class SignedEncryptedParts extends AbstractSecurityAssertion {

	private final boolean signedParts;
	/**
	 * False unless the policy names sp:Body.
	 */
	private boolean body;
	private final List headers = new ArrayList();

	/**
	 * @param signedParts true for sp:SignedParts, false for sp:EncryptedParts
	 */
	public SignedEncryptedParts(boolean signedParts) {
		this.signedParts = signedParts;
	}

	public boolean isSignedParts() {
		return signedParts;
	}

	public boolean isBody() {
		return body;
	}

	public void setBody(boolean body) {
		this.body = body;
	}

	/**
	 * Returns the Header objects, in policy order.
	 */
	public List getHeaders() {
		// Returns the live list, so changes to it change this assertion.
		return headers;
	}

	public void addHeader(Header header) {
		headers.add(header);
	}
}
