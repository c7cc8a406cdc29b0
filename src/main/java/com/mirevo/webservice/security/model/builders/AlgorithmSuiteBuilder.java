/*
 * Builds an AlgorithmSuite model whose suite is set from the local part of the first nested
 * assertion's name. Without nested assertions the model is returned unset.
 */
package com.mirevo.webservice.security.model.builders;

import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.model.AlgorithmSuite;

import java.util.Iterator;
import java.util.List;

import jet.dataengine.api.DSException;

public class AlgorithmSuiteBuilder implements AssertionModelBuilder {
	 
	public AlgorithmSuite build(WSSecurityPolicyAssertion assertion)
			throws DSException {
		AlgorithmSuite algorithmSuite = new AlgorithmSuite();
		if (assertion.getSubAssertions() != null)
			readAlgorithmSuite(assertion.getSubAssertions(), algorithmSuite);
		return algorithmSuite;
	}

	private void readAlgorithmSuite(List list, AlgorithmSuite algsuite) throws DSException {
		Iterator<WSSecurityPolicyAssertion> it = list.iterator();
		// Only the first element is read, and any later ones are ignored. An empty list makes
		// next() throw NoSuchElementException.
		WSSecurityPolicyAssertion subAssertion = it.next();
		algsuite.setAlgorithmSuite(subAssertion.getName().getLocalPart());
	}

}
