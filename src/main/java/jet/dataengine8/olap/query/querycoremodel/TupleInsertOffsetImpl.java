/*
 * Named holder for a single tuple reference, set and read through setTuple and getTuple; it is
 * null until set, and the constructor strings go straight to NamedObjectSupport.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;
import jet.dataengine.api.schema.olap.query.querycoremodel.TupleInsertOffset;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class TupleInsertOffsetImpl extends NamedObjectSupport implements TupleInsertOffset
{
    private static final String SUFFIX = "_TupleInsOffset";
    private Tuple tuple;

    public TupleInsertOffsetImpl(String s, String s1)
    {
        super(s, s1);
    }

    public void setTuple(Tuple tuple1)
        throws DSException
    {
        tuple = tuple1;
    }

    public Tuple getTuple()
        throws DSException
    {
        return tuple;
    }
}
