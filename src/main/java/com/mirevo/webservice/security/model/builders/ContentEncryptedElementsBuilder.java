/*
 * Builds a ContentEncryptedElements model from a policy assertion. The optional XPath-version
 * attribute is copied over, then each nested XPath assertion contributes its text as an expression
 * plus its own namespace URI and prefix. Any other nested assertion makes the build fail with a
 * DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.ContentEncryptedElements;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class ContentEncryptedElementsBuilder implements AssertionModelBuilder {
	public ContentEncryptedElements build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		ContentEncryptedElements contentEncryptedElements = new ContentEncryptedElements();
		String xpathversion = assertion.getAttValueByQName(SP13Constants.ATTR_XPATH_VERSION);
		// A missing attribute leaves the model's XPath version at whatever it was constructed
		// with.
		if (xpathversion != null)
			contentEncryptedElements.setXPathVersion(xpathversion);
		if (assertion.getSubAssertions() != null)
			processElements(assertion.getSubAssertions(),
					contentEncryptedElements);
		return contentEncryptedElements;
	}

	private void processElements(List list,
			ContentEncryptedElements contentEncryptedElements)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.XPATH.equals(assertionName)) {
				contentEncryptedElements.addXPathExpression(assertion.getValue());
				// The namespace recorded is that of the XPath element's own name, not namespaces
				// used inside the expression text.
				contentEncryptedElements.addDeclaredNamespaces(assertionName.getNamespaceURI(), assertionName.getPrefix());
			} else {
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
