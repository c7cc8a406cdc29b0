package com.mirevo.webservice.security.model;

import java.util.ArrayList;
import java.util.List;

/**
 * sp:RequiredParts: headers a message must carry.
 */
public class RequiredParts extends AbstractSecurityAssertion {

	private final List headers = new ArrayList();

	/**
	 * Returns the Header objects, in policy order.
	 */
	public List getHeaders() {
		// Returns the live list, so changes to it change this assertion.
		return headers;
	}

	public void addHeader(Header header) {
		headers.add(header);
	}
}
