/*
 * Walks the assertions in array order and hands each one, by its type, to the matching
 * SecurityData setter. Assertions of any other type are ignored. A binding or Wss assertion
 * replaces an earlier one of the same kind, while header, XPath, namespace and supporting token
 * lists accumulate. The sign-body and encrypt-body flags are ORed, so once an assertion asks for
 * the body, a later one cannot clear the flag.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.model.AbstractSecurityAssertion;
import com.mirevo.webservice.security.model.AsymmetricBinding;
import com.mirevo.webservice.security.model.ContentEncryptedElements;
import com.mirevo.webservice.security.model.Header;
import com.mirevo.webservice.security.model.RequiredElements;
import com.mirevo.webservice.security.model.RequiredParts;
import com.mirevo.webservice.security.model.SignedEncryptedElements;
import com.mirevo.webservice.security.model.SignedEncryptedParts;
import com.mirevo.webservice.security.model.SupportingToken;
import com.mirevo.webservice.security.model.SymmetricBinding;
import com.mirevo.webservice.security.model.TransportBinding;
import com.mirevo.webservice.security.model.Wss10;

import java.util.Iterator;

/**
 * Gathers the assertion models of one policy alternative into a SecurityData.
 */
final class SecurityDataBuilder {

	/**
	 * Only the static build method is used, so no instance is made.
	 */
	private SecurityDataBuilder() {
	}

	static SecurityData build(AbstractSecurityAssertion[] assertions) {
		SecurityData data = new SecurityData();
		// An empty array yields a SecurityData with no binding, empty lists and every flag false.
		for (int i = 0; i < assertions.length; i++) {
			AbstractSecurityAssertion a = assertions[i];
			if (a instanceof AsymmetricBinding) {
				// Setting any binding also ORs in its timestamp flag, so the timestamp stays on if
				// an earlier binding asked for it.
				data.setAsymmetricBinding((AsymmetricBinding) a);
			} else if (a instanceof SymmetricBinding) {
				data.setSymmetricBinding((SymmetricBinding) a);
			} else if (a instanceof TransportBinding) {
				data.setTransportBinding((TransportBinding) a);
			} else if (a instanceof SignedEncryptedParts) {
				SignedEncryptedParts parts = (SignedEncryptedParts) a;
				// Signed headers become "Element" parts. Encrypted headers use the "Header"
				// modifier, so they are encrypted as wsse11:EncryptedHeader.
				for (Iterator it = parts.getHeaders().iterator(); it.hasNext(); ) {
					Header h = (Header) it.next();
					if (parts.isSignedParts()) {
						data.addSignedPart(h.getNamespace(), h.getName());
					} else {
						data.setEncryptedParts(h.getNamespace(), h.getName(), "Header");
					}
				}
				if (parts.isSignedParts()) {
					// Ored rather than set, so a later SignedParts without Body keeps an earlier
					// body request.
					data.setSignBody(data.isSignBody() || parts.isBody());
				} else {
					data.setEncryptBody(data.isEncryptBody() || parts.isBody());
				}
			} else if (a instanceof SignedEncryptedElements) {
				SignedEncryptedElements elements = (SignedEncryptedElements) a;
				// Both branches call it.next exactly once, so each expression is taken once
				// whichever kind the assertion is.
				for (Iterator it = elements.getXPathExpressions().iterator(); it.hasNext(); ) {
					if (elements.isSignedElements()) {
						data.setSignedElements((String) it.next());
					} else {
						data.setEncryptedElements((String) it.next());
					}
				}
				// Namespaces from every element assertion merge into one set, which later resolves
				// all XPath expressions together.
				data.addDeclaredNamespaces(elements.getDeclaredNamespaces());
			} else if (a instanceof ContentEncryptedElements) {
				ContentEncryptedElements elements = (ContentEncryptedElements) a;
				for (Iterator it = elements.getXPathExpressions().iterator(); it.hasNext(); ) {
					data.setContentEncryptedElements((String) it.next());
				}
				data.addDeclaredNamespaces(elements.getDeclaredNamespaces());
			} else if (a instanceof RequiredElements) {
				RequiredElements elements = (RequiredElements) a;
				for (Iterator it = elements.getXPathExpressions().iterator(); it.hasNext(); ) {
					data.setRequiredElements((String) it.next());
				}
				data.addDeclaredNamespaces(elements.getDeclaredNamespaces());
			} else if (a instanceof RequiredParts) {
				// Required headers are kept as Header models, not as WSEncryptionParts like signed
				// headers.
				for (Iterator it = ((RequiredParts) a).getHeaders().iterator(); it.hasNext(); ) {
					data.addRequiredPart((Header) it.next());
				}
			} else if (a instanceof SupportingToken) {
				// Every supporting token assertion is kept in order; getSupportingTokens returns
				// only the first.
				data.addSupportingTokens((SupportingToken) a);
			} else if (a instanceof Wss10) {
				// A later Wss assertion replaces an earlier one.
				data.setWss((Wss10) a);
			}
		}
		return data;
	}
}
