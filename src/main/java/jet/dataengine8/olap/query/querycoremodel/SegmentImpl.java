/*
 * Named segment that keeps a reference to one edge view, null until setEdgeView is called; the
 * constructor strings go straight to NamedObjectSupport and nothing here ties the name to the edge
 * view.
 */
package jet.dataengine8.olap.query.querycoremodel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class SegmentImpl extends NamedObjectSupport implements Segment
{
    private static final String SUFFIX = "_Segment";
    private EdgeView edgeView;

    public SegmentImpl(String s, String s1)
    {
        super(s, s1);
    }

    public EdgeView getEdgeView()
        throws DSException
    {
        return edgeView;
    }

    public void setEdgeView(EdgeView edgeview)
        throws DSException
    {
        edgeView = edgeview;
    }
}
