/*
 * Memberless grouping supertype for the int, long, float, double, BigDecimal and BigInteger column
 * interfaces.
 */
package com.mirevo.dataservice.api.schema.relational.index;

public interface JNumberIndexedColumn extends JIndexedColumn {
}
