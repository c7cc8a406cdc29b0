/*
 * Builds a UsernameToken model from a username-token policy assertion. The optional include-token
 * attribute is converted through SP13Constants.getInclusionFromAttributeValue. Each nested
 * assertion then turns on one flag: profile 1.0 or 1.1, no password, hashed password or derived
 * keys. An unknown nested name raises DSException; SupportingTokensBuilder passes the result to
 * addToken.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.UsernameToken;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class UsernameTokenBuilder implements AssertionModelBuilder {
	
	public UsernameToken build(WSSecurityPolicyAssertion a) throws DSException{
		UsernameToken t = new UsernameToken();
		String value = a.getAttValueByQName(SP13Constants.INCLUDE_TOKEN);
		// When the attribute is absent, setInclusion is not called.
		if(value !=null)
			t.setInclusion(SP13Constants.getInclusionFromAttributeValue(value));
		if(a.getSubAssertions()!=null)
			processSubAssertion(a.getSubAssertions(),t);
		return t;
	}
	
	/**
	 * This method is public, unlike the private counterparts in the other builders, so callers may
	 * apply it to a token they already hold; it only sets flags to true and never clears them.
	 */
	public void processSubAssertion(List subAssertion, UsernameToken t) throws DSException{
		Iterator assertions = subAssertion.iterator();
		while(assertions.hasNext()){
			WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
			QName qName = sAssertion.getName();
			// The else-if chain means each nested name sets at most one flag, and any name outside
			// these five throws code 4243.
			if(SP13Constants.WSS_USERNAME_TOKEN10.equals(qName))
				t.setUseUTProfile10(true);
			else if(SP13Constants.WSS_USERNAME_TOKEN11.equals(qName))
				t.setUseUTProfile11(true);
			else if(SP13Constants.NO_PASSWORD.equals(qName))
				t.setNoPassword(true);
			else if(SP13Constants.HASH_PASSWORD.equals(qName))
				t.setHashPassword(true);
			else if(SP13Constants.REQUIRE_DERIVED_KEYS.equals(qName))
				t.setDerivedKeys(true);
			else 
				throw new DSException(4243, new String[]{qName.toString()});
		}
	}
}
