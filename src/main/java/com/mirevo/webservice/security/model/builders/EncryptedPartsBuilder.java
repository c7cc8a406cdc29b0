/*
 * Builds a SignedEncryptedParts model for encrypted parts from a policy assertion. Each nested
 * Header child adds a Header built from its Name and Namespace attributes, and a Body child sets
 * the body flag. Any other child raises DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.impl.SPConstants;
import com.mirevo.webservice.security.model.Header;
import com.mirevo.webservice.security.model.SignedEncryptedParts;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class EncryptedPartsBuilder implements AssertionModelBuilder {
	public SignedEncryptedParts build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		SignedEncryptedParts encryptedParts = new SignedEncryptedParts(false);
		// Null sub-assertions set the body flag here, but a non-null empty list leaves setBody
		// uncalled, so the two cases give different models.
		if (assertion.getSubAssertions() != null) {
			processParts(assertion.getSubAssertions(),
					encryptedParts);
		} else {
			encryptedParts.setBody(true);
		}
		return encryptedParts;
	}

	private void processParts(List list,
			SignedEncryptedParts encryptedParts)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.HEADER.equals(assertionName)) {
				Header header = new Header();
				String name = assertion.getAttValueByQName(SPConstants.NAME);
				if (name != null)
					header.setName(name);
				// Namespace is set even when the attribute is absent, whereas Name is only set
				// when present.
				header.setNamespace(assertion.getAttValueByQName(SPConstants.NAMESPACE));
				encryptedParts.addHeader(header);
			} else if (SP13Constants.BODY.equals(assertionName)) {
				encryptedParts.setBody(true);
			} else {
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
