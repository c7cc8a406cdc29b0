/*
 * Builds a SignedEncryptedElements model for encrypted elements, constructed with false where
 * SignedElementsBuilder passes true. The XPath-version attribute is copied when present. Each
 * nested XPath assertion adds its text and its own namespace URI and prefix, and other children
 * raise DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.SignedEncryptedElements;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class EncryptedElementsBuilder implements AssertionModelBuilder {

	public SignedEncryptedElements build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		SignedEncryptedElements encryptedElements = new SignedEncryptedElements(false);
		String xpathversion = assertion.getAttValueByQName(SP13Constants.ATTR_XPATH_VERSION);
		if (xpathversion != null)
			encryptedElements.setXPathVersion(xpathversion);
		// Null sub-assertions yield a model with no expressions added here.
		if (assertion.getSubAssertions() != null)
			processElements(assertion.getSubAssertions(),
					encryptedElements);
		return encryptedElements;
	}

	private void processElements(List list,
			SignedEncryptedElements encryptedElements)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.XPATH.equals(assertionName)) {
				encryptedElements.addXPathExpression(assertion.getValue());
				// Expressions are added in list order. A child with a different name stops the
				// loop with DSException code 4243.
				encryptedElements.addDeclaredNamespaces(assertionName.getNamespaceURI(), assertionName.getPrefix());
			} else {
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
