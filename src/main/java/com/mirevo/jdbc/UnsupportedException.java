package com.mirevo.jdbc;

import java.sql.SQLFeatureNotSupportedException;

/**
 * Thrown by the engine's JDBC objects for an operation they do not support.
 */
public class UnsupportedException extends SQLFeatureNotSupportedException {

    /**
     * Being a SQLFeatureNotSupportedException, it is also caught by code that catches
     * SQLException.
     */
    public UnsupportedException() {
        super("Unsupported operation");
    }
}
