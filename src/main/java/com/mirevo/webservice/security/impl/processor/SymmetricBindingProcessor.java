/*
 * Builds the security header of a request under a symmetric binding, where one fresh key both
 * HMAC-signs and encrypts the message. The key is wrapped for the encrypt user with the encrypt
 * crypto. build first collects the signature and encryption parts through the BindingProcessor
 * helpers. It then prepares the WSSecEncryptedKey and stores the key, and runs sign and encrypt in
 * the order the binding names. sign and encrypt carry no key material of their own in the message:
 * both point at the EncryptedKey by its id and the EncryptedKey value type. The EncryptedKey is
 * prepended last, so it lands ahead of the signature and reference list already in the header.
 */
package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.EncryptedKeyToken;
import com.mirevo.webservice.security.impl.SecurityData;
import com.mirevo.webservice.security.impl.SecurityDataContext;
import com.mirevo.webservice.security.model.AlgorithmSuite;
import com.mirevo.webservice.security.model.SymmetricBinding;
import com.mirevo.webservice.security.model.Token;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Vector;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.message.WSSecEncrypt;
import org.apache.ws.security.message.WSSecEncryptedKey;
import org.apache.ws.security.message.WSSecSignature;
import org.apache.ws.security.util.Base64;
import org.w3c.dom.Element;

/**
 * Secures a request under sp:SymmetricBinding with an X.509 protection token: a fresh key,
 * encrypted for the service's certificate (the encrypt user of the encrypt crypto), signs (HMAC)
 * and encrypts the message. The key is kept in the token store, under the SHA1 of its encrypted
 * form, so that a response secured with the same key can be read.
 */
public class SymmetricBindingProcessor extends BindingProcessor {

	/** The token type of an EncryptedKey referred to by a security token reference. */
	static final String ENC_KEY_VALUE_TYPE =
			"http://docs.oasis-open.org/wss/oasis-wss-soap-message-security-1.1#EncryptedKey";

	public void build(SecurityDataContext context) throws DSException {
		SecurityData data = context.getSecData();
		SymmetricBinding binding = data.getSymmetricBinding();
		AlgorithmSuite suite = data.getAlgorithmSuite();
		// Stays null when the binding has no protection token, and is passed on to
		// keyIdentifierType as is.
		Token token = binding.getProtectionToken() == null ? null
				: binding.getProtectionToken().getToken();
		addTimestamp(context);
		Vector sigParts = getSignatureParts(context);
		// The parts returned for the user name tokens join the signature parts, so the HMAC covers
		// them along with the other signed parts.
		sigParts.addAll(addUsernameTokens(context));
		Vector encParts = getEncryptionParts(context);
		try {
			// prepare creates and wraps the ephemeral key, so it must run before storeKey, sign
			// and encrypt, which all read that key or its wrapped bytes.
			WSSecEncryptedKey ek = new WSSecEncryptedKey();
			ek.setUserInfo(context.getEncryUser());
			ek.setKeyIdentifierType(keyIdentifierType(token));
			ek.setKeyEncAlgo(suite.getAsymmetricKeyWrap());
			// The key length follows the suite's bulk cipher, so the key fits the algorithm
			// encrypt will use.
			ek.setKeySize(keyBits(suite));
			ek.prepare(context.getDocument(), context.getEncrypto());
			storeKey(context, ek);

			// Only the exact string "EncryptBeforeSigning" takes this branch. Any other value,
			// including Binding's default "SignBeforeEncrypting", signs first. In this branch the
			// signature is never added to the encryption parts.
			if ("EncryptBeforeSigning".equals(binding.getProtectionOrder())) {
				encrypt(context, ek, encParts);
				sign(context, ek, sigParts);
			} else {
				WSSecSignature sig = sign(context, ek, sigParts);
				// sig is null when there was nothing to sign. With signature protection, the
				// Signature element joins the parts by id, so encrypt can run even if encParts was
				// empty before.
				if (sig != null && binding.isSignatureProtection()) {
					encParts.add(new WSEncryptionPart(sig.getId(), "Element"));
				}
				encrypt(context, ek, encParts);
			}
			// The BinarySecurityToken is prepended after the EncryptedKey, so it ends up in front
			// of it.
			ek.prependToHeader(context.getSecHeader());
			if (ek.getBinarySecurityTokenElement() != null) {
				ek.prependBSTElementToHeader(context.getSecHeader());
			}
		} catch (WSSecurityException e) {
			// Every WS-Security failure leaves as DSException 4246, the same code storeKey uses.
			throw new DSException(4246, e);
		}
	}

	/**
	 * Maps the suite's encryption URI to a key length. For example, Basic128Rsa15 gives AES128 and
	 * so 128, and TripleDesSha256 gives 192, the triple DES key length. Any other URI, AES256
	 * included, gives 256.
	 */
	private static int keyBits(AlgorithmSuite suite) {
		String enc = suite.getEncryption();
		if (AlgorithmSuite.AES128.equals(enc)) {
			return 128;
		} else if (AlgorithmSuite.AES192.equals(enc) || AlgorithmSuite.TRIPLE_DES.equals(enc)) {
			return 192;
		}
		return 256;
	}

	private static void storeKey(SecurityDataContext context, WSSecEncryptedKey ek)
			throws DSException {
		// Without a token storage the key is not kept, but the request is still secured.
		if (context.getTokenStorage() == null) {
			return;
		}
		// The token is valid from now for TIMESTAMP_TTL seconds. With a TTL of 300, for example,
		// it expires at now plus 300000 ms. The 1000L keeps the product in long arithmetic.
		Date now = new Date();
		Element ekElement = ek.getEncryptedKeyElement();
		EncryptedKeyToken token = new EncryptedKeyToken(ek.getId(), ekElement, now,
				new Date(now.getTime() + TIMESTAMP_TTL * 1000L));
		token.setSecret(ek.getEphemeralKey());
		try {
			// The lookup key is the Base64 SHA-1 of the wrapped key bytes, not of the plain key.
			token.setSHA1(Base64.encode(MessageDigest.getInstance("SHA-1").digest(
					ek.getEncryptedEphemeralKey())));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1, so this branch is not expected to run.
			throw new DSException(4246, e);
		}
		context.getTokenStorage().add(token);
	}

	private WSSecSignature sign(SecurityDataContext context, WSSecEncryptedKey ek, Vector parts)
			throws WSSecurityException {
		// Returns null without touching the document when there is nothing to sign. build checks
		// for this before using the result.
		if (parts.isEmpty()) {
			return null;
		}
		AlgorithmSuite suite = context.getSecData().getAlgorithmSuite();
		WSSecSignature sig = new WSSecSignature();
		// CUSTOM_SYMM_SIGNING with the custom id and value type makes the KeyInfo refer to the
		// EncryptedKey instead of a certificate.
		sig.setKeyIdentifierType(WSConstants.CUSTOM_SYMM_SIGNING);
		sig.setCustomTokenId(ek.getId());
		sig.setCustomTokenValueType(ENC_KEY_VALUE_TYPE);
		sig.setSecretKey(ek.getEphemeralKey());
		sig.setSignatureAlgorithm(suite.getSymmetricSignature());
		sig.setDigestAlgo(suite.getDigest());
		sig.setParts(parts);
		sig.build(context.getDocument(), context.getSignto(), context.getSecHeader());
		// Each signature value built here is appended to the context's shared list.
		context.getSignatureValues().add(sig.getSignatureValue());
		return sig;
	}

	private void encrypt(SecurityDataContext context, WSSecEncryptedKey ek, Vector parts)
			throws WSSecurityException {
		// With no parts, no ReferenceList is added to the header.
		if (parts.isEmpty()) {
			return;
		}
		AlgorithmSuite suite = context.getSecData().getAlgorithmSuite();
		WSSecEncrypt enc = new WSSecEncrypt();
		enc.setEphemeralKey(ek.getEphemeralKey());
		enc.setEncKeyId(ek.getId());
		// false keeps WSSecEncrypt from creating a second EncryptedKey, so the one built in build
		// stays the only key.
		enc.setEncryptSymmKey(false);
		enc.setCustomReferenceValue(ENC_KEY_VALUE_TYPE);
		enc.setSymmetricEncAlgorithm(suite.getEncryption());
		enc.prepare(context.getDocument(), context.getEncrypto());
		// A null list makes encryptForExternalRef create a new ReferenceList.
		// addExternalRefElement then puts it in the security header.
		Element refList = enc.encryptForExternalRef(null, parts);
		enc.addExternalRefElement(refList, context.getSecHeader());
	}
}
