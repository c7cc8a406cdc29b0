package com.mirevo.security.api.exception;

/**
 * Thrown when the user lacks a permission.
 */
public class NoPermissionException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The permission goes into the message.
	 */
	public NoPermissionException(String permission) {
		super("no permission: " + permission);
	}
}
