/*
 * Adds the initiator and recipient token wrappers and the header layout to the common Binding
 * settings. All three are plain references that stay null until set.
 */
package com.mirevo.webservice.security.model;

/**
 * sp:AsymmetricBinding: the initiator's token and the recipient's token sign and encrypt.
 */
public class AsymmetricBinding extends Binding {

	private InitiatorToken initiatorToken;

	private RecipientToken recipientToken;

	/**
	 * Null until set. Lax is only the default of a Layout object once one exists.
	 */
	private Layout layout;

	public InitiatorToken getInitiatorToken() {
		return initiatorToken;
	}

	public void setInitiatorToken(InitiatorToken initiatorToken) {
		this.initiatorToken = initiatorToken;
	}

	public RecipientToken getRecipientToken() {
		return recipientToken;
	}

	public void setRecipientToken(RecipientToken recipientToken) {
		this.recipientToken = recipientToken;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}
}
