package com.mirevo.webservice.security.impl.processor;

import com.mirevo.webservice.security.impl.SecurityDataContext;

import jet.dataengine.api.DSException;

/**
 * Secures a request under sp:TransportBinding: HTTPS protects the message, so the security
 * header only carries the timestamp and the user name tokens.
 */
public class TransportBindingProcessor extends BindingProcessor {

	public void build(SecurityDataContext context) throws DSException {
		addTimestamp(context);
		// No signature is made under this binding, so the parts it returns are not used.
		addUsernameTokens(context);
	}
}
