/*
 * Builds a TransportToken model whose only accepted nested assertion is an HTTPS token, which
 * HttpsTokenBuilder builds and setToken stores; anything else raises DSException.
 * TransportBindingBuilder calls this when a transport binding names its transport token.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.TransportToken;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class TransportTokenBuilder implements AssertionModelBuilder {
	public TransportToken build(WSSecurityPolicyAssertion a) throws DSException
	  {
	    // With no nested list, the token is returned without setToken having been called.
	    TransportToken t = new TransportToken();
	    if (a.getSubAssertions() != null) {
	      processSubAssertions(a.getSubAssertions(), t);
	    }
	    return t;
	  }
	  
	  private void processSubAssertions(List subAssertions, TransportToken t) throws DSException
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext())
	    {
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      if (SP13Constants.HTTPS_TOKEN.equals(qName))
	      {
	        t.setToken(new HttpsTokenBuilder().build(sAssertion));
	      }
	      else
	      {
	        // Error code 4243 with the QName string, for any nested name other than the HTTPS
	        // token.
	        throw new DSException(4243, new String[] { qName.toString() });
	      }
	    }
	  }
}
