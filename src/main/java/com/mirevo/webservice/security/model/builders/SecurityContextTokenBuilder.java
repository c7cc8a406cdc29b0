/*
 * Builds a SecurityContextToken from a policy assertion. The IncludeToken attribute, if any, is
 * converted through SP13Constants.getInclusionFromAttributeValue. Nested assertions then switch on
 * the derived-keys, external-URI-reference and SC10 flags, and any other nested name raises
 * DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.SecurityContextToken;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class SecurityContextTokenBuilder implements AssertionModelBuilder {

	public SecurityContextToken build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		SecurityContextToken token = new SecurityContextToken();
        String inclusion = assertion.getAttValueByQName(SP13Constants.INCLUDE_TOKEN);
              
        // When the attribute is absent, setInclusion is not called and the token keeps its
        // constructed inclusion.
        if (inclusion != null) {
            token.setInclusion(SP13Constants.getInclusionFromAttributeValue(inclusion));
        }
		
		if (assertion.getSubAssertions() != null)
			processIncludeToken(assertion.getSubAssertions(),
					token);
		return token;
	}

	private void processIncludeToken(List list, SecurityContextToken token) throws DSException {
		Iterator i = list.iterator();
		while (i.hasNext()) {
			WSSecurityPolicyAssertion assertion = (WSSecurityPolicyAssertion) i.next();
			QName name = assertion.getName();
			
			// Here equals is called on the child's name itself, unlike the other builders, so a
			// child with a null name throws NullPointerException instead of DSException.
			if (name.equals(SP13Constants.REQUIRE_DERIVED_KEYS)) {
				token.setDerivedKeys(true);
			} else if(name.equals(SP13Constants.REQUIRE_EXTERNAL_URI_REFERNCE)) {
				token.setRequireExternalUriRef(true);
			} else if(name.equals(SP13Constants.SC10_SECURITY_CONTEXT_TOKEN)) {
				token.setSc10SecurityContextToken(true);
			} else {
				throw new DSException(4243, new String[] {name.toString()});
			}			
		}
	}
}
