/*
 * Narrows the indexed-column search contract to int keys, with four directional searches and an
 * int getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public interface JIntIndexedColumn extends JNumberIndexedColumn {
    /**
     * Identical to the inherited declaration, so one implementation satisfies both.
     */
    public boolean findFirst(int value, int condition) throws DSException;

    public boolean findNext(int value, int condition) throws DSException;

    public boolean findPrevious(int value, int condition) throws DSException;

    public boolean findLast(int value, int condition) throws DSException;

    public int getInt() throws DSException;
}
