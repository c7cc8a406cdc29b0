/*
 * Narrows the indexed-column search contract to Date keys, with four directional searches and a
 * Date getter.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Date;

import jet.dataengine.api.DSException;

public interface JDateIndexedColumn extends JObjectIndexedColumn {
    /**
     * Redeclares an inherited signature, so a single implementing method serves both interfaces.
     */
    public boolean findFirst(Date value, int condition) throws DSException;

    public boolean findNext(Date value, int condition) throws DSException;

    public boolean findPrevious(Date value, int condition) throws DSException;

    public boolean findLast(Date value, int condition) throws DSException;

    public Date getDate() throws DSException;
}
