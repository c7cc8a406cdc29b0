/*
 * Models one supporting token assertion. It holds a type code fixed at construction, an optional
 * algorithm suite, optional signed and encrypted parts and elements, and the tokens in policy
 * order. The five single references stay null until set.
 */
package com.mirevo.webservice.security.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the supporting token assertions (sp:SupportingTokens, sp:SignedSupportingTokens, ...):
 * tokens sent beside the binding's, with what they sign or encrypt.
 */
public class SupportingToken extends AbstractSecurityAssertion {

	/**
	 * The constructor stores whatever int it gets and does not check it against the range 1 to 8.
	 */
	public static final int SUPPORTING = 1;
	public static final int ENDORSING = 2;
	public static final int SIGNED = 3;
	public static final int SIGNED_ENDORSING = 4;
	public static final int SIGNED_ENCRYPTED = 5;
	public static final int ENCRYPTED = 6;
	public static final int ENDORSING_ENCRYPTED = 7;
	public static final int SIGNED_ENDORSING_ENCRYPTED = 8;

	/**
	 * Final, so one object keeps a single assertion type for its whole life.
	 */
	private final int type;
	/**
	 * Null until set, and separate from the binding's own suite.
	 */
	private AlgorithmSuite algorithmSuite;
	private SignedEncryptedParts signedParts;
	private SignedEncryptedElements signedElements;
	private SignedEncryptedParts encryptedParts;
	private SignedEncryptedElements encryptedElements;
	/**
	 * Order follows the addToken calls. Duplicates and null are kept, as ArrayList allows.
	 */
	private final List tokens = new ArrayList();

	/**
	 * @param type one of the constants above
	 */
	public SupportingToken(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public AlgorithmSuite getAlgorithmSuite() {
		return algorithmSuite;
	}

	public void setAlgorithmSuite(AlgorithmSuite algorithmSuite) {
		this.algorithmSuite = algorithmSuite;
	}

	public SignedEncryptedParts getSignedParts() {
		return signedParts;
	}

	public void setSignedParts(SignedEncryptedParts signedParts) {
		this.signedParts = signedParts;
	}

	public SignedEncryptedElements getSignedElements() {
		return signedElements;
	}

	public void setSignedElements(SignedEncryptedElements signedElements) {
		this.signedElements = signedElements;
	}

	public SignedEncryptedParts getEncryptedParts() {
		return encryptedParts;
	}

	public void setEncryptedParts(SignedEncryptedParts encryptedParts) {
		this.encryptedParts = encryptedParts;
	}

	public SignedEncryptedElements getEncryptedElements() {
		return encryptedElements;
	}

	public void setEncryptedElements(SignedEncryptedElements encryptedElements) {
		this.encryptedElements = encryptedElements;
	}

	/**
	 * Returns the Token objects, in policy order.
	 */
	public List getTokens() {
		// Returns the live list, so changes made through it show up in this object.
		return tokens;
	}

	public void addToken(Token token) {
		tokens.add(token);
	}
}
