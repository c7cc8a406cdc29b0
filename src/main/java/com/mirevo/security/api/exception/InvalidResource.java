package com.mirevo.security.api.exception;

/**
 * Thrown when a permission is asked for a resource that the security does not know.
 */
public class InvalidResource extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The resource name goes into the message.
	 */
	public InvalidResource(String resourceName) {
		super("invalid resource: " + resourceName);
	}
}
