/*
 * Narrows the indexed-column search contract to long keys, with four directional searches and a
 * long getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public interface JLongIndexedColumn extends JNumberIndexedColumn {
    /**
     * Reached only with a long argument such as 5L; a plain 5 resolves to the int overload.
     */
    public boolean findFirst(long value, int condition) throws DSException;

    public boolean findNext(long value, int condition) throws DSException;

    public boolean findPrevious(long value, int condition) throws DSException;

    public boolean findLast(long value, int condition) throws DSException;

    public long getLong() throws DSException;
}
