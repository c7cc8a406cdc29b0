/*
 * Builds a SupportingToken model from one of eight supporting-token policy assertions. build picks
 * a constructor argument from the outer assertion's QName, then processSubAssertions sends each
 * nested assertion, by QName, to a new builder from this package. Algorithm suite, signed or
 * encrypted parts and elements are stored through setters, and each username, X509,
 * security-context or HTTPS token is passed to addToken. An unrecognized nested name throws
 * DSException and the partly built token is discarded.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.AlgorithmSuite;
import com.mirevo.webservice.security.model.SupportingToken;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class SupportingTokensBuilder implements AssertionModelBuilder {
	

	  public SupportingToken build(WSSecurityPolicyAssertion a) throws DSException
	  {
	    QName name = a.getName();
	    SupportingToken t = null;
	    // Each outer name maps to its own integer for the SupportingToken constructor, for example
	    // SIGNED_SUPPORTING_TOKENS gives new SupportingToken(3); the numbers do not follow the
	    // order of this chain.
	    if (SP13Constants.SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(1);
	    }
	    else if (SP13Constants.SIGNED_SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(3);
	    }
	    else if (SP13Constants.ENDORSING_SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(2);
	    }
	    else if (SP13Constants.SIGNED_ENDORSING_SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(4);
	    }
	    else if (SP13Constants.ENCRYPTED_SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(6);
	    }
	    else if (SP13Constants.SIGNED_ENCRYPTED_SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(5);
	    }
	    else if (SP13Constants.ENDORSING_ENCRYPTED_SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(7);
	    }
	    else if (SP13Constants.SIGNED_ENDORSING_ENCRYPTED_SUPPORTING_TOKENS.equals(name))
	    {
	      t = new SupportingToken(8);
	    }
	    if (a.getSubAssertions() != null) {
	      processSubAssertions(a.getSubAssertions(), t);
	    }
	    return t;
	  }
	  
	  private void processSubAssertions(List subAssertions, SupportingToken t) throws DSException
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext())
	    {
	      // Nested assertions are handled one at a time in list order, and each token assertion
	      // leads to its own addToken call rather than replacing an earlier one through a setter.
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      if (SP13Constants.ALGORITHM_SUITE.equals(qName))
	      {
	        t.setAlgorithmSuite((AlgorithmSuite)new AlgorithmSuiteBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.SIGNED_PARTS.equals(qName))
	      {
	        t.setSignedParts(new SignedPartsBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.SIGNED_ELEMENTS.equals(qName))
	      {
	        t.setSignedElements(new SignedElementsBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.ENCRYPTED_PARTS.equals(qName))
	      {
	        t.setEncryptedParts(new EncryptedPartsBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.ENCRYPTED_ELEMENTS.equals(qName))
	      {
	        t.setEncryptedElements(new EncryptedElementsBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.USERNAME_TOKEN.equals(qName))
	      {
	        t.addToken(new UsernameTokenBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.X509_TOKEN.equals(qName))
	      {
	        t.addToken(new X509TokenBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.SECURITY_CONTEXT_TOKEN.equals(qName))
	      {
	        t.addToken(new SecurityContextTokenBuilder().build(sAssertion));
	      }
	      else if (SP13Constants.HTTPS_TOKEN.equals(qName))
	      {
	        t.addToken(new HttpsTokenBuilder().build(sAssertion));
	      }
	      else
	      {
	        // Any name outside the nine handled above stops the loop with code 4243 and the QName
	        // string.
	        throw new DSException(4243, new String[] { qName.toString() });
	      }
	    }
	  }
}
