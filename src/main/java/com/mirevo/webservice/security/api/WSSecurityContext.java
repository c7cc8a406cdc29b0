/*
 * Holds the credentials, crypto properties and policy assertions a security processor needs, and
 * renders them as text with secrets hidden. Each crypto Properties setter also writes the Merlin
 * provider class into the map it is given. Callers therefore get back a property set that is
 * already configured. The two assertion arrays are fixed by the constructor. User/password pairs
 * and properties can be set afterwards in any order.
 */
package com.mirevo.webservice.security.api;

import java.util.Properties;

public class WSSecurityContext {

	/**
	 * These are WSS4J Merlin property keys; KEYSTORE_PWD is the one whose value
	 * maskKeystorePassword hides in the text dump.
	 */
	public static final String KEYSTORE_TYPE = "org.apache.ws.security.crypto.merlin.keystore.type";
	public static final String KEYSTORE_PWD = "org.apache.ws.security.crypto.merlin.keystore.password";
	public static final String KEYSTORE_FLE = "org.apache.ws.security.crypto.merlin.file";

	private String authUser;

	private String authPassword;

	private String signUser;

	private String signPassword;

	private String encryptUser;

	private String encryptPassword;

	private Properties signProp;

	private Properties encryptProp;

	private Properties decryptProp;

	/**
	 * setMerlinProvider stores this key, paired with MERLIN_PROVIDER_CLASS, in every Properties
	 * passed to the three crypto setters.
	 */
	private static final String CRYPTO_PROVIDER_KEY = "org.apache.ws.security.crypto.provider";

	private static final String MERLIN_PROVIDER_CLASS = "org.apache.ws.security.components.crypto.Merlin";

    private WSSecurityPolicyAssertion[] inputAssertions;

    private WSSecurityPolicyAssertion[] outputAssertions;

	/**
	 * Both arrays are stored as given; either may be null, and toString then prints null for it.
	 */
	public WSSecurityContext(WSSecurityPolicyAssertion[] inputAssertions,
                             WSSecurityPolicyAssertion[] outputAssertions) {

        this.inputAssertions = inputAssertions;

        this.outputAssertions = outputAssertions;
	}

	/**
	 * Returns the same array the constructor received, not a copy, so changes to its elements are
	 * seen by every holder.
	 */
	public WSSecurityPolicyAssertion[] getInputAssertion() {
		return inputAssertions;
	}

	public WSSecurityPolicyAssertion[] getOutputAssertion() {
		return outputAssertions;
	}

	/**
	 * Username and password are set together, and a later call replaces both.
	 */
	public void setAuthUserPaword(String username, String password) {
		authUser = username;
		authPassword = password;
	}

	public String getAuthUser() {
		return authUser;
	}

	public String getAuthPaswd() {
		return authPassword;
	}

	public void setSignUserPaword(String username, String password) {
		signUser = username;
		signPassword = password;
	}

	public String getSignUser() {
		return signUser;
	}

	public String getSignPaswd() {
		return signPassword;
	}

	public void setEncyptUserPaword(String username, String password) {
		encryptUser = username;
		encryptPassword = password;
	}

	public String getEncyptUser() {
		return encryptUser;
	}

	public String getEncyptPaswd() {
		return encryptPassword;
	}

	/**
	 * The given Properties object is kept and also changed in place, because the provider key is
	 * added or overwritten in the caller's own map. props must not be null, since put is called on
	 * it.
	 */
	public void setSignProp(Properties props) {
		this.signProp = props;
		setMerlinProvider(signProp);
	}

	public Properties getSignProp() {
		return this.signProp;
	}

	public void setEncyptProp(Properties props) {
		this.encryptProp = props;
		setMerlinProvider(encryptProp);
	}

	public Properties getEncyptProp() {
		return this.encryptProp;
	}

	public void setDecryptProp(Properties props) {
		this.decryptProp = props;
		setMerlinProvider(decryptProp);
	}

	public Properties getDecryptPro() {
		return this.decryptProp;
	}

	private void setMerlinProvider(Properties props) {
		props.put(CRYPTO_PROVIDER_KEY, MERLIN_PROVIDER_CLASS);
	}

	// hides a secret in the textual dump, keeping null visible
	private static String maskSecret(String secret) {
		return secret == null ? null : "******";
	}

	// returns a copy of the crypto properties with the keystore password hidden
	private static Properties maskKeystorePassword(Properties props) {
		// A null map, or one without the keystore password key, is returned unchanged and printed
		// as is.
		if (props == null || !props.containsKey(KEYSTORE_PWD)) {
			return props;
		}
		// clone gives a shallow copy, so replacing the password there leaves the stored Properties
		// untouched. For example, a map holding a keystore password prints that entry as ******,
		// while signProp keeps the real value.
		Properties masked = (Properties) props.clone();
		masked.put(KEYSTORE_PWD, "******");
		return masked;
	}

    @Override
    public String toString() {

    	StringBuffer sb = new StringBuffer();

    	String indent = "  "; // 2 blank

    	String newline = "\n";

    	sb.append("Class Name:" + this.getClass().getName() + " start!" + newline);

    	sb.append(indent);
    	sb.append("Auth User:" + authUser + newline);

    	sb.append("Auth Password:" + maskSecret(authPassword) + newline);

    	sb.append("Sign User:" + signUser + newline);

    	sb.append("Sign Password:" + maskSecret(signPassword) + newline);

    	sb.append("Encrypt User:" + encryptUser + newline);

    	sb.append("Encrypt Password:" + maskSecret(encryptPassword) + newline);

    	sb.append("SignCryptPro:" + maskKeystorePassword(signProp) + newline);

    	sb.append("EncCryptPro:" + maskKeystorePassword(this.encryptProp) + newline);

    	sb.append("DecryCryptPro:" + maskKeystorePassword(this.decryptProp) + newline);

        sb.append("InputAssertion:" + newline);

        // Each assertion is appended after two spaces through its own toString, which supplies its
        // own start and end lines and newlines. An empty array adds nothing after the header.
        if(inputAssertions != null) {
	        for(WSSecurityPolicyAssertion inputAssertion : inputAssertions) {
	        	sb.append(indent);
	            sb.append(inputAssertion);
	        }
        } else {
        	sb.append("null" + newline);
        }

        sb.append("OutputAssertion:" + newline);

        if(outputAssertions != null) {
       	    for(WSSecurityPolicyAssertion outputAssertion : outputAssertions) {
                sb.append(indent);
                sb.append(outputAssertion);
            }
        } else {
        	sb.append("null" + newline);
        }

    	sb.append("Class Name:" + this.getClass().getName() + " end!" + newline);

    	return sb.toString();
    }
}
