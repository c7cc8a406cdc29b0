/*
 * Combines a relation with column-index searching: indexes are created by column name and
 * identified by the returned name strings, which setActiveIndex accepts.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public interface JColumnIndexedRelation extends JIndexedRelation, JIndexedColumn {
    public String createIndex(String columnName) throws DSException;

    public String createIndex(String columnName, double factor) throws DSException;

    public void discardIndex(JIndexedColumn index) throws DSException;

    /**
     * The capital ALL makes this a separate method from discardAllIndexes in
     * JExpressionIndexedRelation.
     */
    public void discardALLIndexes() throws DSException;

    public void setActiveIndex(String indexName) throws DSException;

    public String getActiveIndex() throws DSException;
}
