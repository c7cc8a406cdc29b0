/*
 * Holds the state that one WS-Security processing pass shares: the DOM document, its security
 * header and the SecurityData it was built with, plus credentials, separate encryption and signing
 * Crypto objects, a timestamp id, an initiator flag, a token store and collected signature values.
 * Only the constructor sets the first three. All the other fields stay null or false until their
 * setters run, so readers must set them first.
 */
package com.mirevo.webservice.security.impl;

import java.util.Vector;

import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.message.WSSecHeader;
import org.w3c.dom.Document;

public class SecurityDataContext 
{
	private SecurityData securityData;
	private Document document;
	private WSSecHeader secHeader;
	
	private String timestampId;
	/**
	 * Stays false unless setInitiator(true) is called.
	 */
	private boolean initiator;
	
	private String encryUser;
	private String signUser;
	private String signPwd;
	private String authUser;
	private String authPwd;
	
	private Crypto encrypto;
	private Crypto signpto;
	
	private SimpleTokenStore tokenStore;

	/**
	 * A raw Vector: this class does not fix the type of its elements.
	 */
	private Vector signatureValues;
		
	/**
	 * Package-private, so only classes in this package can create a context; the document, header
	 * and SecurityData have no setters.
	 */
	SecurityDataContext(Document document, WSSecHeader secHeader, SecurityData securityData)
	{
		this.document = document;
		this.secHeader = secHeader;
		this.securityData = securityData;
	}
	
	public void setAuthUser(String authUser){
		this.authUser = authUser;
    }

	public String getAuthUser(){
		return authUser;
    }
    
	public void setAuthPwd(String authPwd) { 
		this.authPwd = authPwd;
	}

	public String getAuthPwd() {
		return authPwd;
	}
	
	public void setSignUser(String pwd) {
		this.signUser = pwd;
	}
	
	public void setSignPwd(String pwd) {
		this.signPwd = pwd;
	}

	public String getSignUser() {
		return signUser;
	}

	public String getSignPwd() {
		return signPwd;
	}
	
	public void setEncrypto(Crypto encrypto) {
		this.encrypto = encrypto;
	}

	public Crypto getEncrypto() {
		return encrypto;
	}
	
	public void setSignpto(Crypto signpto) {
		this.signpto = signpto;
	}

	/**
	 * Returns the signing Crypto stored by setSignpto.
	 */
	public Crypto getSignto() {
		return signpto;
	}
	
	public String getEncryUser() {
		return encryUser;
	}
	
	public void setEncryUser(String user) {
		this.encryUser = user;
	}

	public SecurityData getSecData()
	{
		return securityData;
	}
	
	public Document getDocument()
	{
		return document;
	}
	
	public WSSecHeader getSecHeader() 
	{
		return secHeader;
	}
	
	public void setTimestampId(String timestampId)
	{
		this.timestampId = timestampId;
	}
	
	public String getTimestampId()
	{
		return timestampId;
	}
		
	public void setInitiator(boolean initiator)
	{
		this.initiator = initiator;
	}
	
	public boolean isInitiator()
	{
		return initiator;
	}
	
	public void setTokenStore(SimpleTokenStore tokenStorage) 
	{
		this.tokenStore = tokenStorage;
	}
	
	public SimpleTokenStore getTokenStorage() 
	{
		return this.tokenStore;
	}
	
	/**
	 * Keeps the caller's Vector itself, not a copy, so later changes to that Vector show through
	 * getSignatureValues.
	 */
	public void setSignatureValues(Vector signatureValues) 
	{
		this.signatureValues = signatureValues;
	}
	
	public Vector getSignatureValues() 
	{
		return this.signatureValues;
	}
}
