/*
 * Narrows the indexed-column search contract to float keys, with four directional searches and a
 * float getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public interface JFloatIndexedColumn extends JNumberIndexedColumn {
    /**
     * A literal like 1.5 is a double and selects findFirst(double, ...); 1.5f is needed to reach
     * this one.
     */
    public boolean findFirst(float value, int condition) throws DSException;

    public boolean findNext(float value, int condition) throws DSException;

    public boolean findPrevious(float value, int condition) throws DSException;

    public boolean findLast(float value, int condition) throws DSException;

    public float getFloat() throws DSException;
}
