package com.mirevo.security.api;

import java.security.acl.Permission;

import jet.cs.jacl.JPermissionImpl;

/**
 * The permissions that resources are checked for.
 */
public class Permissions {
	/** Whether the resource may be seen. */
	public static final Permission P_VISIBLE = JPermissionImpl.VISIBLE;

	/**
	 * Holds only constants, so it is never instantiated.
	 */
	private Permissions() {
	}
}
