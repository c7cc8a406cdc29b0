package com.mirevo.webservice.security.model;

/**
 * sp:HttpsToken: the transport is HTTPS, possibly with a client certificate.
 */
public class HttpsToken extends Token {

	/**
	 * False unless the policy asks for a client certificate.
	 */
	private boolean requireClientCertificate;

	public boolean isRequireClientCertificate() {
		return requireClientCertificate;
	}

	public void setRequireClientCertificate(boolean requireClientCertificate) {
		this.requireClientCertificate = requireClientCertificate;
	}
}
