/*
 * Turns a signed-parts policy assertion into a SignedEncryptedParts model. build creates the
 * model, then processSubAssertions walks the nested assertions in list order, adding one Header
 * per header assertion and flagging the body for a body assertion; any other nested name aborts
 * the build with a DSException.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.impl.SPConstants;
import com.mirevo.webservice.security.model.Header;
import com.mirevo.webservice.security.model.SignedEncryptedParts;

import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

public class SignedPartsBuilder implements AssertionModelBuilder {
	public SignedEncryptedParts build(WSSecurityPolicyAssertion a) throws DSException{
		// The model is created with the constructor flag true before any child is read, so an
		// assertion with no nested list still yields an empty, non-null model.
		SignedEncryptedParts p = new SignedEncryptedParts(true);
		if(a.getSubAssertions()!=null)
			processSubAssertions(a.getSubAssertions(),p);
		return p;
	}
	
	  private void processSubAssertions(List subAssertions, SignedEncryptedParts p) throws DSException
	  {
	    Iterator assertions = subAssertions.iterator();
	    while (assertions.hasNext()) {
	      String attrValue = null;
	      
	      WSSecurityPolicyAssertion sAssertion = (WSSecurityPolicyAssertion)assertions.next();
	      QName qName = sAssertion.getName();
	      if (SP13Constants.HEADER.equals(qName))
	      {
	        Header header = new Header();
	        // The name is set only when the attribute is present, while the namespace on the next
	        // step is passed on exactly as getAttValueByQName returns it.
	        attrValue = sAssertion.getAttValueByQName(SPConstants.NAME);
	        if (attrValue != null)
	          header.setName(attrValue);
	        header.setNamespace(sAssertion.getAttValueByQName(SPConstants.NAMESPACE));
	        
	        p.addHeader(header);
	      }
	      else if (SP13Constants.BODY.equals(qName))
	      {
	        p.setBody(true);
	      }
	      else
	      {
	        // Error code 4243 with the offending QName string; headers already added to p are lost
	        // because p is never returned.
	        throw new DSException(4243, new String[] { qName.toString() });
	      }
	    }
	  }
}
