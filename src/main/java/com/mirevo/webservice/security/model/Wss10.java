/*
 * Holds two reference flags, both false until set. Wss11 extends this class, so a Wss11 object
 * also carries both and can stand wherever a Wss10 is expected.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:Wss10: the WS-Security 1.0 token references the service supports.
 */
public class Wss10 extends AbstractSecurityAssertion {

	/**
	 * Independent of the issuer-serial flag, so both may be true.
	 */
	private boolean mustSupportRefKeyIdentifier;

	private boolean mustSupportRefIssuerSerial;

	public boolean isMustSupportRefKeyIdentifier() {
		return mustSupportRefKeyIdentifier;
	}

	public void setMustSupportRefKeyIdentifier(boolean mustSupportRefKeyIdentifier) {
		this.mustSupportRefKeyIdentifier = mustSupportRefKeyIdentifier;
	}

	public boolean isMustSupportRefIssuerSerial() {
		return mustSupportRefIssuerSerial;
	}

	public void setMustSupportRefIssuerSerial(boolean mustSupportRefIssuerSerial) {
		this.mustSupportRefIssuerSerial = mustSupportRefIssuerSerial;
	}
}
