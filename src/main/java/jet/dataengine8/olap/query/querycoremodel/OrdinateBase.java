/*
 * Holds an ordinate's calculated members and operator inputs in two lists owned by the object, on
 * top of the naming and transaction link from QueryObjectBase. The setters replace a list's
 * contents, and the getters hand back the live list, so changes made through it show up here. The
 * removers drop one matching entry.
 */
package jet.dataengine8.olap.query.querycoremodel;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.OperatorInputType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.querycoremodel.Ordinate;

public abstract class OrdinateBase extends QueryObjectBase implements Ordinate
{
    /**
     * Filled through the setter or by callers changing the list the getter returns; entries may
     * repeat, since nothing checks for duplicates.
     */
    protected final LinkedList calculatedMembers = new LinkedList();
    protected final LinkedList operatorInputs = new LinkedList();
    
    protected OrdinateBase(String s, String s1)
    {
        super(s, s1);
    }

    public void setCalculatedMember(List list)
        throws DSException
    {
        // Copying first keeps setCalculatedMember(getCalculatedMember()) working: without it,
        // clear would empty the source too and the list would end up empty; a null argument fails
        // here, before the old contents are cleared.
        List copy = new LinkedList(list);
        calculatedMembers.clear();
        calculatedMembers.addAll(copy);
    }

    public List getCalculatedMember()
        throws DSException
    {
        return calculatedMembers;
    }

    public void removeCalculatedMember(CalculatedMember calculatedmember)
        throws DSException
    {
        calculatedMembers.remove(calculatedmember);
    }

    public void setOperatorInputs(List list)
        throws DSException
    {
        List copy = new LinkedList(list);
        operatorInputs.clear();
        operatorInputs.addAll(copy);
    }

    public List getOperatorInputs()
        throws DSException
    {
        return operatorInputs;
    }

    public void removeOperatorInputs(OperatorInput operatorinput)
        throws DSException
    {
        operatorInputs.remove(operatorinput);
    }

    public CalculatedMember createCalculatedMember()
        throws DSException
    {
        return null;
    }

    public CalculatedMember createCalculatedMemberBefore(CalculatedMember calculatedmember)
        throws DSException
    {
        return null;
    }

    public CalculatedMember createCalculatedMemberAfter(CalculatedMember calculatedmember)
        throws DSException
    {
        return null;
    }

    public OperatorInput createOperatorInput(OperatorInputType operatorinputtype)
        throws DSException
    {
        return null;
    }
}
