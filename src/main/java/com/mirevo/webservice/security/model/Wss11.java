/*
 * Adds a thumbprint reference flag and a signature confirmation flag to the two Wss10 flags. All
 * four start false and are plain properties with no checks between them.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:Wss11: the WS-Security 1.1 token references and signature confirmation.
 */
public class Wss11 extends Wss10 {

	private boolean mustSupportRefThumbprint;

	private boolean requireSignatureConfirmation;

	public boolean isMustSupportRefThumbprint() {
		return mustSupportRefThumbprint;
	}

	public void setMustSupportRefThumbprint(boolean mustSupportRefThumbprint) {
		this.mustSupportRefThumbprint = mustSupportRefThumbprint;
	}

	public boolean isRequireSignatureConfirmation() {
		return requireSignatureConfirmation;
	}

	public void setRequireSignatureConfirmation(boolean requireSignatureConfirmation) {
		this.requireSignatureConfirmation = requireSignatureConfirmation;
	}
}
