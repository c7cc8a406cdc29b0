/*
 * Creates a new SecurityProcessImpl on each call, so every processor has its own token store and
 * signature list.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.webservice.security.api.WSSecurityContext;
import com.mirevo.webservice.security.api.WSSecurityProcessor;
import com.mirevo.webservice.security.api.WSSecurityProcessorFactory;

import jet.dataengine.api.DSException;

public class SecurityProcessorConcreteFactory extends
		WSSecurityProcessorFactory {
	@Override
	protected WSSecurityProcessor createSecurityProcessor(
			WSSecurityContext context) throws DSException {
		return new SecurityProcessImpl(context);
	}
}
