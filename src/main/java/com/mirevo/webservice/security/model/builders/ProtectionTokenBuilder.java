/*
 * Builds a ProtectionToken from a policy assertion by handing each nested Username, X509 or
 * security-context token assertion to its own builder and storing the result with setToken.
 * Unrecognised children stop the build with DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.ProtectionToken;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class ProtectionTokenBuilder implements AssertionModelBuilder {
	public ProtectionToken build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		ProtectionToken token = new ProtectionToken();
		// A null sub-assertion list returns the token without setToken being called.
		if (assertion.getSubAssertions() != null)
			processTokens(assertion.getSubAssertions(), token);
		return token;
	}

	private void processTokens(List list, ProtectionToken protectionToken)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.USERNAME_TOKEN.equals(assertionName)) {
				UsernameTokenBuilder builder = new UsernameTokenBuilder();
				// Each nested assertion is built independently with a fresh builder. With several
				// token children, setToken is called once per child, in list order.
				protectionToken.setToken(builder.build(assertion));
			} else if (SP13Constants.X509_TOKEN.equals(assertionName)) {
				X509TokenBuilder builder = new X509TokenBuilder();
				protectionToken.setToken(builder.build(assertion));
			} else if (SP13Constants.SECURITY_CONTEXT_TOKEN
					.equals(assertionName)) {
				SecurityContextTokenBuilder builder = new SecurityContextTokenBuilder();
				protectionToken.setToken(builder.build(assertion));
			} else {
				// The error uses code 4243 and the name of the rejected child.
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
