package com.mirevo.security.api;

/**
 * The security service of the process: it holds the one PrincipalManager.
 */
public class SecurityService {
	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static final SecurityService INSTANCE = new SecurityService();

	private final PrincipalManager principalManager = new PrincipalManager();

	private SecurityService() {
	}

	public static SecurityService getInstance() {
		return INSTANCE;
	}

	public PrincipalManager getPrincipalManager() {
		return principalManager;
	}
}
