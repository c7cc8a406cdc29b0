/*
 * Represents one policy assertion as a qualified name, an optional text value, attributes keyed by
 * QName, and a list of nested assertions, and prints the whole tree recursively. Name and value
 * are fixed at construction. Attributes come from the constructor, and sub-assertions are attached
 * later through setSubAssertions.
 */
package com.mirevo.webservice.security.api;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class WSSecurityPolicyAssertion {

	private final QName qName;

	private final String value;

	private Map  attributes;

	private List subAssertions;

	public WSSecurityPolicyAssertion(QName qName, String value, Map attributes) {
		this.qName = qName;

		this.value = value;

		this.attributes = attributes;

	}

	public QName getName() {
		return qName;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Attribute keys must be QName objects equal to qn, and the values must be Strings. A null map
	 * or a missing key yields null.
	 */
	public String getAttValueByQName(QName qn) {

		if(attributes != null) {
			return (String)attributes.get(qn);
		}
		return null;
	}

    public void setSubAssertions(List subAssertions) {
        this.subAssertions = subAssertions;
    }

    public List getSubAssertions() {
        return this.subAssertions;
    }

    @Override
    public String toString() {

    	StringBuffer sb = new StringBuffer();

    	String indent = "  "; // 2 blank

    	String newline = "\n";

    	sb.append("Class Name:" + this.getClass().getName() + " start!" + newline);

    	sb.append(indent);
    	sb.append("QName:" + qName + newline);

    	sb.append("Value:" + value+ newline);

    	sb.append("Attributes:" + newline);

    	// A null map and an empty map both print as null. Entries appear in the map's own
    	// iteration order.
    	if(attributes != null && !attributes.isEmpty()) {

    		Set set = attributes.keySet();

    		for (Iterator iter = set.iterator(); iter.hasNext();) {

    			QName qn  = (QName)iter.next();

    			String v = (String) attributes.get(qn);

    			sb.append(indent);

    			sb.append("QName:" + qn + " Value:" + v + newline);
    		}
    	} else {
    		sb.append("null" + newline);
    	}

    	sb.append("SubAssertions:" + newline);

    	if(subAssertions != null && subAssertions.size() > 0) {

    		// Each child's toString is appended whole, so nesting recurses to any depth. List
    		// elements must be WSSecurityPolicyAssertion, or the cast throws.
    		for (Iterator iter = subAssertions.iterator(); iter.hasNext();) {
    			WSSecurityPolicyAssertion assertion  = (WSSecurityPolicyAssertion)iter.next();
                sb.append(assertion);
    		}
    	} else {
    		sb.append("null" + newline);
    	}

    	sb.append("Class Name:" + this.getClass().getName() + " end!" + newline);

    	return sb.toString();
    }
}
