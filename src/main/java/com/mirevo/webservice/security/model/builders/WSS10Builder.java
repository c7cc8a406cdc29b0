/*
 * Builds a Wss10 model from a WSS 1.0 policy assertion and accepts only two nested names, each of
 * which sets one reference-support flag. Any other name throws DSException with code 4243. With no
 * nested list, the model is returned as constructed.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.Wss10;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class WSS10Builder implements AssertionModelBuilder {
	 public Wss10 build(WSSecurityPolicyAssertion a)
			    throws DSException
			  {
			    Wss10 wss = new Wss10();
			    if (a.getSubAssertions() != null) {
			      processSubAssertions(a.getSubAssertions(), wss);
			    }
			    return wss;
			  }
	 
	  private void processSubAssertions(List subAssertions, Wss10 wss)
			    throws DSException
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext())
	    {
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      // A repeated assertion just sets the same flag to true again, so neither repetition nor
	      // the order of the two names changes the result.
	      if (SP13Constants.MUST_SUPPORT_REF_KEY_IDENTIFIER.equals(qName)) {
	        wss.setMustSupportRefKeyIdentifier(true);
	      } else if (SP13Constants.MUST_SUPPORT_REF_ISSUER_SERIAL.equals(qName)) {
	        wss.setMustSupportRefIssuerSerial(true);
	      } else {
	        // Rejects anything else, including the thumbprint and signature-confirmation names
	        // that WSS11Builder accepts.
	        throw new DSException(4243, new String[] { qName.toString() });
	      }
	    }
	  }
}
