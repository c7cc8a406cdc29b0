/*
 * Narrows the indexed-column search contract to Timestamp keys, declaring four directional
 * searches plus Timestamp and Time getters.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import jet.dataengine.api.DSException;

public interface JTimestampIndexedColumn extends JObjectIndexedColumn {
    public boolean findFirst(Timestamp value, int condition) throws DSException;

    public boolean findNext(Timestamp value, int condition) throws DSException;

    public boolean findPrevious(Timestamp value, int condition) throws DSException;

    public boolean findLast(Timestamp value, int condition) throws DSException;

    /**
     * Redeclares the inherited getter, so one implementation covers both interfaces.
     */
    public Timestamp getTimestamp() throws DSException;

    /**
     * Also inherited from JIndexedColumn; redeclaring it adds no new obligation for implementers.
     */
    public Time getTime() throws DSException;
}
