package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.NamespaceContextImpl;
import com.mirevo.webservice.security.impl.SP13Constants;
import com.mirevo.webservice.security.impl.SecurityData;
import com.mirevo.webservice.security.impl.SecurityDataContext;
import com.mirevo.webservice.security.model.SupportingToken;
import com.mirevo.webservice.security.model.Token;
import com.mirevo.webservice.security.model.UsernameToken;
import com.mirevo.webservice.security.model.X509Token;

import java.util.Iterator;
import java.util.Vector;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.message.WSSecTimestamp;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the binding processors share: the timestamp, the user name tokens of the supporting
 * tokens, and the lists of parts to sign and to encrypt.
 */
abstract class BindingProcessor {

	/** Seconds a timestamp of a request stays valid. */
	static final int TIMESTAMP_TTL = 300;

	/**
	 * Secures the context's document as the binding asks.
	 */
	public abstract void build(SecurityDataContext context) throws DSException;

	/**
	 * Adds a wsu:Timestamp to the security header if the policy asks for one, and keeps its id in
	 * the context.
	 */
	void addTimestamp(SecurityDataContext context) {
		// Without a timestamp the context id is left as it was, and getSignatureParts signs none.
		if (!context.getSecData().isIncludeTimestamp()) {
			return;
		}
		WSSecTimestamp ts = new WSSecTimestamp();
		// 300 seconds, so a request expires five minutes after it is built.
		ts.setTimeToLive(TIMESTAMP_TTL);
		ts.build(context.getDocument(), context.getSecHeader());
		// getSignatureParts reads this id, so this must run before it.
		context.setTimestampId(ts.getId());
	}

	/**
	 * Adds a wsse:UsernameToken for each user name token of the supporting tokens, with the
	 * context's auth user. Returns the parts to sign for those of signed supporting tokens.
	 */
	Vector addUsernameTokens(SecurityDataContext context) {
		Vector signed = new Vector();
		// Walks every supporting token assertion; tokens other than user name tokens are skipped
		// here.
		for (Iterator st = context.getSecData().getAllSupportingTokens().iterator(); st.hasNext(); ) {
			SupportingToken supporting = (SupportingToken) st.next();
			for (Iterator it = supporting.getTokens().iterator(); it.hasNext(); ) {
				Token token = (Token) it.next();
				if (!(token instanceof UsernameToken)) {
					continue;
				}
				UsernameToken ut = (UsernameToken) token;
				WSSecUsernameToken builder = new WSSecUsernameToken();
				// No password: the token carries the auth user name alone and no password type.
				if (ut.isNoPassword()) {
					builder.setPasswordType(null);
					builder.setUserInfo(context.getAuthUser(), null);
				} else {
					builder.setPasswordType(ut.isHashPassword() ? WSConstants.PASSWORD_DIGEST
							: WSConstants.PASSWORD_TEXT);
					builder.setUserInfo(context.getAuthUser(), context.getAuthPwd());
				}
				builder.build(context.getDocument(), context.getSecHeader());
				int type = supporting.getType();
				// Only the four SIGNED types (3, 4, 5 and 8) are signed; tokens of the other types
				// are added but not signed.
				if (type == SupportingToken.SIGNED || type == SupportingToken.SIGNED_ENCRYPTED
						|| type == SupportingToken.SIGNED_ENDORSING
						|| type == SupportingToken.SIGNED_ENDORSING_ENCRYPTED) {
					signed.add(new WSEncryptionPart(builder.getId()));
				}
			}
		}
		return signed;
	}

	/**
	 * The parts to sign: the timestamp, the body, the signed headers and signed elements.
	 */
	Vector getSignatureParts(SecurityDataContext context) throws DSException {
		SecurityData data = context.getSecData();
		Vector parts = new Vector();
		// The timestamp, when present, is the first part signed.
		if (context.getTimestampId() != null) {
			parts.add(new WSEncryptionPart(context.getTimestampId()));
		}
		if (data.isSignBody()) {
			// The Body is looked up in the envelope's own namespace, so SOAP 1.1 and 1.2 both
			// match.
			parts.add(new WSEncryptionPart("Body", soapNamespace(context), "Element"));
		}
		parts.addAll(data.getSignedParts());
		addElementParts(context, data.getSignedElements(), "Element", parts);
		return parts;
	}

	/**
	 * The parts to encrypt: the body's content, the encrypted headers and elements, and the
	 * content of the content-encrypted elements.
	 */
	Vector getEncryptionParts(SecurityDataContext context) throws DSException {
		SecurityData data = context.getSecData();
		Vector parts = new Vector();
		if (data.isEncryptBody()) {
			// "Content" encrypts the Body's children and keeps the Body element in place.
			parts.add(new WSEncryptionPart("Body", soapNamespace(context), "Content"));
		}
		parts.addAll(data.getEncryptedParts());
		addElementParts(context, data.getEncryptedElements(), "Element", parts);
		addElementParts(context, data.getContentEncryptedElements(), "Content", parts);
		return parts;
	}

	/**
	 * The key identifier type that refers to an X.509 token as the policy asks: the token itself
	 * when it is included, else its key identifier, thumbprint or issuer and serial number.
	 */
	static int keyIdentifierType(Token token) {
		// A null or non-X.509 token is referred to by issuer and serial number.
		if (!(token instanceof X509Token)) {
			return WSConstants.ISSUER_SERIAL;
		}
		X509Token x509 = (X509Token) token;
		// Inclusion wins over the reference flags; a key identifier wins over a thumbprint when
		// both are asked for.
		if (x509.getInclusion() != SP13Constants.INCLUDE_TOKEN_NEVER) {
			return WSConstants.BST_DIRECT_REFERENCE;
		} else if (x509.isRequireKeyIdentifierReference()) {
			return WSConstants.SKI_KEY_IDENTIFIER;
		} else if (x509.isRequireThumbprintReference()) {
			return WSConstants.THUMBPRINT_IDENTIFIER;
		}
		return WSConstants.ISSUER_SERIAL;
	}

	static String soapNamespace(SecurityDataContext context) {
		// The namespace of the document element, that is, of the SOAP envelope.
		return context.getDocument().getDocumentElement().getNamespaceURI();
	}

	/**
	 * Adds a part for each element the XPath expressions find, giving it a wsu:Id if it has none.
	 */
	private static void addElementParts(SecurityDataContext context, Vector xpaths,
			String modifier, Vector parts) throws DSException {
		if (xpaths.isEmpty()) {
			return;
		}
		Document doc = context.getDocument();
		XPath xpath = XPathFactory.newInstance().newXPath();
		// Prefixes in the expressions resolve through the namespaces the policy declares.
		xpath.setNamespaceContext(new NamespaceContextImpl(context.getSecData()
				.getDeclaredNamespaces()));
		for (Iterator it = xpaths.iterator(); it.hasNext(); ) {
			String expression = (String) it.next();
			NodeList nodes;
			try {
				nodes = (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
			} catch (XPathExpressionException e) {
				// One bad expression fails the whole build and names that expression.
				throw new DSException(4245, new String[] { expression }, e);
			}
			for (int i = 0; i < nodes.getLength(); i++) {
				// Only elements can carry a wsu:Id; attribute and text matches are skipped.
				if (!(nodes.item(i) instanceof Element)) {
					continue;
				}
				Element e = (Element) nodes.item(i);
				String id = e.getAttributeNS(WSConstants.WSU_NS, "Id");
				if (id.length() == 0) {
					// For example, hash 0x1b6d3586 and nanoTime 0x5e2de80c9a1 give
					// "id-1b6d35865e2de80c9a1"; an existing id is kept so that references to it
					// still hold.
					id = "id-" + Integer.toHexString(System.identityHashCode(e))
							+ Long.toHexString(System.nanoTime());
					e.setAttributeNS(WSConstants.WSU_NS, "wsu:Id", id);
				}
				// An element found by two expressions gives two parts with the same id.
				parts.add(new WSEncryptionPart(id, modifier));
			}
		}
	}
}
