/*
 * Builds a RecipientToken by passing each nested token assertion to UsernameTokenBuilder,
 * X509TokenBuilder or SecurityContextTokenBuilder and handing the result to setReceipientToken. It
 * mirrors InitiatorTokenBuilder and ProtectionTokenBuilder except for the target model and setter.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.RecipientToken;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class RecipientTokenBuilder implements AssertionModelBuilder {
	public RecipientToken build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		RecipientToken recipientToken = new RecipientToken();
		// Null sub-assertions leave the recipient token without a built token from this method.
		if (assertion.getSubAssertions() != null)
			processTokens(assertion.getSubAssertions(),
					recipientToken);
		return recipientToken;
	}

	private void processTokens(List list, RecipientToken recipientToken)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.USERNAME_TOKEN.equals(assertionName)) {
				UsernameTokenBuilder builder = new UsernameTokenBuilder();
				// Repeated token children each call setReceipientToken, the later one last.
				recipientToken.setReceipientToken(builder
						.build(assertion));
			} else if (SP13Constants.X509_TOKEN.equals(assertionName)) {
				X509TokenBuilder builder = new X509TokenBuilder();
				recipientToken.setReceipientToken(builder
						.build(assertion));
			} else if (SP13Constants.SECURITY_CONTEXT_TOKEN
					.equals(assertionName)) {
				SecurityContextTokenBuilder builder = new SecurityContextTokenBuilder();
				recipientToken.setReceipientToken(builder
						.build(assertion));
			} else {
				// Any other child name aborts with DSException code 4243, so tokens already set
				// stay on an object that is never returned.
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
