/*
 * Reads the WSS4J results of a response's security header once, collecting whether a timestamp was
 * seen, the ids of signed and of encrypted elements, and the signature values the response
 * confirms. It then checks the policy's demands in a fixed order: timestamp, encrypted body,
 * signed body, signed headers, required headers, signature confirmation. The first unmet demand
 * throws DSException 4247 naming it. Signature confirmation compares against the request signature
 * values kept in the context, and those values are cleared only when every one was confirmed.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.model.Header;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSDataRef;
import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.WSSecurityEngineResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Checks what WSS4J found in a response's security header against what the policy asks of the
 * response: the timestamp, the encrypted body, the signed body and headers, the required headers
 * and the confirmation of the request's signatures.
 */
class SecurityBasedResultsValidator {

	/**
	 * @param encryptedBodyId the Id of the EncryptedData that stood in the Body, null if none
	 * @param results         the WSSecurityEngineResults of the security header
	 * @throws DSException 4247 naming what the response lacks
	 */
	void validate(String encryptedBodyId, Vector results, SecurityDataContext context)
			throws DSException {
		SecurityData data = context.getSecData();
		Document doc = context.getDocument();
		// Ids in both sets have any leading '#' removed, so they compare directly with wsu:Id
		// attribute values.
		Set signedIds = new HashSet();
		Set encryptedIds = new HashSet();
		Vector confirmed = new Vector();
		boolean timestamp = false;
		for (Iterator it = results.iterator(); it.hasNext(); ) {
			WSSecurityEngineResult r = (WSSecurityEngineResult) it.next();
			int action = r.getAction();
			if (action == WSConstants.TS) {
				timestamp = true;
			} else if (action == WSConstants.SIGN && r.getSignedElements() != null) {
				for (Iterator s = r.getSignedElements().iterator(); s.hasNext(); ) {
					signedIds.add(stripHash(String.valueOf(s.next())));
				}
			} else if (action == WSConstants.ENCR) {
				Collection refs = (Collection) r.get(WSSecurityEngineResult.TAG_DATA_REF_URIS);
				// A result with no data reference list adds nothing. An entry may be a WSDataRef
				// or a plain value, and either way its id string is used.
				for (Iterator s = refs == null ? null : refs.iterator(); s != null && s.hasNext(); ) {
					Object ref = s.next();
					encryptedIds.add(stripHash(ref instanceof WSDataRef ? ((WSDataRef) ref)
							.getDataref() : String.valueOf(ref)));
				}
			} else if (action == WSConstants.SC && r.getSigConf() != null) {
				confirmed.add(r.getSigConf().getSignatureValue());
			}
		}
		// The checks run in this order, so the message of a response lacking several things names
		// only the first failing one.
		if (data.isIncludeTimestamp() && !timestamp) {
			throw new DSException(4247, new String[] { "Timestamp" });
		}
		// When the body must be encrypted, a null encryptedBodyId fails whatever the results hold.
		if (data.isEncryptBody()
				&& (encryptedBodyId == null || !encryptedIds.contains(encryptedBodyId))) {
			throw new DSException(4247, new String[] { "EncryptedBody" });
		}
		Element envelope = doc.getDocumentElement();
		if (data.isSignBody()) {
			// The Body is looked up in the envelope's own namespace, so the check follows
			// whichever SOAP version the document uses.
			Element body = firstChild(envelope, envelope.getNamespaceURI(), "Body");
			if (body == null || !signedIds.contains(body.getAttributeNS(WSConstants.WSU_NS, "Id"))) {
				throw new DSException(4247, new String[] { "SignedBody" });
			}
		}
		Element header = firstChild(envelope, envelope.getNamespaceURI(), "Header");
		for (Iterator it = data.getSignedParts().iterator(); it.hasNext(); ) {
			WSEncryptionPart part = (WSEncryptionPart) it.next();
			// A signed header absent from the response passes this check; only a header that is
			// present but unsigned fails. A part with a null name matches the first header in its
			// namespace.
			Element h = header == null ? null : firstChild(header, part.getNamespace(), part.getName());
			if (h != null && !signedIds.contains(h.getAttributeNS(WSConstants.WSU_NS, "Id"))) {
				throw new DSException(4247, new String[] { "Signed " + part.getName() });
			}
		}
		for (Iterator it = data.getRequiredParts().iterator(); it.hasNext(); ) {
			Header part = (Header) it.next();
			// Required headers only have to be present, not signed.
			if (header == null || firstChild(header, part.getNamespace(), part.getName()) == null) {
				throw new DSException(4247, new String[] { "Header " + part.getName() });
			}
		}
		if (data.isSignatureConfirmation()) {
			// Each request signature value must equal some confirmed value byte for byte. For
			// example, two request signatures with only one confirmed throws.
			for (Iterator it = context.getSignatureValues().iterator(); it.hasNext(); ) {
				byte[] value = (byte[]) it.next();
				boolean found = false;
				for (Iterator c = confirmed.iterator(); c.hasNext() && !found; ) {
					found = Arrays.equals(value, (byte[]) c.next());
				}
				if (!found) {
					throw new DSException(4247, new String[] { "SignatureConfirmation" });
				}
			}
			// Clearing happens only after every value was found, so a failing response leaves the
			// values in the context.
			context.getSignatureValues().clear();
		}
	}

	/**
	 * "#id-1" becomes "id-1"; "id-1" stays as it is.
	 */
	private static String stripHash(String id) {
		return id.startsWith("#") ? id.substring(1) : id;
	}

	/**
	 * The first child element of the given name; a null name matches any in the namespace.
	 */
	private static Element firstChild(Element parent, String ns, String name) {
		// Only direct element children are searched, not deeper descendants, and a null namespace
		// never matches.
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				Element e = (Element) children.item(i);
				if (ns != null && ns.equals(e.getNamespaceURI())
						&& (name == null || name.equals(e.getLocalName()))) {
					return e;
				}
			}
		}
		return null;
	}
}
