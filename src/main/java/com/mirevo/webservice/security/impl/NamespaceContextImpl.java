/*
 * Resolves namespace prefixes to URIs from a fixed set of QNames, built once in the constructor.
 * Lookups by URI and prefix listing always return null.
 */
package com.mirevo.webservice.security.impl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

public class NamespaceContextImpl implements NamespaceContext {

	private Map namespaces = new HashMap();

	public NamespaceContextImpl(Set namespaceSet) {
		// Each QName adds a prefix-to-URI entry. If two QNames share a prefix, the later one in
		// iteration order wins.
		for (Iterator iter = namespaceSet.iterator(); iter.hasNext(); ) {
			QName ns = (QName)iter.next();
			namespaces.put(ns.getPrefix(), ns.getNamespaceURI());
		}
	}

	@Override
	public String getNamespaceURI(String prefix) {
		return (String) namespaces.get(prefix);
	}
	@Override
	public String getPrefix(String uri) {
		return null;
	}
	@Override
	public Iterator getPrefixes(String val) {
		return null;
	}
}
