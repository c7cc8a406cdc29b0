/*
 * build adds the timestamp, gathers the parts to sign, adds the user name tokens, and gathers the
 * parts to encrypt. It then encrypts and signs in the order the binding's protection order gives.
 * When signing comes first and signature protection is on, the signature element is also added to
 * the parts to encrypt. Each step writes into the context's security header. Any
 * WSSecurityException becomes DSException 4246.
 */
package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.SecurityData;
import com.mirevo.webservice.security.impl.SecurityDataContext;
import com.mirevo.webservice.security.model.AlgorithmSuite;
import com.mirevo.webservice.security.model.AsymmetricBinding;
import com.mirevo.webservice.security.model.Token;

import java.util.Vector;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.WSSecurityException;
import org.apache.ws.security.message.WSSecEncrypt;
import org.apache.ws.security.message.WSSecSignature;

/**
 * Secures a request under sp:AsymmetricBinding: the initiator signs with its private key (the
 * sign user of the sign crypto) and encrypts for the recipient's certificate (the encrypt user of
 * the encrypt crypto), in the order the binding names.
 */
public class AsymmetricBindingProcessor extends BindingProcessor {

	public void build(SecurityDataContext context) throws DSException {
		SecurityData data = context.getSecData();
		AsymmetricBinding binding = data.getAsymmetricBinding();
		// Must come before getSignatureParts, which reads the timestamp id from the context to
		// sign it.
		addTimestamp(context);
		Vector sigParts = getSignatureParts(context);
		// The tokens are written into the header before signing, and only those of signed
		// supporting token types come back as parts.
		sigParts.addAll(addUsernameTokens(context));
		Vector encParts = getEncryptionParts(context);
		try {
			// Any other order value, null included, signs first.
			if ("EncryptBeforeSigning".equals(binding.getProtectionOrder())) {
				encrypt(context, encParts);
				// Signing after encrypting works on the document as it stands once encryption has
				// replaced the parts.
				sign(context, sigParts);
			} else {
				WSSecSignature sig = sign(context, sigParts);
				// sign returns null when there was nothing to sign, so there is no signature to
				// protect.
				if (sig != null && binding.isSignatureProtection()) {
					encParts.add(new WSEncryptionPart(sig.getId(), "Element"));
				}
				encrypt(context, encParts);
			}
		} catch (WSSecurityException e) {
			throw new DSException(4246, e);
		}
	}

	private WSSecSignature sign(SecurityDataContext context, Vector parts)
			throws WSSecurityException {
		// With nothing to sign, no value is added to the context's signature values, so the
		// validator expects no confirmation for this request.
		if (parts.isEmpty()) {
			return null;
		}
		AsymmetricBinding binding = context.getSecData().getAsymmetricBinding();
		AlgorithmSuite suite = context.getSecData().getAlgorithmSuite();
		// With no initiator token, keyIdentifierType gets null and falls back to issuer and
		// serial.
		Token token = binding.getInitiatorToken() == null ? null
				: binding.getInitiatorToken().getInitiatorToken();
		WSSecSignature sig = new WSSecSignature();
		sig.setUserInfo(context.getSignUser(), context.getSignPwd());
		sig.setKeyIdentifierType(keyIdentifierType(token));
		sig.setSignatureAlgorithm(suite.getAsymmetricSignature());
		sig.setDigestAlgo(suite.getDigest());
		sig.setParts(parts);
		sig.build(context.getDocument(), context.getSignto(), context.getSecHeader());
		// Kept so the validator can check the response's SignatureConfirmation against it.
		context.getSignatureValues().add(sig.getSignatureValue());
		return sig;
	}

	private void encrypt(SecurityDataContext context, Vector parts) throws WSSecurityException {
		// With nothing to encrypt, no encryption is built at all.
		if (parts.isEmpty()) {
			return;
		}
		AsymmetricBinding binding = context.getSecData().getAsymmetricBinding();
		AlgorithmSuite suite = context.getSecData().getAlgorithmSuite();
		Token token = binding.getRecipientToken() == null ? null
				: binding.getRecipientToken().getReceipientToken();
		WSSecEncrypt enc = new WSSecEncrypt();
		enc.setUserInfo(context.getEncryUser());
		enc.setKeyIdentifierType(keyIdentifierType(token));
		enc.setSymmetricEncAlgorithm(suite.getEncryption());
		// The content is encrypted with the suite's symmetric algorithm, and that key is wrapped
		// with its asymmetric key wrap.
		enc.setKeyEnc(suite.getAsymmetricKeyWrap());
		enc.setParts(parts);
		enc.build(context.getDocument(), context.getEncrypto(), context.getSecHeader());
	}
}
