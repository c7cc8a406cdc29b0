package com.mirevo.webservice.security.model;

/**
 * sp:SignedElements or sp:EncryptedElements: the elements to sign or to encrypt.
 */
public class SignedEncryptedElements extends XPathElements {

	/**
	 * Fixed at construction; it is the only way to tell the two assertions apart.
	 */
	private final boolean signedElements;

	/**
	 * @param signedElements true for sp:SignedElements, false for sp:EncryptedElements
	 */
	public SignedEncryptedElements(boolean signedElements) {
		this.signedElements = signedElements;
	}

	public boolean isSignedElements() {
		return signedElements;
	}
}
