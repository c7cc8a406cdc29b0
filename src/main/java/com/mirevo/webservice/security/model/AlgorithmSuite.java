package com.mirevo.webservice.security.model;

/**
 * sp:AlgorithmSuite: names the suite (Basic256, Basic128Rsa15, TripleDesSha256, ...) and gives the
 * algorithm URIs it stands for. An unnamed suite is Basic256.
 */
public class AlgorithmSuite extends AbstractSecurityAssertion {

	public static final String AES128 = "http://www.w3.org/2001/04/xmlenc#aes128-cbc";
	public static final String AES192 = "http://www.w3.org/2001/04/xmlenc#aes192-cbc";
	public static final String AES256 = "http://www.w3.org/2001/04/xmlenc#aes256-cbc";
	public static final String TRIPLE_DES = "http://www.w3.org/2001/04/xmlenc#tripledes-cbc";
	public static final String KW_RSA_OAEP = "http://www.w3.org/2001/04/xmlenc#rsa-oaep-mgf1p";
	public static final String KW_RSA15 = "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
	public static final String SHA1 = "http://www.w3.org/2000/09/xmldsig#sha1";
	public static final String SHA256 = "http://www.w3.org/2001/04/xmlenc#sha256";
	public static final String HMAC_SHA1 = "http://www.w3.org/2000/09/xmldsig#hmac-sha1";
	public static final String RSA_SHA1 = "http://www.w3.org/2000/09/xmldsig#rsa-sha1";

	/**
	 * Must not be null: every getter calls startsWith or indexOf on it.
	 */
	private String algorithmSuite = "Basic256";

	public void setAlgorithmSuite(String algorithmSuite) {
		this.algorithmSuite = algorithmSuite;
	}

	public String getAlgorithmSuite() {
		return algorithmSuite;
	}

	/**
	 * The symmetric encryption algorithm of the suite.
	 */
	public String getEncryption() {
		// Prefix match: Basic128Rsa15 and Basic128Sha256 both give AES128; Basic256Sha256 and
		// unknown names give AES256.
		if (algorithmSuite.startsWith("Basic128")) {
			return AES128;
		} else if (algorithmSuite.startsWith("Basic192")) {
			return AES192;
		} else if (algorithmSuite.startsWith("TripleDes")) {
			return TRIPLE_DES;
		}
		return AES256;
	}

	/**
	 * The algorithm that wraps a symmetric key for an RSA key.
	 */
	public String getAsymmetricKeyWrap() {
		// Basic128Rsa15 gives RSA 1.5; every name without "Rsa15" gives RSA-OAEP.
		return algorithmSuite.indexOf("Rsa15") >= 0 ? KW_RSA15 : KW_RSA_OAEP;
	}

	/**
	 * The digest algorithm of signatures.
	 */
	public String getDigest() {
		// Basic256Sha256 gives SHA-256; names without "Sha256" give SHA-1.
		return algorithmSuite.indexOf("Sha256") >= 0 ? SHA256 : SHA1;
	}

	/**
	 * The signature algorithm with a symmetric key.
	 */
	public String getSymmetricSignature() {
		// HMAC-SHA1 for every suite, whatever its digest.
		return HMAC_SHA1;
	}

	/**
	 * The signature algorithm with an RSA key.
	 */
	public String getAsymmetricSignature() {
		// RSA-SHA1 for every suite, Sha256 suites included.
		return RSA_SHA1;
	}
}
