/*
 * Wraps another IRelationData and forwards names, metadata, tuples, closing, type, emptiness and
 * cache information to it unchanged. It adds two things: relations made by createRelation are
 * built over this wrapper, and row IDs come from createRowID, which wraps the inner row ID in an
 * OffsetRowID.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class BottomNRelationData implements IRelationData{

    private IRelationData data;
    private int count;

    public BottomNRelationData(IRelationData underlingData, int count) {
        this.data = underlingData;
        this.count = count;
    }

    public String getName() throws DSException {
        return data.getName();
    }

    public ARelation createRelation() throws DSException {
        // Builds the relation over this wrapper, not the inner data, so row IDs requested through
        // it come from this class's createRowID.
        return new GeneralRelation(getName(), this);
    }

    public JRelationMetaData getMetaData() throws DSException {
        return data.getMetaData();
    }

    public ITuple createTuple() throws DSException {
        return data.createTuple();
    }

    public void removeTuple(ITuple tuple) throws DSException {
        data.removeTuple(tuple);
    }

    public IRowID createRowID() throws DSException {
        IRowID realInner = data.createRowID();
        // The offset is the inner row count minus count, floored at zero. With 10 rows and a count
        // of 3 it is 7; with 2 rows and a count of 5 it is 0.
        return new OffsetRowID(realInner, Math.max(0, realInner.size() - count));
    }

    public void close() throws DSException {
        data.close();
    }

    public boolean isClosed() throws DSException {
        return data.isClosed();
    }

    public int getType() throws DSException {
        return data.getType();
    }

    public boolean isEmpty() throws DSException {
        return data.isEmpty();
    }

    public long getIOTime() {
        return data.getIOTime();
    }

    public DataCacheInfo getDataCacheInfo() {
        return data.getDataCacheInfo();
    }
}
