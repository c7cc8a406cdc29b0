/*
 * Exception for syntax errors that carries an integer error code plus optional message arguments
 * and cause; each shorter constructor passes null for whatever it omits.
 */
package com.mirevo.dataservice.expression;

import jet.dataengine.api.DSException;

public class SyntaxError extends DSException {
    public SyntaxError(int errorCode, Object[] arguments, Throwable cause) {
        super(errorCode, arguments, cause);
    }

    public SyntaxError(int errorCode, Object[] arguments) {
        this(errorCode, arguments, null);
    }

    public SyntaxError(int errorCode, Throwable cause) {
        this(errorCode, null, cause);
    }

    public SyntaxError(int errorCode) {
        this(errorCode, null, null);
    }

}
