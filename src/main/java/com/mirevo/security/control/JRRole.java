package com.mirevo.security.control;

/**
 * A role of the security.
 */
public class JRRole extends JRPrincipal {
	/**
	 * Equal only to roles of the same name; a group or user of that name differs.
	 */
	public JRRole(String name, String source) {
		super(name, source);
	}
}
