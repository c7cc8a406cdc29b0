/*
 * Builds an X509Token model from an X.509 token policy assertion. build reads the optional
 * include-token attribute through SP13Constants.getInclusionFromAttributeValue.
 * processSubAssertions then maps each nested name either to a boolean requirement for derived keys
 * or a reference style, or to a fixed token version-and-type string. Unknown names raise
 * DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.X509Token;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class X509TokenBuilder implements AssertionModelBuilder {
		
	public X509Token build(WSSecurityPolicyAssertion a) throws DSException{
		X509Token t = new X509Token();
		String value = a.getAttValueByQName(SP13Constants.INCLUDE_TOKEN);
		// When the attribute is absent, setInclusion is not called.
		if(value!=null)
			t.setInclusion(SP13Constants.getInclusionFromAttributeValue(value));
		if(a.getSubAssertions()!=null)
			processSubAssertions(a.getSubAssertions(),t);
		return t;
	}
	
	private void processSubAssertions(List assertions, X509Token t) throws DSException{
		Iterator subAssertions = assertions.iterator();
		while(subAssertions.hasNext()){
			WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)subAssertions.next();
			QName qName = sAssertion.getName();
			// Thirteen names are accepted: five each set one boolean to true, and eight each call
			// setTokenVersionAndType with a fixed string. For example, WSS_X509_V3_TOKEN_10 passes
			// "WssX509V3Token10", and a list holding several version entries makes one call per
			// entry, in list order. Any other name ends processing with code 4243 and the QName
			// string, and the token built so far is not returned.
			if(SP13Constants.REQUIRE_DERIVED_KEYS.equals(qName))
				t.setDerivedKeys(true);
			else if(SP13Constants.REQUIRE_KEY_IDENTIFIRE_REFERENCE.equals(qName))
				t.setRequireKeyIdentifierReference(true);
			else if(SP13Constants.REQUIRE_ISSUER_SERIAL_REFERENCE.equals(qName))
				t.setRequireIssuerSerialReference(true);
			else if(SP13Constants.REQUIRE_EMBEDDED_TOKEN_REFERENCE.equals(qName))
				t.setRequireEmbeddedTokenReference(true);
			else if(SP13Constants.REQUIRE_THUMBPRINT_REFERENCE.equals(qName))
				t.setRequireThumbprintReference(true);
			else if(SP13Constants.WSS_X509_V1_TOKEN_10.equals(qName))
				t.setTokenVersionAndType("WssX509V1Token10");
			else if(SP13Constants.WSS_X509_V1_TOKEN_11.equals(qName))
				t.setTokenVersionAndType("WssX509V1Token11");
			else if(SP13Constants.WSS_X509_V3_TOKEN_10.equals(qName))
				t.setTokenVersionAndType("WssX509V3Token10");
			else if(SP13Constants.WSS_X509_V3_TOKEN_11.equals(qName))
				t.setTokenVersionAndType("WssX509V3Token11");
			else if(SP13Constants.WSS_X509_PKCS7_TOKEN_10.equals(qName))
				t.setTokenVersionAndType("WssX509Pkcs7Token10");
			else if(SP13Constants.WSS_X509_PKCS7_TOKEN_11.equals(qName))
				t.setTokenVersionAndType("WssX509Pkcs7Token11");
			else if(SP13Constants.WSS_X509_PKI_PATH_V1_TOKEN_10.equals(qName))
				t.setTokenVersionAndType("WssX509PkiPathV1Token10");
			else if(SP13Constants.WSS_X509_PKI_PATH_V1_TOKEN_11.equals(qName))
				t.setTokenVersionAndType("WssX509PkiPathV1Token11");
			else
				throw new DSException(4243, new String[]{qName.toString()});
			
		}
	}

}
