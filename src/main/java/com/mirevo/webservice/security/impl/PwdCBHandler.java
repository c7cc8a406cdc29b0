/*
 * Answers WSS4J password callbacks by filling in a password from a map keyed by identifier. For
 * usage codes 8 and 6 it also sets a secret key taken from a token store. Any callback that is not
 * a WSPasswordCallback aborts the whole batch with UnsupportedCallbackException.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.ws.security.WSPasswordCallback;

public class PwdCBHandler implements CallbackHandler {
	private Map passwords;
	private SimpleTokenStore tokenStore;

	PwdCBHandler(Map passwords, SimpleTokenStore tokenStore) {
		this.passwords = passwords;
		this.tokenStore = tokenStore;
	}

	@Override
	public void handle(Callback[] callbacks) throws IOException,
			UnsupportedCallbackException {
		for (int i = 0; i < callbacks.length; i++) {
			if (!(callbacks[i] instanceof WSPasswordCallback)) {
				throw new UnsupportedCallbackException(callbacks[i],
						"Unrecognized Callback");
			}

			WSPasswordCallback pc = (WSPasswordCallback) callbacks[i];
			if (JRLog.isTrace(5)) {
				JRLog.trace(5, "WSPassworddCallback usage is " + pc.getUsage());
			}
			String id = pc.getIdentifer();

			// A password is set only when the identifier is a key in the map; otherwise the
			// callback's password is left as it was.
			if (passwords.containsKey(pc.getIdentifer())) {
				pc.setPassword((String) passwords.get(pc.getIdentifer()));
			}

			if (pc.getUsage() == 8) {
				// use the secret of the encrypted key whose SHA1 matches the identifier
				for (String tokenId : tokenStore.getTokenIdentifiers()) {
					SToken token = tokenStore.getToken(tokenId);
					if (token instanceof EncryptedKeyToken) {
						EncryptedKeyToken secret = (EncryptedKeyToken) token;
						if (secret.getSHA1().equals(id)){
							pc.setKey(secret.getSecret());
							break;
						}
					}
				}
			} else if (pc.getUsage() == 6) {
				// For this usage the identifier is taken directly as the token id in the store.
				pc.setKey(tokenStore.getToken(pc.getIdentifer()).getSecret());
			}

		}
	}
}
