/*
 * Narrows the indexed-column search contract to double keys, with four directional searches and a
 * double getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public interface JDoubleIndexedColumn extends JNumberIndexedColumn {
    /**
     * An int argument, as in findFirst(5, c), still selects the inherited int overload rather than
     * this one.
     */
    public boolean findFirst(double value, int condition) throws DSException;

    public boolean findNext(double value, int condition) throws DSException;

    public boolean findPrevious(double value, int condition) throws DSException;

    public boolean findLast(double value, int condition) throws DSException;

    public double getDouble() throws DSException;
}
