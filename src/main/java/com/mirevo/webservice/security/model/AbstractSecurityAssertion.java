package com.mirevo.webservice.security.model;

/**
 * A WS-SecurityPolicy assertion read into its model; SecurityDataBuilder gathers the models of a
 * policy alternative into the SecurityData that the binding processors work from.
 */
public abstract class AbstractSecurityAssertion {
}
