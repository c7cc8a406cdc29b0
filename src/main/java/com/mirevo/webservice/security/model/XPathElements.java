package com.mirevo.webservice.security.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.namespace.QName;

/**
 * Elements named by sp:XPath expressions, with the namespaces the expressions use.
 */
public abstract class XPathElements extends AbstractSecurityAssertion {

	private String xPathVersion;
	/**
	 * Raw collections: the expressions are Strings, kept in insertion order with duplicates.
	 */
	private final List xPathExpressions = new ArrayList();
	/**
	 * A set, so declaring the same URI and prefix twice keeps one entry.
	 */
	private final Set declaredNamespaces = new HashSet();

	public String getXPathVersion() {
		return xPathVersion;
	}

	public void setXPathVersion(String xPathVersion) {
		this.xPathVersion = xPathVersion;
	}

	/**
	 * Returns the expressions (String), in policy order.
	 */
	public List getXPathExpressions() {
		// Returns the live list, so a caller's changes show here.
		return xPathExpressions;
	}

	public void addXPathExpression(String expression) {
		xPathExpressions.add(expression);
	}

	/**
	 * Returns the declared namespaces as QNames holding namespace URI and prefix.
	 */
	public Set getDeclaredNamespaces() {
		return declaredNamespaces;
	}

	public void addDeclaredNamespaces(String uri, String prefix) {
		// The prefix fills both the local part and the prefix. QName equality compares only URI
		// and local part, so one URI under two prefixes gives two entries.
		declaredNamespaces.add(new QName(uri, prefix, prefix));
	}
}
