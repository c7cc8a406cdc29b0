/*
 * Turns an asymmetric-binding policy assertion into an AsymmetricBinding model by walking its
 * nested assertions in order. Token, algorithm-suite and layout children are handed to
 * InitiatorTokenBuilder, RecipientTokenBuilder, AlgorithmSuiteBuilder and LayoutBuilder, and their
 * results are stored on the binding. Flag children set booleans or the protection order. Any
 * unrecognised child aborts the whole build with a DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.AsymmetricBinding;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class AsymmetricBindingBuilder implements AssertionModelBuilder {
	public AsymmetricBinding build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		AsymmetricBinding asymmetricBinding = new AsymmetricBinding();
		// With null sub-assertions the binding is returned as constructed, and none of the setters
		// below are called.
		if (assertion.getSubAssertions() != null)
			processAssertions(assertion.getSubAssertions(),
					asymmetricBinding);
		return asymmetricBinding;
	}

	private void processAssertions(List list, AsymmetricBinding asymmetricBinding)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.INITIATOR_TOKEN.equals(assertionName)) {
				InitiatorTokenBuilder builder = new InitiatorTokenBuilder();
				asymmetricBinding.setInitiatorToken(builder
								.build(assertion));
			} else if (SP13Constants.RECIPIENT_TOKEN.equals(assertionName)) {
				RecipientTokenBuilder builder = new RecipientTokenBuilder();
				asymmetricBinding.setRecipientToken(builder
								.build(assertion));
			} else if (SP13Constants.ALGORITHM_SUITE.equals(assertionName)) {
				AlgorithmSuiteBuilder builder = new AlgorithmSuiteBuilder();
				asymmetricBinding.setAlgorithmSuite(builder
						.build(assertion));
			} else if (SP13Constants.LAYOUT.equals(assertionName)) {
				LayoutBuilder builder = new LayoutBuilder();
				asymmetricBinding.setLayout(builder.build(assertion));
			} else if (SP13Constants.INCLUDE_TIMESTAMP
					.equals(assertionName)) {
				asymmetricBinding.setIncludeTimestamp(true);
			} else if (SP13Constants.ENCRYPT_BEFORE_SIGNING
					.equals(assertionName)) {
				// Both protection-order children may appear, and whichever comes later in the list
				// is passed to setProtectionOrder last.
				asymmetricBinding.setProtectionOrder("EncryptBeforeSigning");
			} else if (SP13Constants.SIGN_BEFORE_ENCRYPTING
					.equals(assertionName)) {
				asymmetricBinding.setProtectionOrder("SignBeforeEncrypting");
			} else if (SP13Constants.ENCRYPT_SIGNATURE
					.equals(assertionName)) {
				asymmetricBinding.setSignatureProtection(true);
			} else if (SP13Constants.PROTECT_TOKENS.equals(assertionName)) {
				asymmetricBinding.setTokenProtection(true);
			} else if ("OnlySignEntireHeadersAndBody".equals(assertionName
					.getLocalPart())) {
				asymmetricBinding.setEntireHeadersAndBodySignatures(true);
			} else {
				// An unmatched name stops processing with DSException code 4243, carrying the
				// name's string form. Children after it are not examined.
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
