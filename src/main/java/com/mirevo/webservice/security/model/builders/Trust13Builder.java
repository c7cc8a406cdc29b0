/*
 * Reads a Trust13 policy assertion into a Trust13 model made of seven boolean requirements. Unlike
 * the other builders, build rejects an assertion that has no nested list, and processSubAssertions
 * declares no exception. Each nested name is tested against all seven constants in turn, and a
 * name that matches none of them is skipped.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.model.Trust13;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class Trust13Builder implements AssertionModelBuilder {
	 public Trust13 build(WSSecurityPolicyAssertion a)
			    throws DSException
			  {
			    // Only a null list is rejected; an empty list passes and yields a Trust13 with no
			    // setter called.
			    if (a.getSubAssertions() == null) {
			      throw new DSException("Trust13 assertion doesn't contain any Policy");
			    }
			    Trust13 t = new Trust13();
			    if (a.getSubAssertions() != null) {
			      processSubAssertions(a.getSubAssertions(), t);
			    }
			    return t;
			  }
	  
	  private void processSubAssertions(List subAssertions, Trust13 t)
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext())
	    {
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      // These are separate if statements rather than an else-if chain, so each QName is
	      // compared against every constant, and an element matching none of them is silently
	      // ignored.
	      if (qName.equals(SP13Constants.MUST_SUPPORT_CLIENT_CHALLENGE)) {
	        t.setMustSupportClientChallenge(true);
	      }
	      if (qName.equals(SP13Constants.MUST_SUPPORT_SERVER_CHALLENGE)) {
	        t.setMustSupportServerChallenge(true);
	      }
	      if (qName.equals(SP13Constants.REQUIRE_CLIENT_ENTROPY)) {
	        t.setRequireClientEntropy(true);
	      }
	      if (qName.equals(SP13Constants.REQUIRE_SERVER_ENTROPY)) {
	        t.setRequireServerEntropy(true);
	      }
	      if (qName.equals(SP13Constants.MUST_SUPPORT_ISSUED_TOKENS)) {
	        t.setMustSupportIssuedTokens(true);
	      }
	      if (qName.equals(SP13Constants.REQUIRE_REQUEST_SECURITY_TOKEN_COLLECTION)) {
	        t.setRequireRequestSecurityTokenCollection(true);
	      }
	      if (qName.equals(SP13Constants.REQUIRE_APPLIES_TO)) {
	        t.setRequireAppliesTo(true);
	      }
	    }
	  }
}
