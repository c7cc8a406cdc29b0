package com.mirevo.webservice.security.api;

import jet.dataengine.api.DSException;

import org.w3c.dom.Document;

/**
 * Applies WS-Security processing to SOAP envelopes, both outgoing and incoming.
 */
public interface WSSecurityProcessor {

    /**
     *  Does a set of security stuff like UserToken, Sighnature and encryption
     *
     * @param inputMessage SOAP envelop from a client's request
     *
     * @return SOAP envelop from this security processor's processing
     */
	public Document  doSecurity(Document inputMessage) throws DSException;

    /**
     *  Decrypts the given SOAP envelop.
     *
     * @param msgDOC SOAP envelop to decrypt
     */
    public void decrypt(Document msgDOC) throws DSException;

}
