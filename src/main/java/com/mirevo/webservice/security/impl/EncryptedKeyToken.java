package com.mirevo.webservice.security.impl;

import java.util.Date;

import jet.dataengine.api.DSException;

import org.w3c.dom.Element;

/**
 * An SToken for an encrypted key, with a SHA1 identifier used to match key-lookup callbacks.
 */
public class EncryptedKeyToken extends SToken {

    private String sha1;

	public EncryptedKeyToken(String ID, Date initialTime, Date expires) {
		super(ID, initialTime, expires);
	}

	public EncryptedKeyToken(
    	String ID, Element encryptedKeyElement, Date initialTime, Date expires)
      	throws DSException {
		super(ID, encryptedKeyElement, initialTime, expires);
	}

	/**
	 * Sets the SHA1 identifier of this encrypted key.
	 *
	 */
	public void setSHA1(String sha1) {
        this.sha1 = sha1;
	}

    /**
	 * Returns the SHA1 identifier of this encrypted key.
	 *
	 */
	public String getSHA1() {
        return sha1;
	}
}
