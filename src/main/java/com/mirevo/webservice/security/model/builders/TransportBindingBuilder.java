/*
 * Builds a TransportBinding model from a transport-binding policy assertion and accepts only three
 * nested names. These are an algorithm suite, a transport token delegated to
 * TransportTokenBuilder, which in turn accepts only an HTTPS token, and an include-timestamp
 * marker. Any other name fails the build with DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.TransportBinding;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class TransportBindingBuilder implements AssertionModelBuilder {
	public TransportBinding build(WSSecurityPolicyAssertion a) throws DSException
	  {
	    TransportBinding t = new TransportBinding();
	    if (a.getSubAssertions() != null) {
	      processSubAssertions(a.getSubAssertions(), t);
	    }
	    return t;
	  }
	  
	  private void processSubAssertions(List subAssertions, TransportBinding t) throws DSException
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext())
	    {
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      // The comparison is written qName.equals(constant), the reverse of the constant-first
	      // form elsewhere, so it calls equals on the QName that getName returns.
	      if (qName.equals(SP13Constants.ALGORITHM_SUITE))
	      {
	        t.setAlgorithmSuite(new AlgorithmSuiteBuilder().build(sAssertion));
	      }
	      else if (qName.equals(SP13Constants.TRANSPORT_TOKEN))
	      {
	        t.setTransportToken(new TransportTokenBuilder().build(sAssertion));
	      }
	      else if (qName.equals(SP13Constants.INCLUDE_TIMESTAMP))
	      {
	        t.setIncludeTimestamp(true);
	      }
	      else
	      {
	        throw new DSException(4243, new String[] { qName.toString() });
	      }
	    }
	  }

}
