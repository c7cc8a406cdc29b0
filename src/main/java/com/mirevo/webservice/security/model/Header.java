package com.mirevo.webservice.security.model;

/**
 * A SOAP header named by sp:Header in signed, encrypted or required parts; no name stands for
 * every header of the namespace.
 */
public class Header {

	/**
	 * Null stands for every header of the namespace.
	 */
	private String name;

	private String namespace;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}
}
