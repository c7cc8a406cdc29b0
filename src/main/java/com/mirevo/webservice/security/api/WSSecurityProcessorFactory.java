package com.mirevo.webservice.security.api;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;

/**
 * Entry point for getting a WSSecurityProcessor; the concrete factory is loaded by reflection.
 */
public abstract class WSSecurityProcessorFactory {

	private static WSSecurityProcessorFactory instance = null;

	protected WSSecurityProcessorFactory() {
		super();
	}

    /**
     *  Create a security processor within the given context.
     *
     * @param context  WSSecurityContext which contains information of how the
     *      processor should works
     *
     * @return WSSecurityProcessor that will be used to secure an outgoing SOAP envelop
     *      and decrypt an incoming SOAP envelop
     */
	public static synchronized WSSecurityProcessor create(
    	WSSecurityContext context) throws DSException {

		// At trace level 5 the context is logged; its toString masks passwords and keystore
		// passwords.
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, "WSSecurityProcessor: WSSecurityContext is " + context);
		}

		return getFactory(context).createSecurityProcessor(context);
	}

	/**
	 * Actual factory methods.
	 *
	 * @param context  WSSecurityContext which contains information of how the
     *      processor should works
	 * @return WSSecurityProcessor
	 */
	protected abstract WSSecurityProcessor createSecurityProcessor(WSSecurityContext context) throws DSException;

	private static synchronized WSSecurityProcessorFactory
    	getFactory(WSSecurityContext policy) throws DSException {
		try {
			// instance is never assigned, so each call loads and builds a new factory by
			// reflection.
			if (WSSecurityProcessorFactory.instance == null) {
				return (WSSecurityProcessorFactory) Class.forName(
						"com.mirevo.webservice.security.impl.SecurityProcessorConcreteFactory")
						.newInstance();
			}
			return instance;
		} catch (InstantiationException ie) {
			// Each reflection failure maps to its own DSException code: 1001 for instantiation,
			// 1002 for access, 1003 for a missing class.
			throw new DSException(1001, ie);
		} catch (IllegalAccessException iae) {
			throw new DSException(1002, iae);
		} catch (java.lang.ClassNotFoundException cnf) {
			throw new DSException(1003, cnf);
		}
	}

}
