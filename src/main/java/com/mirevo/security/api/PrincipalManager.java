package com.mirevo.security.api;

import java.util.Hashtable;
import java.util.Properties;

/**
 * Receives the users, roles and groups that a PrincipalLoader confirmed, each table keyed by
 * name, and the settings the loader was given.
 */
public class PrincipalManager {
	private Hashtable roles = new Hashtable();
	private Hashtable groups = new Hashtable();
	private Hashtable users = new Hashtable();
	private Properties loaderProperties = new Properties();

	/**
	 * The table is kept as given, not copied, so the caller's later changes show here. Setters are
	 * synchronized on the manager.
	 */
	public synchronized void setRoles(Hashtable roles) {
		this.roles = roles;
	}

	public synchronized void setGroups(Hashtable groups) {
		this.groups = groups;
	}

	public synchronized void setUsers(Hashtable users) {
		this.users = users;
	}

	public synchronized void setLoaderProperties(Properties loaderProperties) {
		this.loaderProperties = loaderProperties;
	}

}
