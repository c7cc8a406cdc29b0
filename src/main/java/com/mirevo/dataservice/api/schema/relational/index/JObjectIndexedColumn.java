/*
 * Memberless grouping supertype for the String, Date, Time and Timestamp column interfaces.
 */
package com.mirevo.dataservice.api.schema.relational.index;

public interface JObjectIndexedColumn extends JIndexedColumn {
}
