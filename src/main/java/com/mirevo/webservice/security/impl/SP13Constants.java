/*
 * Gives code that reads or writes WS-SecurityPolicy one shared name for each assertion and
 * attribute, and turns an sp:IncludeToken attribute value into a small int code. Each assertion
 * QName is built from SP_NS and SP_PREFIX. QName equality compares only the namespace URI and
 * local part, so a parsed element matches a constant whatever prefix its document used. The one
 * method, getInclusionFromAttributeValue, maps the last path segment of the attribute value onto
 * the INCLUDE_TOKEN_* codes and rejects any other value with a DSException. The class keeps no
 * state and cannot be instantiated, so all of it can be used from any thread.
 */
package com.mirevo.webservice.security.impl;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;

/**
 * The names of WS-SecurityPolicy 1.2/1.3 (namespace .../ws-sx/ws-securitypolicy/200702), and the
 * token inclusion values.
 */
public final class SP13Constants {

	/**
	 * Every assertion QName below and INCLUDE_TOKEN take this URI. Changing it changes which
	 * namespace all of them match, because QName.equals compares the URI exactly.
	 */
	public static final String SP_NS = "http://docs.oasis-open.org/ws-sx/ws-securitypolicy/200702";

	/**
	 * Used only as the prefix of the constructed QNames. It matters when a name is written out,
	 * but not when names are compared, since QName.equals ignores the prefix.
	 */
	public static final String SP_PREFIX = "sp";

	/** Token inclusion: never sent. */
	public static final int INCLUDE_TOKEN_NEVER = 1;
	/** Token inclusion: sent once, in the first message. */
	public static final int INCLUDE_TOKEN_ONCE = 2;
	/** Token inclusion: sent with every message to the recipient. */
	public static final int INCLUDE_TOKEN_ALWAYS_TO_RECIPIENT = 3;
	/** Token inclusion: sent with every message. */
	public static final int INCLUDE_TOKEN_ALWAYS = 4;
	/** Token inclusion: sent with every message to the initiator. */
	public static final int INCLUDE_TOKEN_ALWAYS_TO_INITIATOR = 5;

	/** The sp:IncludeToken attribute. */
	public static final QName INCLUDE_TOKEN = new QName(SP_NS, "IncludeToken", SP_PREFIX);

	/** The XPathVersion attribute of the element lists. */
	public static final QName ATTR_XPATH_VERSION = new QName("", "XPathVersion");

	/**
	 * Each constant from here on pairs SP_NS with one local part. The local part, not the
	 * constant's name, decides which element a comparison matches, so it must keep the exact case
	 * of the element name.
	 */
	public static final QName ALGORITHM_SUITE = new QName(SP_NS, "AlgorithmSuite", SP_PREFIX);
	public static final QName ASYMMETRIC_BINDING = new QName(SP_NS, "AsymmetricBinding", SP_PREFIX);
	public static final QName BODY = new QName(SP_NS, "Body", SP_PREFIX);
	public static final QName CONTENT_ENCRYPTED_ELEMENTS = new QName(SP_NS, "ContentEncryptedElements", SP_PREFIX);
	public static final QName ENCRYPTED_ELEMENTS = new QName(SP_NS, "EncryptedElements", SP_PREFIX);
	public static final QName ENCRYPTED_PARTS = new QName(SP_NS, "EncryptedParts", SP_PREFIX);
	public static final QName ENCRYPTED_SUPPORTING_TOKENS = new QName(SP_NS, "EncryptedSupportingTokens", SP_PREFIX);
	public static final QName ENCRYPT_BEFORE_SIGNING = new QName(SP_NS, "EncryptBeforeSigning", SP_PREFIX);
	public static final QName ENCRYPT_SIGNATURE = new QName(SP_NS, "EncryptSignature", SP_PREFIX);
	public static final QName ENDORSING_ENCRYPTED_SUPPORTING_TOKENS = new QName(SP_NS, "EndorsingEncryptedSupportingTokens", SP_PREFIX);
	public static final QName ENDORSING_SUPPORTING_TOKENS = new QName(SP_NS, "EndorsingSupportingTokens", SP_PREFIX);
	public static final QName HASH_PASSWORD = new QName(SP_NS, "HashPassword", SP_PREFIX);
	public static final QName HEADER = new QName(SP_NS, "Header", SP_PREFIX);
	public static final QName HTTPS_TOKEN = new QName(SP_NS, "HttpsToken", SP_PREFIX);
	public static final QName INCLUDE_TIMESTAMP = new QName(SP_NS, "IncludeTimestamp", SP_PREFIX);
	public static final QName INITIATOR_TOKEN = new QName(SP_NS, "InitiatorToken", SP_PREFIX);
	/**
	 * Lax, LaxTsFirst and LaxTsLast, with Strict further down, are the WS-SecurityPolicy choices
	 * nested inside sp:Layout. Each is its own QName, so a check for one of them does not match
	 * the others.
	 */
	public static final QName LAX = new QName(SP_NS, "Lax", SP_PREFIX);
	public static final QName LAXTSFIRST = new QName(SP_NS, "LaxTsFirst", SP_PREFIX);
	public static final QName LAXTSLAST = new QName(SP_NS, "LaxTsLast", SP_PREFIX);
	public static final QName LAYOUT = new QName(SP_NS, "Layout", SP_PREFIX);
	public static final QName MUST_SUPPORT_CLIENT_CHALLENGE = new QName(SP_NS, "MustSupportClientChallenge", SP_PREFIX);
	public static final QName MUST_SUPPORT_ISSUED_TOKENS = new QName(SP_NS, "MustSupportIssuedTokens", SP_PREFIX);
	public static final QName MUST_SUPPORT_REF_ISSUER_SERIAL = new QName(SP_NS, "MustSupportRefIssuerSerial", SP_PREFIX);
	public static final QName MUST_SUPPORT_REF_KEY_IDENTIFIER = new QName(SP_NS, "MustSupportRefKeyIdentifier", SP_PREFIX);
	public static final QName MUST_SUPPORT_REF_THUMBPRINT = new QName(SP_NS, "MustSupportRefThumbprint", SP_PREFIX);
	public static final QName MUST_SUPPORT_SERVER_CHALLENGE = new QName(SP_NS, "MustSupportServerChallenge", SP_PREFIX);
	public static final QName NO_PASSWORD = new QName(SP_NS, "NoPassword", SP_PREFIX);
	public static final QName ONLY_SIGN_ENTIRE_HEADERS_AND_BODY = new QName(SP_NS, "OnlySignEntireHeadersAndBody", SP_PREFIX);
	public static final QName PROTECTION_TOKEN = new QName(SP_NS, "ProtectionToken", SP_PREFIX);
	public static final QName PROTECT_TOKENS = new QName(SP_NS, "ProtectTokens", SP_PREFIX);
	public static final QName RECIPIENT_TOKEN = new QName(SP_NS, "RecipientToken", SP_PREFIX);
	public static final QName REQUIRED_ELEMENTS = new QName(SP_NS, "RequiredElements", SP_PREFIX);
	public static final QName REQUIRE_APPLIES_TO = new QName(SP_NS, "RequireAppliesTo", SP_PREFIX);
	public static final QName REQUIRE_CLIENT_CERTIFICATE = new QName(SP_NS, "RequireClientCertificate", SP_PREFIX);
	public static final QName REQUIRE_CLIENT_ENTROPY = new QName(SP_NS, "RequireClientEntropy", SP_PREFIX);
	public static final QName REQUIRE_DERIVED_KEYS = new QName(SP_NS, "RequireDerivedKeys", SP_PREFIX);
	public static final QName REQUIRE_EMBEDDED_TOKEN_REFERENCE = new QName(SP_NS, "RequireEmbeddedTokenReference", SP_PREFIX);
	public static final QName REQUIRE_EXTERNAL_URI_REFERNCE = new QName(SP_NS, "RequireExternalUriReference", SP_PREFIX);
	public static final QName REQUIRE_ISSUER_SERIAL_REFERENCE = new QName(SP_NS, "RequireIssuerSerialReference", SP_PREFIX);
	public static final QName REQUIRE_KEY_IDENTIFIRE_REFERENCE = new QName(SP_NS, "RequireKeyIdentifierReference", SP_PREFIX);
	public static final QName REQUIRE_REQUEST_SECURITY_TOKEN_COLLECTION = new QName(SP_NS, "RequireRequestSecurityTokenCollection", SP_PREFIX);
	public static final QName REQUIRE_SERVER_ENTROPY = new QName(SP_NS, "RequireServerEntropy", SP_PREFIX);
	public static final QName REQUIRE_SIGNATURE_CONFIRMATION = new QName(SP_NS, "RequireSignatureConfirmation", SP_PREFIX);
	public static final QName REQUIRE_THUMBPRINT_REFERENCE = new QName(SP_NS, "RequireThumbprintReference", SP_PREFIX);
	/**
	 * SC10SecurityContextToken and SecurityContextToken have different local parts. They are two
	 * distinct names, and a test against one never matches the other.
	 */
	public static final QName SC10_SECURITY_CONTEXT_TOKEN = new QName(SP_NS, "SC10SecurityContextToken", SP_PREFIX);
	public static final QName SECURITY_CONTEXT_TOKEN = new QName(SP_NS, "SecurityContextToken", SP_PREFIX);
	public static final QName SIGNED_ELEMENTS = new QName(SP_NS, "SignedElements", SP_PREFIX);
	public static final QName SIGNED_ENCRYPTED_SUPPORTING_TOKENS = new QName(SP_NS, "SignedEncryptedSupportingTokens", SP_PREFIX);
	public static final QName SIGNED_ENDORSING_ENCRYPTED_SUPPORTING_TOKENS = new QName(SP_NS, "SignedEndorsingEncryptedSupportingTokens", SP_PREFIX);
	public static final QName SIGNED_ENDORSING_SUPPORTING_TOKENS = new QName(SP_NS, "SignedEndorsingSupportingTokens", SP_PREFIX);
	public static final QName SIGNED_PARTS = new QName(SP_NS, "SignedParts", SP_PREFIX);
	public static final QName SIGNED_SUPPORTING_TOKENS = new QName(SP_NS, "SignedSupportingTokens", SP_PREFIX);
	public static final QName SIGN_BEFORE_ENCRYPTING = new QName(SP_NS, "SignBeforeEncrypting", SP_PREFIX);
	public static final QName STRICT = new QName(SP_NS, "Strict", SP_PREFIX);
	public static final QName SUPPORTING_TOKENS = new QName(SP_NS, "SupportingTokens", SP_PREFIX);
	public static final QName SYMMETRIC_BINDING = new QName(SP_NS, "SymmetricBinding", SP_PREFIX);
	public static final QName TRANSPORT_BINDING = new QName(SP_NS, "TransportBinding", SP_PREFIX);
	public static final QName TRANSPORT_TOKEN = new QName(SP_NS, "TransportToken", SP_PREFIX);
	public static final QName USERNAME_TOKEN = new QName(SP_NS, "UsernameToken", SP_PREFIX);
	/**
	 * Wss10 and Wss11 differ only in the trailing digits of their local parts. Code that accepts
	 * either must test both constants.
	 */
	public static final QName WSS10 = new QName(SP_NS, "Wss10", SP_PREFIX);
	public static final QName WSS11 = new QName(SP_NS, "Wss11", SP_PREFIX);
	/**
	 * These token names come in pairs ending 10 and 11. Each pair member is a separate QName, so
	 * code that handles one profile version handles only that one.
	 */
	public static final QName WSS_USERNAME_TOKEN10 = new QName(SP_NS, "WssUsernameToken10", SP_PREFIX);
	public static final QName WSS_USERNAME_TOKEN11 = new QName(SP_NS, "WssUsernameToken11", SP_PREFIX);
	public static final QName WSS_X509_PKCS7_TOKEN_10 = new QName(SP_NS, "WssX509Pkcs7Token10", SP_PREFIX);
	public static final QName WSS_X509_PKCS7_TOKEN_11 = new QName(SP_NS, "WssX509Pkcs7Token11", SP_PREFIX);
	public static final QName WSS_X509_PKI_PATH_V1_TOKEN_10 = new QName(SP_NS, "WssX509PkiPathV1Token10", SP_PREFIX);
	public static final QName WSS_X509_PKI_PATH_V1_TOKEN_11 = new QName(SP_NS, "WssX509PkiPathV1Token11", SP_PREFIX);
	public static final QName WSS_X509_V1_TOKEN_10 = new QName(SP_NS, "WssX509V1Token10", SP_PREFIX);
	public static final QName WSS_X509_V1_TOKEN_11 = new QName(SP_NS, "WssX509V1Token11", SP_PREFIX);
	public static final QName WSS_X509_V3_TOKEN_10 = new QName(SP_NS, "WssX509V3Token10", SP_PREFIX);
	public static final QName WSS_X509_V3_TOKEN_11 = new QName(SP_NS, "WssX509V3Token11", SP_PREFIX);
	public static final QName X509_TOKEN = new QName(SP_NS, "X509Token", SP_PREFIX);
	/**
	 * In WS-SecurityPolicy, sp:XPath children carry the expressions of element lists such as
	 * SignedElements. Their XPathVersion attribute is the unqualified ATTR_XPATH_VERSION rather
	 * than a name in SP_NS.
	 */
	public static final QName XPATH = new QName(SP_NS, "XPath", SP_PREFIX);

	/**
	 * The constructor is private and never called, so the class has only static members.
	 */
	private SP13Constants() {
	}

	/**
	 * Returns the INCLUDE_TOKEN_* value of an sp:IncludeToken attribute value
	 * (".../IncludeToken/Never", ".../Once", ".../AlwaysToRecipient", ".../AlwaysToInitiator",
	 * ".../Always").
	 *
	 * @throws DSException 4243 for any other value
	 */
	public static int getInclusionFromAttributeValue(String value) throws DSException {
		// Only the text after the last '/' is compared, so the part of the URI before it is never
		// checked. With no '/', lastIndexOf gives -1 and the whole value is used: "Never" alone
		// yields 1. For ".../IncludeToken/AlwaysToRecipient" the segment is "AlwaysToRecipient",
		// which yields 3. A trailing '/' leaves an empty segment, which falls through to the
		// exception. A null value throws NullPointerException here.
		String v = value.substring(value.lastIndexOf('/') + 1);
		// Each test is an exact equals on the whole segment. That is why "Always" cannot match
		// "AlwaysToRecipient" or "AlwaysToInitiator", and why the order of the tests does not
		// change the result.
		if ("Never".equals(v)) {
			return INCLUDE_TOKEN_NEVER;
		} else if ("Once".equals(v)) {
			return INCLUDE_TOKEN_ONCE;
		} else if ("AlwaysToRecipient".equals(v)) {
			return INCLUDE_TOKEN_ALWAYS_TO_RECIPIENT;
		} else if ("AlwaysToInitiator".equals(v)) {
			// AlwaysToInitiator gives 5 while Always gives 4. The returned codes follow the
			// constant values, not the order in which the tests run.
			return INCLUDE_TOKEN_ALWAYS_TO_INITIATOR;
		} else if ("Always".equals(v)) {
			// Only the exact segment "Always" reaches this branch. Case matters, so "always"
			// throws.
			return INCLUDE_TOKEN_ALWAYS;
		}
		// The exception carries the full attribute value, not only the segment that was compared,
		// as its single argument.
		throw new DSException(4243, new String[] { value });
	}
}
