package com.mirevo.dataservice.expression.executor.conditiontools;

import jet.dataengine.api.DSException;

/**
 * Ends an action that was canceled while it ran.
 */
public class CancelActionException extends DSException {

	/**
	 * Thrown by the sort of RelationConditionTool when cancel was called. It is a DSException, so
	 * callers that catch DSException also catch it.
	 */
	public CancelActionException(String message) {
		super(message);
	}
}
