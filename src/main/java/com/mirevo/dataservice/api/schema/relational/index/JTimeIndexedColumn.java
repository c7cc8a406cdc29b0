/*
 * Narrows the indexed-column search contract to Time keys through four directional searches
 * returning a boolean.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Time;

import jet.dataengine.api.DSException;

public interface JTimeIndexedColumn extends JObjectIndexedColumn {
    /**
     * No getter is redeclared here, but getTime is still inherited from JIndexedColumn.
     */
    public boolean findFirst(Time value, int condition) throws DSException;

    public boolean findNext(Time value, int condition) throws DSException;

    public boolean findPrevious(Time value, int condition) throws DSException;

    public boolean findLast(Time value, int condition) throws DSException;
}
