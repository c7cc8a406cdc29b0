package jet.dataengine8.core.queryengine.transform;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBooleanExpression;

/**
 * A join between two relation models of a query: the names of the two models, the join
 * condition and the join type. Joins over the same pair of models are merged into one whose
 * condition is the AND of both conditions.
 */
public class JoinObject {

    private String relationModelName1;

    private String relationModelName2;

    private IExpression condition;

    private int joinType;

    public JoinObject(String relationModelName1, String relationModelName2, IExpression condition, int joinType) {
        this.relationModelName1 = relationModelName1;
        this.relationModelName2 = relationModelName2;
        this.condition = condition;
        this.joinType = joinType;
    }

    public String getRelationModelName1() {
        return relationModelName1;
    }

    public String getRelationModelName2() {
        return relationModelName2;
    }

    /**
     * @return whether the given relation model is one of the two this join links
     */
    public boolean contains(String relationModelName) {
        // Names are compared with equals, so case matters here, unlike the formula names elsewhere
        // in this package. A null name is in no join.
        return relationModelName != null
                && (relationModelName.equals(relationModelName1) || relationModelName.equals(relationModelName2));
    }

    /**
     * Takes the condition of another join over the same pair of models into this one: both
     * conditions must hold. A join without a condition adds nothing.
     */
    public void merge(JoinObject join) throws ConditionException {
        if (join.condition == null) {
            return;
        }
        // When only the other join has a condition, that condition is taken as it is, with no AND
        // built.
        if (condition == null) {
            condition = join.condition;
            return;
        }
        // Both conditions must be boolean expressions, or the cast throws ClassCastException. The
        // result becomes the left operand of the next merge, so merging A, then B, then C gives (A
        // AND B) AND C.
        condition = ExpressionFactoryCreator.getIExpressionFactory().createBinaryLogicExp(
                ExpressionFactoryCreator.getIOperatorFactory().createBinaryLogicOp(OperatorTypes.AND),
                (IBooleanExpression) condition, (IBooleanExpression) join.condition);
    }
}
