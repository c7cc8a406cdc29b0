/*
 * Holds the settings both the symmetric and the asymmetric binding carry, as plain properties with
 * no checks between them. The four booleans start false and the protection order starts as
 * SignBeforeEncrypting.
 */
package com.mirevo.webservice.security.model;

/**
 * What the symmetric and the asymmetric binding share: algorithms, timestamp, the order of
 * signing and encryption and what is protected.
 */
public abstract class Binding extends AbstractSecurityAssertion {

	/**
	 * Null until set. Nothing here falls back to AlgorithmSuite's Basic256 default.
	 */
	private AlgorithmSuite algorithmSuite;

	private boolean includeTimestamp;

	/**
	 * SymmetricBindingProcessor tests only for the exact value "EncryptBeforeSigning". Any other
	 * string, such as a misspelling, is treated as signing first.
	 */
	private String protectionOrder = "SignBeforeEncrypting";

	/**
	 * In SymmetricBindingProcessor this flag takes effect only when signing comes first. The
	 * Signature element is then added to the encrypted parts.
	 */
	private boolean signatureProtection;

	private boolean tokenProtection;

	private boolean entireHeadersAndBodySignatures;

	public AlgorithmSuite getAlgorithmSuite() {
		return algorithmSuite;
	}

	public void setAlgorithmSuite(AlgorithmSuite algorithmSuite) {
		this.algorithmSuite = algorithmSuite;
	}

	public boolean isIncludeTimestamp() {
		return includeTimestamp;
	}

	public void setIncludeTimestamp(boolean includeTimestamp) {
		this.includeTimestamp = includeTimestamp;
	}

	public String getProtectionOrder() {
		return protectionOrder;
	}

	public void setProtectionOrder(String protectionOrder) {
		this.protectionOrder = protectionOrder;
	}

	public boolean isSignatureProtection() {
		return signatureProtection;
	}

	public void setSignatureProtection(boolean signatureProtection) {
		this.signatureProtection = signatureProtection;
	}

	public boolean isTokenProtection() {
		return tokenProtection;
	}

	public void setTokenProtection(boolean tokenProtection) {
		this.tokenProtection = tokenProtection;
	}

	public boolean isEntireHeadersAndBodySignatures() {
		return entireHeadersAndBodySignatures;
	}

	public void setEntireHeadersAndBodySignatures(boolean entireHeadersAndBodySignatures) {
		this.entireHeadersAndBodySignatures = entireHeadersAndBodySignatures;
	}
}
