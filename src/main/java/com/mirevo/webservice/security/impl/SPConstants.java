package com.mirevo.webservice.security.impl;

import javax.xml.namespace.QName;

/**
 * Unqualified attribute names of WS-SecurityPolicy elements.
 */
public final class SPConstants {

	/** The Name attribute of sp:Header. */
	public static final QName NAME = new QName("", "Name");

	/** The Namespace attribute of sp:Header. */
	public static final QName NAMESPACE = new QName("", "Namespace");

	/**
	 * Holds only constants; the empty namespace URI is there because these attributes are
	 * unqualified.
	 */
	private SPConstants() {
	}
}
