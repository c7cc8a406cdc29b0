package com.mirevo.webservice.security.model;

/**
 * A security token that a policy asks for: how it is included in messages (one of the
 * SP13Constants.INCLUDE_TOKEN_* values) and whether keys are derived from it.
 */
public abstract class Token extends AbstractSecurityAssertion {

	/**
	 * A policy that never sets the inclusion gets the always-include value.
	 */
	private int inclusion = 4; // SP13Constants.INCLUDE_TOKEN_ALWAYS

	/**
	 * When set, keys are derived from the token instead of being used as they are.
	 */
	private boolean derivedKeys;

	public int getInclusion() {
		return inclusion;
	}

	public void setInclusion(int inclusion) {
		this.inclusion = inclusion;
	}

	public boolean isDerivedKeys() {
		return derivedKeys;
	}

	public void setDerivedKeys(boolean derivedKeys) {
		this.derivedKeys = derivedKeys;
	}
}
