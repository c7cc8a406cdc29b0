/*
 * Searches an index by a filter expression instead of a key and condition code, in four
 * directions, each returning a boolean.
 */
package com.mirevo.dataservice.api.schema.relational.index;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

public interface JIndexedExpression extends JIndexed {
    /**
     * No getter is declared here, unlike the column variant.
     */
    public boolean findFirst(IFilterExpression filter) throws DSException;

    public boolean findNext(IFilterExpression filter) throws DSException;

    public boolean findPrevious(IFilterExpression filter) throws DSException;

    public boolean findLast(IFilterExpression filter) throws DSException;
}
