/*
 * Base for query objects: passes its two name strings to NamedObjectSupport and records the query
 * transaction the object is active in, which stays null until setActiveIn is called.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.QueryObject;
import jet.dataengine.api.schema.olap.query.querytransaction.QueryTransaction;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public abstract class QueryObjectBase extends NamedObjectSupport implements QueryObject
{
    protected QueryTransaction activeIn;

    protected QueryObjectBase(String s, String s1)
    {
        super(s, s1);
    }

    public void setActiveIn(QueryTransaction querytransaction)
        throws DSException
    {
        // No check is made; null is accepted and simply clears the link.
        activeIn = querytransaction;
    }

    public QueryTransaction getActiveIn()
        throws DSException
    {
        return activeIn;
    }
}
