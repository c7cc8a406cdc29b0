/*
 * Maps an operator input type to a new input object bound to the given dimension view.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.enumerations.OperatorInputType;
import jet.dataengine.api.schema.olap.query.calculatedmembers.OperatorInput;
import jet.dataengine.api.schema.olap.query.querycoremodel.DimensionView;
import jet.dataengine8.olap.query.derviedattribute.DerivedAttributeReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.AttributeReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.LiteralReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.MemberReferenceImpl;
import jet.dataengine8.olap.query.querycoremodel.OperatorReferenceImpl;

public final class OperatorInputFactory
{

    /**
     * Both MEMBERREFERENCE and QUALIFIEDMEMBERREFERENCE produce a MemberReferenceImpl. Types are
     * compared by identity. Any other type, or null, ends in a RuntimeException with no message,
     * so a new input type needs its own branch here.
     */
    public static OperatorInput create(OperatorInputType operatorInputType, DimensionView dim)
    {
        if(operatorInputType == OperatorInputType.ATTRIBUTEREFERENCE)
            return new AttributeReferenceImpl(dim);
        if(operatorInputType == OperatorInputType.DERIVEDATTRIBUTE)
            return new DerivedAttributeReferenceImpl(dim);
        if(operatorInputType == OperatorInputType.LITERALREFERENCE)
            return new LiteralReferenceImpl(dim);
        if(operatorInputType == OperatorInputType.MEMBERREFERENCE)
            return new MemberReferenceImpl(dim);
        if(operatorInputType == OperatorInputType.OPERATORREFERENCE)
            return new OperatorReferenceImpl(dim);
        if(operatorInputType == OperatorInputType.QUALIFIEDMEMBERREFERENCE)
            return new MemberReferenceImpl(dim);
        else
            throw new RuntimeException();
    }
}
