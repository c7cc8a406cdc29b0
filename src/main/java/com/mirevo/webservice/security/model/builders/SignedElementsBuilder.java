/*
 * Builds a SignedEncryptedElements model for signed elements, constructed with true where
 * EncryptedElementsBuilder passes false. The XPath-version attribute is copied if present. Each
 * nested XPath assertion contributes its text plus its own namespace URI and prefix, and other
 * names raise DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.SignedEncryptedElements;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class SignedElementsBuilder implements AssertionModelBuilder {
	public SignedEncryptedElements build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		SignedEncryptedElements signedElements = new SignedEncryptedElements(true);
		String xpathversion = assertion.getAttValueByQName(SP13Constants.ATTR_XPATH_VERSION);
		if (xpathversion != null)
			signedElements.setXPathVersion(xpathversion);
		// Null sub-assertions return the model with at most its XPath version set.
		if (assertion.getSubAssertions() != null)
			processElements(assertion.getSubAssertions(), signedElements);
		return signedElements;
	}

	private void processElements(List list,
			SignedEncryptedElements signedElements) throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.XPATH.equals(assertionName)) {
				signedElements.addXPathExpression(assertion.getValue());
				signedElements.addDeclaredNamespaces(assertionName.getNamespaceURI(), assertionName.getPrefix());
			} else {
				// Processing stops at the first unrecognised child, with code 4243 and its name.
				// Expressions added before it go with the model, which is never returned.
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
