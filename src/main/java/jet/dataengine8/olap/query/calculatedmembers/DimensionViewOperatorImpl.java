/*
 * An ordinate operator for a dimension view that adds no behavior of its own; the two suffixes
 * stack, so a name X becomes X_DimViewOperator_OrdinateOperator.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.schema.olap.query.calculatedmembers.DimensionViewOperator;

public class DimensionViewOperatorImpl extends OrdinateOperatorImpl
    implements DimensionViewOperator
{

    private static final String SUFFIX = "_DimViewOperator";

    DimensionViewOperatorImpl(String qualifyName, String name)
    {
        super(qualifyName + "_DimViewOperator", name + "_DimViewOperator");
    }
}
