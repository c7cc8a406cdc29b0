package com.mirevo.jdbc.obj;

/**
 * A connection to object data (the object driver): its statements are no SQL statements, they
 * take the query's columns, parameters, conditions and joins through ObjectStatement and run on
 * the table links (see ObjectStatementable).
 */
public interface ObjectConnectionable {
}
