/*
 * Narrows the indexed-column search contract to BigInteger keys, pairing four directional searches
 * with a matching getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import java.math.BigInteger;

import jet.dataengine.api.DSException;

public interface JBigIntegerIndexedColumn extends JNumberIndexedColumn {
    /**
     * Same signature as the one inherited from JIndexedColumn, so one implementing method
     * satisfies both declarations.
     */
    public boolean findFirst(BigInteger value, int condition) throws DSException;

    public boolean findNext(BigInteger value, int condition) throws DSException;

    public boolean findPrevious(BigInteger value, int condition) throws DSException;

    public boolean findLast(BigInteger value, int condition) throws DSException;

    public BigInteger getBigInteger() throws DSException;
}
