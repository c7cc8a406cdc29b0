/*
 * Builds a RequiredParts model in which each nested Header assertion becomes a Header carrying its
 * Name and Namespace attributes. Unlike EncryptedPartsBuilder there is no Body case, so a Body
 * child raises DSException like any other unknown name.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.impl.SPConstants;
import com.mirevo.webservice.security.model.Header;
import com.mirevo.webservice.security.model.RequiredParts;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class RequiredPartsBuilder implements AssertionModelBuilder {
	public RequiredParts build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		RequiredParts requiredParts = new RequiredParts();
		if (assertion.getSubAssertions() != null)
			processHeaders(assertion.getSubAssertions(), requiredParts);
		return requiredParts;
	}

	private void processHeaders(List list, RequiredParts requiredParts)
			throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion wsSecurityPolicyAssertion = (WSSecurityPolicyAssertion) i
					.next();
			QName assertionName = wsSecurityPolicyAssertion.getName();
			if (SP13Constants.HEADER.equals(assertionName)) {
				Header header = new Header();
				String name = wsSecurityPolicyAssertion
						.getAttValueByQName(SPConstants.NAME);
				// Name is copied only if present, but Namespace is set unconditionally, possibly
				// to null.
				if (name != null)
					header.setName(name);
				header.setNamespace(wsSecurityPolicyAssertion.getAttValueByQName(SPConstants.NAMESPACE));
				// Headers are added in list order, and no duplicate check is done here.
				requiredParts.addHeader(header);
			} else {
				throw new DSException(4243,
						new String[] { assertionName.toString() });
			}
		}
	}
}
