package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import jet.dataengine.api.DSException;

/**
 * A filter expression that cannot be built or evaluated; the key names the message and the
 * arguments fill it.
 */
public class FilterException extends DSException {

	/**
	 * Key and arguments go to DSException unchanged.
	 */
	public FilterException(int errorKey, Object[] arguments) {
		super(errorKey, arguments);
	}
}
