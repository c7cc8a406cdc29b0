package com.mirevo.security.api;

import java.util.Properties;
import java.util.Vector;

/**
 * Loads the users, roles and groups of one source into the PrincipalManager: preLoad reads them,
 * confirmLoading hands them to the manager, recoverPreloadedPrincipals goes back to what was
 * confirmed last.
 */
public interface PrincipalLoader {
	public Vector getUsers();

	public Vector getRoles();

	public Vector getGroups();

	/**
	 * Reads the principals from the settings but does not hand them over; confirmLoading does
	 * that.
	 */
	public void preLoad(Properties p) throws Exception;

	public void recoverPreloadedPrincipals();

	public void confirmLoading();
}
