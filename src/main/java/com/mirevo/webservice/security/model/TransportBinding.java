/*
 * Holds the transport binding's suite, token wrapper and timestamp flag. It extends
 * AbstractSecurityAssertion directly rather than Binding, so it has no protection order or
 * signature settings.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:TransportBinding: the transport (HTTPS) protects the message.
 */
public class TransportBinding extends AbstractSecurityAssertion {

	private AlgorithmSuite algorithmSuite;

	private TransportToken transportToken;

	/**
	 * False until set, like Binding's flag of the same name.
	 */
	private boolean includeTimestamp;

	public AlgorithmSuite getAlgorithmSuite() {
		return algorithmSuite;
	}

	public void setAlgorithmSuite(AlgorithmSuite algorithmSuite) {
		this.algorithmSuite = algorithmSuite;
	}

	public TransportToken getTransportToken() {
		return transportToken;
	}

	public void setTransportToken(TransportToken transportToken) {
		this.transportToken = transportToken;
	}

	public boolean isIncludeTimestamp() {
		return includeTimestamp;
	}

	public void setIncludeTimestamp(boolean includeTimestamp) {
		this.includeTimestamp = includeTimestamp;
	}
}
