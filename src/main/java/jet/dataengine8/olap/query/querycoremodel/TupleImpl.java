/*
 * A tuple of members on an edge view: its names come from the owning edge view plus "_Tuple", and
 * it keeps an ordered member list that setMember replaces, addMember appends to and removeMember
 * trims by first equal match.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.Collection;
import java.util.LinkedList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.metadata.JMember;
import jet.dataengine.api.schema.olap.query.querycoremodel.EdgeView;
import jet.dataengine.api.schema.olap.query.querycoremodel.Tuple;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class TupleImpl extends NamedObjectSupport implements Tuple
{
    private static final String SUFFIX = "_Tuple";
    private EdgeView owner;
    private LinkedList members = new LinkedList();

    public TupleImpl(EdgeView edgeview)
    {
        // For an edge view named Rows this gives the name Rows_Tuple; a null edge view throws a
        // NullPointerException here.
        super( edgeview.getQualifyName() + "_Tuple", edgeview.getName() + "_Tuple");
        owner = edgeview;
    }

    public void setMember(Collection collection)
        throws DSException
    {
        // Copying before clearing keeps setMember(getMember()) from emptying the list.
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

    public EdgeView getOwner()
        throws DSException
    {
        return owner;
    }

    public void setOwner(EdgeView edgeview)
        throws DSException
    {
        // Changing the owner leaves the names built from the first edge view as they were.
        owner = edgeview;
    }
}
