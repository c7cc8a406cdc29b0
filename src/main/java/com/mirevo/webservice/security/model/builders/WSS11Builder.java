/*
 * Builds a Wss11 model from a WSS 1.1 policy assertion. It accepts the two names WSS10Builder
 * handles plus thumbprint reference support and signature confirmation, each setting one flag to
 * true, so order is irrelevant. Any other name stops the loop with DSException 4243, which means
 * every list WSS10Builder accepts also passes here.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.Wss11;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class WSS11Builder implements AssertionModelBuilder {
	 public Wss11 build(WSSecurityPolicyAssertion a)
			    throws DSException
			  {
			    Wss11 wss = new Wss11();
			    if (a.getSubAssertions() != null) {
			      processSubAssertions(a.getSubAssertions(), wss);
			    }
			    return wss;
			  }
	 
	  private void processSubAssertions(List subAssertions, Wss11 wss)
			    throws DSException
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext())
	    {
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      if (SP13Constants.MUST_SUPPORT_REF_KEY_IDENTIFIER.equals(qName)) {
	        wss.setMustSupportRefKeyIdentifier(true);
	      } else if (SP13Constants.MUST_SUPPORT_REF_ISSUER_SERIAL.equals(qName)) {
	        wss.setMustSupportRefIssuerSerial(true);
	      } else if (SP13Constants.MUST_SUPPORT_REF_THUMBPRINT.equals(qName)) {
	        wss.setMustSupportRefThumbprint(true);
	      } else if (SP13Constants.REQUIRE_SIGNATURE_CONFIRMATION.equals(qName)) {
	        wss.setRequireSignatureConfirmation(true);
	      } else {
	        // The exception carries QName.toString(), which for javax.xml.namespace.QName puts the
	        // namespace URI in braces before the local part when one is set.
	        throw new DSException(4243, new String[] { qName.toString() });
	      }
	    }
	  }
}
