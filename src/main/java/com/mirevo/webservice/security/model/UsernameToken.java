/*
 * Adds four independent flags to Token's inclusion and derived-keys settings, all false until set.
 * No check stops both profile flags from being true, or noPassword and hashPassword together.
 * Nothing here chooses between them.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:UsernameToken: a user name and password (plain, hashed or none) sent with the request.
 */
public class UsernameToken extends Token {

	private boolean useUTProfile10;

	private boolean useUTProfile11;

	/**
	 * Read by whatever code builds the token. Here it is only stored.
	 */
	private boolean noPassword;

	private boolean hashPassword;

	public boolean isUseUTProfile10() {
		return useUTProfile10;
	}

	public void setUseUTProfile10(boolean useUTProfile10) {
		this.useUTProfile10 = useUTProfile10;
	}

	public boolean isUseUTProfile11() {
		return useUTProfile11;
	}

	public void setUseUTProfile11(boolean useUTProfile11) {
		this.useUTProfile11 = useUTProfile11;
	}

	public boolean isNoPassword() {
		return noPassword;
	}

	public void setNoPassword(boolean noPassword) {
		this.noPassword = noPassword;
	}

	public boolean isHashPassword() {
		return hashPassword;
	}

	public void setHashPassword(boolean hashPassword) {
		this.hashPassword = hashPassword;
	}
}
