/*
 * Describes one operator of a calculated member: its type and operator, an ordered list of inputs
 * and a null-handling policy. Its name is built from the parent plus an _OrdinateOperator suffix.
 * Inputs can be replaced as a whole, appended or removed. The list object itself never changes, so
 * a reference obtained from getInput stays current. createNullHandling installs a fresh default
 * policy in place of any earlier one.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.Operator;
import jet.dataengine.api.schema.olap.enumerations.OperatorType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.NullHandling;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OrdinateOperator;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class OrdinateOperatorImpl extends NamedObjectSupport
    implements OrdinateOperator
{

    private static final String SUFFIX = "_OrdinateOperator";
    private OperatorType operatorType;
    private Operator operator;
    /**
     * Final and handed to callers through getInput, so edits made through that reference change
     * this operator's inputs.
     */
    private final LinkedList inputs = new LinkedList();
    private NullHandling nullHandling;

    OrdinateOperatorImpl(String parentQualifyName, String parentName)
    {
        super(parentQualifyName + "_OrdinateOperator", parentName + "_OrdinateOperator");
    }

    public OperatorType getOperatorType()
        throws DSException
    {
        return operatorType;
    }

    public void setOperatorType(OperatorType operatorType)
        throws DSException
    {
        this.operatorType = operatorType;
    }

    public Operator getOperator()
        throws DSException
    {
        return operator;
    }

    public void setOperator(Operator operator)
        throws DSException
    {
        this.operator = operator;
    }

    /**
     * The contents are copied into the existing list; getInput() itself may be passed.
     */
    public void setInput(List newInputs)
        throws DSException
    {
        List copy = new LinkedList(newInputs);
        inputs.clear();
        inputs.addAll(copy);
    }

    public List getInput()
        throws DSException
    {
        return inputs;
    }

    public void addInput(OperatorInput operatorInput)
        throws DSException
    {
        // Duplicates are allowed; the same input may appear more than once.
        inputs.add(operatorInput);
    }

    public void removeInput(OperatorInput operatorInput)
        throws DSException
    {
        // LinkedList.remove(Object) removes only the first equal element and does nothing if none
        // matches.
        inputs.remove(operatorInput);
    }

    public void setNullHandling(NullHandling nullHandling)
        throws DSException
    {
        this.nullHandling = nullHandling;
    }

    public NullHandling getNullHandling()
        throws DSException
    {
        return nullHandling;
    }

    public NullHandling createNullHandling()
        throws DSException
    {
        // Replaces any earlier policy with a new one that treats null as zero.
        nullHandling = new NullHandlingImpl();
        return nullHandling;
    }
}
