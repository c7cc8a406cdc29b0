package com.mirevo.webservice.security.model;

/**
 * sp:SymmetricBinding: one protection token signs and encrypts both ways.
 */
public class SymmetricBinding extends Binding {

	/**
	 * The one token whose keys sign and encrypt messages in both directions.
	 */
	private ProtectionToken protectionToken;

	public ProtectionToken getProtectionToken() {
		return protectionToken;
	}

	public void setProtectionToken(ProtectionToken protectionToken) {
		this.protectionToken = protectionToken;
	}
}
