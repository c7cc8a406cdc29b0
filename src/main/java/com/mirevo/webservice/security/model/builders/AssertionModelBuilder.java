package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.AbstractSecurityAssertion;

import jet.dataengine.api.DSException;

/**
 * This interface is to build security assertion to its model
 * 
 */
public interface AssertionModelBuilder {
	/**
	 * Each implementation narrows the return type to its own AbstractSecurityAssertion subclass,
	 * so callers need no cast.
	 */
	public AbstractSecurityAssertion build(
			WSSecurityPolicyAssertion wsSecurityPolicyAssertion)
			throws DSException;
}
