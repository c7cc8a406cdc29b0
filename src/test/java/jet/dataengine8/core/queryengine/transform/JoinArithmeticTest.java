/*
 * Checks how JoinArithmetic groups joins into paths. Joins that share a model form one path,
 * unrelated joins form separate paths, and two joins over the same pair of models merge into one.
 */
package jet.dataengine8.core.queryengine.transform;

import static org.junit.Assert.assertEquals;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;

import org.junit.Test;

public class JoinArithmeticTest {

    @Test
    public void joinsLinkedThroughSharedModelsFormOnePath() throws Exception {
        // Every join shares a model with another, since all touch d or a, so the five joins form
        // one path of length five.
        JoinObject[] joins = { new JoinObject("a", "b", null, 0), new JoinObject("c", "d", null, 0),
                new JoinObject("e", "d", null, 0), new JoinObject("d", "a", null, 0), new JoinObject("f", "d", null, 0) };
        JoinObject[][] paths = new JoinArithmetic(joins).getSortedJoin();
        assertEquals(1, paths.length);
        assertEquals(5, paths[0].length);
    }

    @Test
    public void unlinkedJoinsFormSeparatePathsAndJoinsOverOnePairMerge() throws Exception {
        // a-b and b-a join the same pair and merge into one join, giving a path of one join that
        // starts at a; c-d shares no model and forms the second path.
        JoinObject[] joins = { new JoinObject("a", "b", condition("a.id", "b.id"), 0),
                new JoinObject("c", "d", null, 0), new JoinObject("b", "a", condition("b.no", "a.no"), 0) };
        JoinObject[][] paths = new JoinArithmetic(joins).getSortedJoin();
        assertEquals(2, paths.length);
        assertEquals(1, paths[0].length);
        assertEquals("a", paths[0][0].getRelationModelName1());
        assertEquals("c", paths[1][0].getRelationModelName1());
    }

    /**
     * Builds an unchecked "left = right" condition from two variable names.
     */
    private static IExpression condition(String left, String right) throws Exception {
        IExpressionFactory factory = ExpressionFactoryCreator.getIExpressionFactory();
        return factory.createUnCheckedBinaryExpression(ExpressionFactoryCreator.getIOperatorFactory()
                .createUnCheckedOperator("="), factory.createUnCheckedVariableExpression(left),
                factory.createUnCheckedVariableExpression(right));
    }
}
