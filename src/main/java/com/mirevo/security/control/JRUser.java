package com.mirevo.security.control;

/**
 * A user of the security.
 */
public class JRUser extends JRPrincipal {
	/**
	 * Equal only to users of the same name; a role or group of that name differs.
	 */
	public JRUser(String name, String source) {
		super(name, source);
	}
}
