/*
 * Combines a relation with expression-index searching, plus methods to discard indexes and choose
 * a default one.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;

public interface JExpressionIndexedRelation extends JIndexedRelation, JIndexedExpression {
    public void discardIndex(JIndexedExpression index) throws DSException;

    public void discardAllIndexes() throws DSException;

    /**
     * Takes an index object itself, not a name string as the column-index relation does.
     */
    public void setDefaultIndex(JIndexedExpression index) throws DSException;

    public JIndexedExpression getDefaultIndex() throws DSException;
}
