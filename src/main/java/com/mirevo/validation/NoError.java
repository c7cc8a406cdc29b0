package com.mirevo.validation;

/**
 * The single result a validator returns when its check passes.
 */
public final class NoError extends ValidationError {
	/**
	 * One shared instance, so a passed check can be tested with ==.
	 */
	private static final NoError INSTANCE = new NoError();

	private NoError() {
		errorMessage = "no error";
	}

	public static NoError getInstance() {
		return INSTANCE;
	}
}
