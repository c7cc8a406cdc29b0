package com.mirevo.webservice.security.model;

/**
 * sp:Layout: the order of the security header (Strict, Lax, LaxTimestampFirst, LaxTimestampLast).
 */
public class Layout extends AbstractSecurityAssertion {

	/**
	 * Lax when the policy gives no layout.
	 */
	private String value = "Lax";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
