/*
 * Records a precedence pairing between two calculated members, one superior and one inferior,
 * under a name built from its parent plus a _CalRelationShip suffix. Both members start null and
 * are set independently; nothing here checks that they differ or that either is set.
 */
package jet.dataengine8.olap.query.calculatedmembers;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculatedMember;
import jet.dataengine.api.schema.olap.query.calculatedmembers.CalculationRelationship;
import jet.dataengine8.olap.metadata.NamedObjectSupport;

public class CalculationRelationshipImpl extends NamedObjectSupport
    implements CalculationRelationship
{

    private static final String SUFFIX = "_CalRelationShip";
    private CalculatedMember superiorPrecedence;
    private CalculatedMember inferiorPrecedence;

    /**
     * Example: parent name Calc1 yields the name Calc1_CalRelationShip, and a fresh id is drawn.
     */
    public CalculationRelationshipImpl(String parentQualifyName, String parentName)
    {
        super(parentQualifyName + "_CalRelationShip", parentName + "_CalRelationShip");
    }

    public void setSuperiorPrecedence(CalculatedMember calculatedMember)
        throws DSException
    {
        superiorPrecedence = calculatedMember;
    }

    public CalculatedMember getSuperiorPrecedence()
        throws DSException
    {
        return superiorPrecedence;
    }

    public void setInferiorPrecedence(CalculatedMember calculatedMember)
        throws DSException
    {
        inferiorPrecedence = calculatedMember;
    }

    public CalculatedMember getInferiorPrecedence()
        throws DSException
    {
        return inferiorPrecedence;
    }
}
