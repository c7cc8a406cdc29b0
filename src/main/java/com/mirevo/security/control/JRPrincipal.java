package com.mirevo.security.control;

import java.security.Principal;

/**
 * A user, role or group of the security, with the name of the source it was loaded from.
 */
public class JRPrincipal implements Principal {
	private final String name;
	private final String source;

	public JRPrincipal(String name, String source) {
		this.name = name;
		this.source = source;
	}

	public String getName() {
		return name;
	}

	public String getSource() {
		return source;
	}

	public boolean equals(Object obj) {
		// Compares only class and name, never the source, so one name loaded from two sources is
		// one principal.
		return obj != null && obj.getClass() == getClass() && name.equals(((JRPrincipal) obj).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
