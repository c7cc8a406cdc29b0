package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.model.AlgorithmSuite;
import com.mirevo.webservice.security.model.AsymmetricBinding;
import com.mirevo.webservice.security.model.Binding;
import com.mirevo.webservice.security.model.Header;
import com.mirevo.webservice.security.model.SupportingToken;
import com.mirevo.webservice.security.model.SymmetricBinding;
import com.mirevo.webservice.security.model.TransportBinding;
import com.mirevo.webservice.security.model.Wss10;
import com.mirevo.webservice.security.model.Wss11;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.apache.ws.security.WSEncryptionPart;

/**
 * What one policy alternative asks of a message, gathered from its assertion models: the
 * binding, the timestamp, the parts and elements to sign and encrypt (as WSS4J parts and XPath
 * expressions), the supporting tokens and the WSS options.
 */
public class SecurityData {

	private AsymmetricBinding asymmetricBinding;
	private SymmetricBinding symmetricBinding;
	private TransportBinding transportBinding;
	private boolean includeTimestamp;
	private boolean signBody;
	private boolean encryptBody;
	/**
	 * The getters return these live vectors, so callers' changes are seen by every later reader.
	 */
	private final Vector signedParts = new Vector();
	private final Vector encryptedParts = new Vector();
	private final Vector signedElements = new Vector();
	private final Vector encryptedElements = new Vector();
	private final Vector contentEncryptedElements = new Vector();
	private final Vector requiredElements = new Vector();
	private final Vector requiredParts = new Vector();
	private final Set declaredNamespaces = new HashSet();
	private final Vector supportingTokens = new Vector();
	/**
	 * Holds a Wss10 or a Wss11; isSignatureConfirmation tells them apart by type.
	 */
	private Wss10 wss;

	public boolean isAsymmetricBinding() {
		return asymmetricBinding != null;
	}

	public boolean isSymmetricBinding() {
		return symmetricBinding != null;
	}

	public boolean isTransportBinding() {
		return transportBinding != null;
	}

	public AsymmetricBinding getAsymmetricBinding() {
		return asymmetricBinding;
	}

	public void setAsymmetricBinding(AsymmetricBinding binding) {
		this.asymmetricBinding = binding;
		// Ored in, so once any binding asks for a timestamp the flag stays true; a null binding
		// throws NullPointerException.
		includeTimestamp |= binding.isIncludeTimestamp();
	}

	public SymmetricBinding getSymmetricBinding() {
		return symmetricBinding;
	}

	public void setSymmetricBinding(SymmetricBinding binding) {
		this.symmetricBinding = binding;
		includeTimestamp |= binding.isIncludeTimestamp();
	}

	public TransportBinding getTransportBinding() {
		return transportBinding;
	}

	public void setTransportBinding(TransportBinding binding) {
		this.transportBinding = binding;
		includeTimestamp |= binding.isIncludeTimestamp();
	}

	/**
	 * The symmetric or asymmetric binding, null for a transport binding or none.
	 */
	public Binding getBinding() {
		// If both are set, the asymmetric binding wins.
		return asymmetricBinding != null ? (Binding) asymmetricBinding : symmetricBinding;
	}

	/**
	 * The algorithm suite of the binding; Basic256 if the binding names none.
	 */
	public AlgorithmSuite getAlgorithmSuite() {
		AlgorithmSuite suite = null;
		if (getBinding() != null) {
			// The transport binding is consulted only when neither symmetric nor asymmetric is
			// set.
			suite = getBinding().getAlgorithmSuite();
		} else if (transportBinding != null) {
			suite = transportBinding.getAlgorithmSuite();
		}
		// A new default suite on every call, so changes made to it are not kept.
		return suite != null ? suite : new AlgorithmSuite();
	}

	public boolean isIncludeTimestamp() {
		return includeTimestamp;
	}

	public boolean isSignBody() {
		return signBody;
	}

	public void setSignBody(boolean signBody) {
		this.signBody = signBody;
	}

	public boolean isEncryptBody() {
		return encryptBody;
	}

	public void setEncryptBody(boolean encryptBody) {
		this.encryptBody = encryptBody;
	}

	/**
	 * Returns the headers to sign, as WSEncryptionParts.
	 */
	public Vector getSignedParts() {
		return signedParts;
	}

	public void addSignedPart(String namespace, String name) {
		// Signed headers always use the "Element" modifier.
		signedParts.add(new WSEncryptionPart(name, namespace, "Element"));
	}

	/**
	 * Returns the headers to encrypt, as WSEncryptionParts.
	 */
	public Vector getEncryptedParts() {
		return encryptedParts;
	}

	/**
	 * Adds a header to encrypt.
	 *
	 * @param modifier "Element", "Content" or "Header" (encrypted as a wsse11:EncryptedHeader)
	 */
	public void setEncryptedParts(String namespace, String name, String modifier) {
		// Appends; repeated calls add more parts.
		encryptedParts.add(new WSEncryptionPart(name, namespace, modifier));
	}

	/**
	 * Returns the XPath expressions of the elements to sign.
	 */
	public Vector getSignedElements() {
		return signedElements;
	}

	/**
	 * Appends one expression per call; duplicates are kept.
	 */
	public void setSignedElements(String xpath) {
		signedElements.add(xpath);
	}

	/**
	 * Returns the XPath expressions of the elements to encrypt.
	 */
	public Vector getEncryptedElements() {
		return encryptedElements;
	}

	public void setEncryptedElements(String xpath) {
		encryptedElements.add(xpath);
	}

	/**
	 * Returns the XPath expressions of the elements whose content is encrypted.
	 */
	public Vector getContentEncryptedElements() {
		return contentEncryptedElements;
	}

	public void setContentEncryptedElements(String xpath) {
		contentEncryptedElements.add(xpath);
	}

	/**
	 * Returns the XPath expressions of the elements a message must carry.
	 */
	public Vector getRequiredElements() {
		return requiredElements;
	}

	public void setRequiredElements(String xpath) {
		requiredElements.add(xpath);
	}

	/**
	 * Returns the headers a message must carry, as Header models.
	 */
	public Vector getRequiredParts() {
		return requiredParts;
	}

	public void addRequiredPart(Header header) {
		requiredParts.add(header);
	}

	/**
	 * Returns the namespaces (QNames of URI and prefix) the XPath expressions use.
	 */
	public Set getDeclaredNamespaces() {
		return declaredNamespaces;
	}

	public void addDeclaredNamespaces(Set namespaces) {
		// A set, so namespaces given twice are kept once.
		declaredNamespaces.addAll(namespaces);
	}

	/**
	 * Returns the first supporting token assertion of the policy, null if it has none.
	 */
	public SupportingToken getSupportingTokens() {
		// Only the first assertion; the rest are reached through getAllSupportingTokens.
		return supportingTokens.isEmpty() ? null : (SupportingToken) supportingTokens.get(0);
	}

	/**
	 * Returns every supporting token assertion, in policy order.
	 */
	public Vector getAllSupportingTokens() {
		return supportingTokens;
	}

	public void addSupportingTokens(SupportingToken token) {
		supportingTokens.add(token);
	}

	public Wss10 getWss() {
		return wss;
	}

	public void setWss(Wss10 wss) {
		this.wss = wss;
	}

	/**
	 * True when the policy asks that responses confirm the request's signatures.
	 */
	public boolean isSignatureConfirmation() {
		// A plain Wss10 or none gives false.
		return wss instanceof Wss11 && ((Wss11) wss).isRequireSignatureConfirmation();
	}
}
