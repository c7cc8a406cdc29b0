/*
 * Applies WS-SecurityPolicy assertions to SOAP documents, both when sending and when receiving.
 * The constructor loads the crypto settings from the context and turns the input and output
 * assertion arrays into SecurityData, using one builder per assertion name. For an outgoing
 * document, doSecurity inserts a wsse Security header and passes a SecurityDataContext to the
 * matching binding processor, or adds username tokens when there is no binding. For an incoming
 * document, decrypt finds its Security header, runs the WSS4J engine on it and validates the
 * results against outputData. Both paths share the token store, the signature value list and the
 * crypto objects held in the fields.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.util.JRLog;
import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityPolicyAssertion;
import com.mirevo.webservice.security.api.WSSecurityProcessor;
import com.mirevo.webservice.security.impl.processor.AsymmetricBindingProcessor;
import com.mirevo.webservice.security.impl.processor.SymmetricBindingProcessor;
import com.mirevo.webservice.security.impl.processor.TransportBindingProcessor;
import com.mirevo.webservice.security.model.AbstractSecurityAssertion;
import com.mirevo.webservice.security.model.SupportingToken;
import com.mirevo.webservice.security.model.Token;
import com.mirevo.webservice.security.model.UsernameToken;
import com.mirevo.webservice.security.model.builders.AsymmetricBindingBuilder;
import com.mirevo.webservice.security.model.builders.ContentEncryptedElementsBuilder;
import com.mirevo.webservice.security.model.builders.EncryptedElementsBuilder;
import com.mirevo.webservice.security.model.builders.EncryptedPartsBuilder;
import com.mirevo.webservice.security.model.builders.RequiredElementsBuilder;
import com.mirevo.webservice.security.model.builders.SignedElementsBuilder;
import com.mirevo.webservice.security.model.builders.SignedPartsBuilder;
import com.mirevo.webservice.security.model.builders.SupportingTokensBuilder;
import com.mirevo.webservice.security.model.builders.SymmetricBindingBuilder;
import com.mirevo.webservice.security.model.builders.TransportBindingBuilder;
import com.mirevo.webservice.security.model.builders.WSS10Builder;
import com.mirevo.webservice.security.model.builders.WSS11Builder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSSecurityEngine;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides the implementation of the SecurityProcessor interface.
 */
public class SecurityProcessImpl implements WSSecurityProcessor {
	/**
	 * Policy for doSecurity; null when the context has no input assertions, and then doSecurity
	 * throws 4230.
	 */
	SecurityData inputData;
	/**
	 * Policy for decrypt; null when the context has no output assertions, and then decrypt throws
	 * 4230.
	 */
	SecurityData outputData;
	private String authUser;
	private String authPassword;
	private String encryptUser;
	private String encryptPassword;
	private String signUser;
	private String signPassword;
	/**
	 * Each Crypto stays null when the context gives no properties for it.
	 */
	private Crypto signCrypto;
	private Crypto encryptCrypto;
	private Crypto decryptCrypto;
	/**
	 * Ids of EncryptedData elements found outside the Body; every decrypt call appends to this
	 * list and nothing clears it.
	 */
	ArrayList encryptedDataIds = new ArrayList();
	/**
	 * Set by collectEncryptedData and read by the validator; if a later envelope has no encrypted
	 * Body, it keeps the value from an earlier call.
	 */
	private String encryptedBodyId;
	/**
	 * doSecurity hands this same store to its context, and decrypt hands it to the password
	 * callback handler, so both directions see the same tokens.
	 */
	private SimpleTokenStore tokenStore = new SimpleTokenStore();
	/**
	 * The same Vector is given to the contexts of both doSecurity and decrypt.
	 */
	private Vector signatureValues = new Vector();

	/**
	 * Both policies are built here, so an unknown assertion name fails at construction with 4229
	 * rather than at first use.
	 */
	public SecurityProcessImpl(WSSecurityContext context) throws DSException {
		this.authUser = context.getAuthUser();
		this.authPassword = context.getAuthPaswd();
		this.encryptUser = context.getEncyptUser();
		this.encryptPassword = context.getEncyptPaswd();
		this.signUser = context.getSignUser();
		this.signPassword = context.getSignPaswd();
		if (context.getSignProp() != null) {
			this.signCrypto = CryptoFactory.getInstance(context.getSignProp());
		}
		if (context.getEncyptProp() != null) {
			this.encryptCrypto = CryptoFactory.getInstance(context
					.getEncyptProp());
		}
		if (context.getDecryptPro() != null) {
			this.decryptCrypto = CryptoFactory.getInstance(context
					.getDecryptPro());
		}
		if (context.getInputAssertion() != null) {
			this.inputData = buildSecurityData(context.getInputAssertion());
		}
		if (context.getOutputAssertion() != null) {
			this.outputData = buildSecurityData(context.getOutputAssertion());
		}
	}

	private SecurityData buildSecurityData(WSSecurityPolicyAssertion[] assertions)
			throws DSException {
		return SecurityDataBuilder.build(buildAssertions(assertions));
	}

	private AbstractSecurityAssertion[] buildAssertions(
			WSSecurityPolicyAssertion[] assertions) throws DSException {
		// Results keep the order of the input, one per assertion; an empty array gives an empty
		// result.
		AbstractSecurityAssertion[] aasertions = new AbstractSecurityAssertion[assertions.length];

		for (int i = 0; i < assertions.length; i++) {

			WSSecurityPolicyAssertion assertion = assertions[i];

			QName assertionName = assertion.getName();

			StringBuffer str = new StringBuffer("Supporting");

			// This test runs before the exact matches, so any local name containing "Supporting",
			// such as SignedSupportingTokens or EndorsingSupportingTokens, goes to the supporting
			// tokens builder.
			if (assertionName.getLocalPart().contains(str)) {
				aasertions[i] = new SupportingTokensBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.ASYMMETRIC_BINDING)) {
				aasertions[i] = new AsymmetricBindingBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.WSS10)) {
				aasertions[i] = new WSS10Builder().build(assertion);
			} else if (assertionName.equals(SP13Constants.SIGNED_PARTS)) {
				aasertions[i] = new SignedPartsBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.ENCRYPTED_PARTS)) {
				aasertions[i] = new EncryptedPartsBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.SYMMETRIC_BINDING)) {
				aasertions[i] = new SymmetricBindingBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.WSS11)) {
				aasertions[i] = new WSS11Builder().build(assertion);
			} else if (assertionName.equals(SP13Constants.TRANSPORT_BINDING)) {
				aasertions[i] = new TransportBindingBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.SIGNED_ELEMENTS)) {
				aasertions[i] = new SignedElementsBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.ENCRYPTED_ELEMENTS)) {
				aasertions[i] = new EncryptedElementsBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.REQUIRED_ELEMENTS)) {
				aasertions[i] = new RequiredElementsBuilder().build(assertion);
			} else if (assertionName.equals(SP13Constants.CONTENT_ENCRYPTED_ELEMENTS)) {
				aasertions[i] = new ContentEncryptedElementsBuilder()
						.build(assertion);
			} else {
				// One unmatched name stops the whole build; QName.toString gives the name in
				// {namespace}local form.
				throw new DSException(4229,
						new String[] { assertionName.toString() });
			}
		}
		return aasertions;
	}

	/**
	 * Returns true if the policy asks for a timestamp, or for any signing or encryption of the
	 * body, parts or elements. If it asks for none, decrypt returns and leaves the document
	 * unchanged.
	 */
	private static boolean requiresDecryption(SecurityData data) {
		if (data.isIncludeTimestamp()) {
			return true;
		}
		if (data.isSignBody() || data.getSignedParts().size() != 0
				|| data.getSignedElements().size() != 0) {
			return true;
		}
		if (data.isEncryptBody() || data.getEncryptedParts().size() != 0
				|| data.getEncryptedElements().size() != 0) {
			return true;
		}

		return false;
	}

	@Override
	public void decrypt(Document document) throws DSException {
		if (this.outputData == null) {
			throw new DSException(4230);
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Document before docrypt:" + document);
		}
		if (!requiresDecryption(this.outputData))
			return;

		// No WSSecHeader is passed because the incoming message already has its header; initiator
		// false marks the receiving side.
		SecurityDataContext context = new SecurityDataContext(document, null,
				outputData);
		context.setAuthPwd(authPassword);
		context.setAuthUser(authUser);
		context.setEncrypto(this.encryptCrypto);
		context.setEncryUser(this.encryptUser);
		context.setInitiator(false);
		context.setSignpto(signCrypto);
		context.setSignPwd(this.signPassword);
		context.setSignUser(this.signUser);
		context.setSignatureValues(this.signatureValues);
		Element envelope = document.getDocumentElement();
		// getElementsByTagNameNS searches all descendants in document order, so the first Header
		// in the envelope's namespace is used.
		NodeList securityheaderList = envelope.getElementsByTagNameNS(
				envelope.getNamespaceURI(), "Header");
		Element securityheader = null;
		Element securityElement = null;
		if ((securityheaderList != null) && (securityheaderList.getLength() > 0)) {
			int i = 0;
			while (i < securityheaderList.getLength()) {
				Node n = securityheaderList.item(i);
				if ((n instanceof Element)) {
					securityheader = (Element) n;
					break;
				}
				i++;
			}
			if (securityheader == null) {
				throw new DSException(4231);
			}

			// Only the WSS 1.0 secext namespace is searched; a Security element in any other
			// namespace leads to 4232.
			NodeList wsseheaderlist = securityheader
					.getElementsByTagNameNS("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", "Security");
			i = 0;
			while (i < wsseheaderlist.getLength()) {
				Node n = wsseheaderlist.item(i);
				if ((n instanceof Element)) {
					securityElement = (Element) n;
					break;
				}
				i++;
			}
			if (securityElement == null) {
				throw new DSException(4232);
			}

			WSSecurityEngine engine = new WSSecurityEngine();
			try {
				String actor = securityElement.getAttributeNS(envelope
						.getNamespaceURI(), "actor");

				// Keys are user names. If two roles share a name, the later put wins; for example,
				// equal sign and encrypt users leave encryptPassword.
				Map users = new HashMap();
				users.put(authUser, authPassword);
				users.put(signUser, signPassword);
				users.put(encryptUser, encryptPassword);
				PwdCBHandler handler = new PwdCBHandler(users, this.tokenStore);
				// This must run before validate, because it sets the encryptedBodyId that validate
				// reads.
				collectFromEnvelope(document);

				// signCrypto verifies signatures and decryptCrypto unwraps encryption keys.
				Vector results = engine.processSecurityHeader(document, actor,
						handler, this.signCrypto, this.decryptCrypto);
				if (results == null) {
					throw new DSException(4233);
				}

				SecurityBasedResultsValidator validator = new SecurityBasedResultsValidator();
				validator.validate(this.encryptedBodyId, results, context);
			} catch (Exception e) {
				throw new DSException(4234, e);
			}
		} else {
			throw new DSException(4231);
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Document after decrypt:" + document);
		}
	}

	@Override
	public Document doSecurity(Document document) throws DSException {
		if (this.inputData == null) {
			throw new DSException(4230);
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Document before doSecurity:" + document);
		}

		// The header is inserted before the context is built, so the processors add their tokens
		// into it.
		WSSecHeader secHeader = new WSSecHeader();
		secHeader.insertSecurityHeader(document);
		SecurityDataContext context = new SecurityDataContext(document,
				secHeader, inputData);
		context.setAuthPwd(this.authPassword);
		context.setAuthUser(this.authUser);
		context.setEncrypto(this.encryptCrypto);
		context.setEncryUser(this.encryptUser);
		context.setInitiator(true);
		context.setSignpto(this.signCrypto);
		context.setSignPwd(this.signPassword);
		context.setSignUser(this.signUser);
		context.setTokenStore(this.tokenStore);
		context.setSignatureValues(this.signatureValues);
		Document retDocument = null;
		// The order of the checks sets the priority: asymmetric, then symmetric, then transport.
		// Supporting tokens are applied directly only when none of these is set.
		if (this.inputData.isAsymmetricBinding()) {
			AsymmetricBindingProcessor processor = new AsymmetricBindingProcessor();
			processor.build(context);
			retDocument = context.getDocument();
		} else if (this.inputData.isSymmetricBinding()) {
			SymmetricBindingProcessor processor = new SymmetricBindingProcessor();
			processor.build(context);
			retDocument = context.getDocument();
		} else if (this.inputData.isTransportBinding()) {
			TransportBindingProcessor processor = new TransportBindingProcessor();
			processor.build(context);
			retDocument = context.getDocument();
		} else {
			// Only UsernameToken entries produce output here. With no such token, retDocument
			// stays null and null is returned.
			SupportingToken supportingToken = this.inputData
					.getSupportingTokens();
			if ((supportingToken != null)
					&& (supportingToken.getTokens() != null)
					&& (supportingToken.getTokens().size() > 0)) {
				Token token;
				for (Iterator iter = supportingToken.getTokens().iterator(); iter
						.hasNext();) {
					token = (Token) iter.next();
					if ((token instanceof UsernameToken)) {
						UsernameToken usernameToken = (UsernameToken) token;
						WSSecUsernameToken sh = new WSSecUsernameToken();

						// PasswordDigest sends a hash of the password with nonce and created time,
						// while PasswordText sends the password as it is.
						if (usernameToken.isNoPassword()) {
							sh.setUserInfo(this.authUser, null);
							sh.setPasswordType(null);
						} else if (usernameToken.isHashPassword()) {
							sh
									.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordDigest");
						} else {
							sh
									.setPasswordType("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-username-token-profile-1.0#PasswordText");
						}
						sh.setUserInfo(this.authUser, this.authPassword);
						secHeader.insertSecurityHeader(document);
						// Each UsernameToken is built into the same document, and retDocument
						// holds the result of the last one.
						retDocument = sh.build(document, secHeader);
					}
				}
			}
		}
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "Document after doSecurity:" + retDocument);
		}

		return retDocument;
	}

	private void collectFromEnvelope(Document document) throws DSException {
		Element envel = document.getDocumentElement();
		// The root must have the local name Envelope in any namespace; that namespace is then used
		// to recognise the Body.
		if ((envel == null) || (!envel.getLocalName().equals("Envelope"))) {
			throw new DSException(4235);
		}

		collectEncryptedData(envel, envel.getNamespaceURI());
	}

	/**
	 * Depth-first walk over child elements. Once an xmlenc EncryptedData child is found, its Id is
	 * recorded and the remaining siblings are not examined. For example, Envelope > Body >
	 * EncryptedData Id="b1" sets encryptedBodyId to "b1", while an EncryptedData under Header >
	 * Security is added to encryptedDataIds.
	 */
	private void collectEncryptedData(Element elem, String envelopedNameSpace) {
		NodeList childElems = elem.getChildNodes();
		int i = 0;

		while (i < childElems.getLength()) {
			Node n = childElems.item(i);
			if ((n instanceof Element)) {
				Element tmp = (Element) n;
				if ((tmp.getNamespaceURI() != null)
						&& (tmp.getNamespaceURI()
								.equals("http://www.w3.org/2001/04/xmlenc#"))
						&& (tmp.getLocalName().equals("EncryptedData"))) {
					// The test is on the parent, so only an EncryptedData that is a direct child
					// of the envelope's Body counts as the body.
					if ((elem.getLocalName().equals("Body"))
							&& (elem.getNamespaceURI().equals(
									envelopedNameSpace))) {
						this.encryptedBodyId = tmp.getAttribute("Id");
						break;
					}
					this.encryptedDataIds.add(tmp.getAttribute("Id"));
					break;
				} else {
					collectEncryptedData(tmp, envelopedNameSpace);
				}
			}
			i++;
		}
	}

}
