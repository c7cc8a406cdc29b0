/*
 * Narrows the indexed-column search contract to String keys, with four directional searches and a
 * String getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public interface JStringIndexedColumn extends JObjectIndexedColumn {
    /**
     * Passing null uncast is ambiguous, since the other reference overloads are inherited too;
     * write (String) null.
     */
    public boolean findFirst(String value, int condition) throws DSException;

    public boolean findNext(String value, int condition) throws DSException;

    public boolean findPrevious(String value, int condition) throws DSException;

    public boolean findLast(String value, int condition) throws DSException;

    public String getString() throws DSException;
}
