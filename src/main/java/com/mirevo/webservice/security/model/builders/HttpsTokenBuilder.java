/*
 * Builds an HttpsToken model. The only accepted nested assertion is RequireClientCertificate,
 * which sets that flag, and anything else raises DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.HttpsToken;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class HttpsTokenBuilder implements AssertionModelBuilder {
	public HttpsToken build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		HttpsToken token = new HttpsToken();
		if (assertion.getSubAssertions() != null)
			processAssertions(assertion.getSubAssertions(), token);
		return token;
	}

	private void processAssertions(List list, HttpsToken httpsToken)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			// Children whose name is null are skipped rather than rejected, unlike the other
			// builders here, which have no null check before matching.
			if (assertionName != null) {
				if (SP13Constants.REQUIRE_CLIENT_CERTIFICATE
						.equals(assertionName)) {
					httpsToken.setRequireClientCertificate(true);
				} else {
					// The exception carries code 4243 and the rejected name, and processing stops
					// at the first such child.
					throw new DSException(
							4243,
							new String[] { assertionName.toString() });
				}
			}
		}
	}
}
