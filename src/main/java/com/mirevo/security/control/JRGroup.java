package com.mirevo.security.control;

/**
 * A group of the security.
 */
public class JRGroup extends JRPrincipal {
	/**
	 * Equal only to groups of the same name; a role or user of that name differs.
	 */
	public JRGroup(String name, String source) {
		super(name, source);
	}
}
