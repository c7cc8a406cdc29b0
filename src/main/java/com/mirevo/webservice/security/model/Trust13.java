/*
 * Holds seven independent flags for a WS-Trust 1.3 policy, each false until set. The getters
 * return just the last value set. The class checks nothing between flags, so any combination is
 * accepted, such as both entropy flags true at once. Meaning comes only from the code that reads
 * these values.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:Trust13: what the WS-Trust 1.3 exchange must support.
 */
public class Trust13 extends AbstractSecurityAssertion {

	private boolean mustSupportClientChallenge;

	private boolean mustSupportServerChallenge;

	/**
	 * Client and server entropy are separate flags, and setting one leaves the other as it was.
	 */
	private boolean requireClientEntropy;

	private boolean requireServerEntropy;

	/**
	 * False until set. A policy without the assertion leaves it false.
	 */
	private boolean mustSupportIssuedTokens;

	private boolean requireRequestSecurityTokenCollection;

	/**
	 * Like the other six, a plain property with no effect inside this class.
	 */
	private boolean requireAppliesTo;

	public boolean isMustSupportClientChallenge() {
		return mustSupportClientChallenge;
	}

	public void setMustSupportClientChallenge(boolean mustSupportClientChallenge) {
		this.mustSupportClientChallenge = mustSupportClientChallenge;
	}

	public boolean isMustSupportServerChallenge() {
		return mustSupportServerChallenge;
	}

	public void setMustSupportServerChallenge(boolean mustSupportServerChallenge) {
		this.mustSupportServerChallenge = mustSupportServerChallenge;
	}

	public boolean isRequireClientEntropy() {
		return requireClientEntropy;
	}

	public void setRequireClientEntropy(boolean requireClientEntropy) {
		this.requireClientEntropy = requireClientEntropy;
	}

	public boolean isRequireServerEntropy() {
		return requireServerEntropy;
	}

	public void setRequireServerEntropy(boolean requireServerEntropy) {
		this.requireServerEntropy = requireServerEntropy;
	}

	public boolean isMustSupportIssuedTokens() {
		return mustSupportIssuedTokens;
	}

	public void setMustSupportIssuedTokens(boolean mustSupportIssuedTokens) {
		this.mustSupportIssuedTokens = mustSupportIssuedTokens;
	}

	public boolean isRequireRequestSecurityTokenCollection() {
		return requireRequestSecurityTokenCollection;
	}

	public void setRequireRequestSecurityTokenCollection(boolean requireRequestSecurityTokenCollection) {
		this.requireRequestSecurityTokenCollection = requireRequestSecurityTokenCollection;
	}

	public boolean isRequireAppliesTo() {
		return requireAppliesTo;
	}

	public void setRequireAppliesTo(boolean requireAppliesTo) {
		this.requireAppliesTo = requireAppliesTo;
	}
}
