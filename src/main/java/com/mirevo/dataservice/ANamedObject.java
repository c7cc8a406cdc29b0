package com.mirevo.dataservice;

import com.mirevo.dataservice.api.JNamedObject;
import com.mirevo.dataservice.api.NamedObjectId;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Represents an object that is a member of a Dataservice
 */
public abstract class ANamedObject implements JNamedObject {

	/**
	 * A private no-arg constructor blocks construction without going through setName and
	 * setAliasName.
	 */
	private ANamedObject() {
	}

	public ANamedObject(String name, String aliasName) throws DSException {
		setName(name);
		setAliasName(aliasName);
	}

	public ANamedObject(String name) throws DSException {
		this(name, "");
	}

	/**
	 * A null name falls back to the generated id's string form. As a result, getName never returns
	 * null and the object always has a usable key.
	 */
	public String getName() {
		if (name == null) {
			return id.toString();
		} else {
			return name;
		}
	}

	/**
	 * Both branches store the argument unchanged, so null is kept and getName then falls back to
	 * the id.
	 */
	public void setName(String name) throws DSException {
		if (name == null) {
			this.name = null;
		}
		else {
			this.name = name;
		}
	}

	public NamedObjectId getId() {
		return id;
	}

	public void dump() {
		log.indent(logIndentKey);
		log.debug("");
		log.debug("Name: " + this.getName() + " =============");
		log.debug("Id: " + this.getId());
		log.deIndent(logIndentKey);
	}

	/**
	 * Get the value of aliasName.
	 * 
	 * @return value of aliasName.
	 */
	public final String getAliasName() {
		return aliasName;
	}

	/**
	 * Set the value of aliasName.
	 * 
	 * @param aliasName
	 *            Value to assign to aliasName.
	 */
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	/*
	 * ################### === Protected Scopes === ###################
	 */

	protected String	name			= null;
	/**
	 * Each instance gets its own fresh id at construction, independent of its name.
	 */
	private NamedObjectId	id				= new NamedObjectId();
	protected String	aliasName		= null;
	/**
	 * The logger is named after the concrete runtime class, not ANamedObject.
	 */
	protected DSLog		log				= DSLog.getDSLog(this.getClass().getName());
	
	/*
	 * ################### === Private Scopes === ###################
	 */
	private static String	logIndentKey	= "ANamedObject";
}
