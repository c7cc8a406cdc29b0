/*
 * Builds a SymmetricBinding model from a symmetric-binding policy assertion by walking its nested
 * assertions in list order. The algorithm suite and the protection token are delegated to
 * AlgorithmSuiteBuilder and ProtectionTokenBuilder. The other recognized names only set a flag to
 * true or pass a fixed protection-order string, and any other name throws DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.AlgorithmSuite;
import com.mirevo.webservice.security.model.ProtectionToken;
import com.mirevo.webservice.security.model.SymmetricBinding;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class SymmetricBindingBuilder implements AssertionModelBuilder {
	 public SymmetricBinding build(WSSecurityPolicyAssertion a) throws DSException
	  {
	    SymmetricBinding b = new SymmetricBinding();
	    if (a.getSubAssertions() != null) {
	      processSubAssertions(a.getSubAssertions(), b);
	    }
	    return b;
	  }
	  
	  private void processSubAssertions(List subAssertions, SymmetricBinding b) throws DSException
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext())
	    {
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      if (SP13Constants.ALGORITHM_SUITE.equals(qName))
	      {
	        // A new AlgorithmSuiteBuilder is created for this occurrence, and its result is stored
	        // directly on the binding.
	        AlgorithmSuite as = new AlgorithmSuiteBuilder().build(sAssertion);
	        b.setAlgorithmSuite(as);
	      }
	      else if (SP13Constants.INCLUDE_TIMESTAMP.equals(qName))
	      {
	        b.setIncludeTimestamp(true);
	      }
	      else if (SP13Constants.PROTECTION_TOKEN.equals(qName))
	      {
	        ProtectionToken pt = new ProtectionTokenBuilder().build(sAssertion);
	        b.setProtectionToken(pt);
	      }
	      else if (SP13Constants.ENCRYPT_BEFORE_SIGNING.equals(qName))
	      {
	        // Both order assertions feed the same setter with a fixed string,
	        // "EncryptBeforeSigning" or "SignBeforeEncrypting", taken from which assertion
	        // appears, not from any attribute.
	        b.setProtectionOrder("EncryptBeforeSigning");
	      }
	      else if (SP13Constants.SIGN_BEFORE_ENCRYPTING.equals(qName))
	      {
	        b.setProtectionOrder("SignBeforeEncrypting");
	      }
	      else if (SP13Constants.ONLY_SIGN_ENTIRE_HEADERS_AND_BODY.equals(qName))
	      {
	        // These three flags are only ever set to true here; if the assertion is absent, no
	        // setter is called.
	        b.setEntireHeadersAndBodySignatures(true);
	      }
	      else if (SP13Constants.ENCRYPT_SIGNATURE.equals(qName))
	      {
	        b.setSignatureProtection(true);
	      }
	      else if (SP13Constants.PROTECT_TOKENS.equals(qName))
	      {
	        b.setTokenProtection(true);
	      }
	      else
	      {
	        // Unlisted names end the loop with code 4243 naming the QName, and the binding is not
	        // returned.
	        throw new DSException(4243, new String[] { qName.toString() });
	      }
	    }
	  }
}
