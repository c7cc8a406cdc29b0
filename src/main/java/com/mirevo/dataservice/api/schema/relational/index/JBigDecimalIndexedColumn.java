/*
 * Narrows the indexed-column search contract to BigDecimal keys, pairing four directional searches
 * with a matching getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public interface JBigDecimalIndexedColumn extends JNumberIndexedColumn {
    /**
     * Same signature as the one inherited from JIndexedColumn, so one implementing method
     * satisfies both declarations.
     */
    public boolean findFirst(BigDecimal value, int condition) throws DSException;

    public boolean findNext(BigDecimal value, int condition) throws DSException;

    public boolean findPrevious(BigDecimal value, int condition) throws DSException;

    public boolean findLast(BigDecimal value, int condition) throws DSException;

    public BigDecimal getBigDecimal() throws DSException;
}
