/*
 * Builds a RequiredElements model. The XPath-version attribute is copied when present, and each
 * nested XPath assertion adds its text as an expression along with its own namespace URI and
 * prefix. Other nested assertions raise DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.RequiredElements;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class RequiredElementsBuilder implements AssertionModelBuilder {

	/**
	 * IllegalArgumentException in the throws clause is unchecked, and only DSException is thrown
	 * explicitly here.
	 */
	public RequiredElements build(WSSecurityPolicyAssertion assertion)
			throws IllegalArgumentException, DSException {
		RequiredElements requiredElements = new RequiredElements();
		String xpathversion = assertion.getAttValueByQName(SP13Constants.ATTR_XPATH_VERSION);
		if (xpathversion != null)
			requiredElements.setXPathVersion(xpathversion);
		if (assertion.getSubAssertions() != null)
			processElements(assertion.getSubAssertions(), requiredElements);
		return requiredElements;
	}

	private void processElements(List list,
			RequiredElements requiredElements) throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = assertion.getName();
			if (SP13Constants.XPATH.equals(assertionName)) {
				requiredElements.addXPathExpression(assertion.getValue());
				// The recorded namespace comes from the XPath element's name, so one pair is added
				// per XPath child.
				requiredElements.addDeclaredNamespaces(assertionName.getNamespaceURI(), assertionName.getPrefix());
			} else {
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
