/*
 * Ties a set of members to the dimension view it was built with and to an optional ordinate
 * operator. The member list is owned here: setMember replaces it with a copy, addMember appends,
 * removeMember drops the first equal entry, and getMember returns the live list.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;
import jet.dataengine.api.schema.olap.query.querycoremodel.QualifiedMemberReference;

public class QualifiedMemberReferenceImpl implements QualifiedMemberReference
{
    private DimensionView dimensionView;
    private OrdinateOperator ordinateOperator;
    private final LinkedList members = new LinkedList();

    public QualifiedMemberReferenceImpl(DimensionView dimensionview)
    {
        dimensionView = dimensionview;
    }

    public void setMember(Collection collection)
        throws DSException
    {
        // Copied before clearing so that passing the collection from getMember does not wipe it
        // out; a null argument throws before the current members change.
        LinkedList copy = new LinkedList(collection);
        members.clear();
        members.addAll(copy);
    }

    public Collection getMember()
        throws DSException
    {
        return members;
    }

    public void addMember(JMember jmember)
        throws DSException
    {
        members.add(jmember);
    }

    public void removeMember(JMember jmember)
        throws DSException
    {
        members.remove(jmember);
    }

    public Ordinate getOrdinate()
        throws DSException
    {
        // The view is fixed at construction and has no setter, so a reference's ordinate never
        // changes.
        return dimensionView;
    }

    public void setOrdinateOperator(OrdinateOperator ordinateoperator)
        throws DSException
    {
        ordinateOperator = ordinateoperator;
    }

    public OrdinateOperator getOrdinateOperator()
        throws DSException
    {
        return ordinateOperator;
    }
}
