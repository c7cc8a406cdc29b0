/*
 * Memberless marker supertype shared by JIndexedColumn and JIndexedExpression.
 */
package com.mirevo.dataservice.api.schema.relational.index;

public interface JIndexed {
}
