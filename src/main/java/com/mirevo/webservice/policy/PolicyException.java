package com.mirevo.webservice.policy;

/**
 * Thrown when a policy expression cannot be read, normalized or merged.
 */
public class PolicyException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Carries only a message; no cause is kept.
     */
    public PolicyException(String message) {
        super(message);
    }
}
