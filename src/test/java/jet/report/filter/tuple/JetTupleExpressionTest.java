package jet.report.filter.tuple;

import static org.junit.Assert.assertSame;

import jet.report.filter.variable.JetConstantExpression;

import org.junit.Test;

public class JetTupleExpressionTest {

	/** Replacing the first operand of a binary condition leaves the second where it was. */
	@Test
	public void aReplacedOperandKeepsItsPlace() {
		JetBinaryConditionExpression condition = new JetBinaryConditionExpression();
		JetConstantExpression second = new JetConstantExpression();
		JetConstantExpression first = new JetConstantExpression();
		// Both slots are filled before the first operand is replaced. A replacement that added or
		// shifted operands instead of replacing would move the second.
		condition.setExpression1(new JetConstantExpression());
		condition.setExpression2(second);
		condition.setExpression1(first);
		assertSame(first, condition.getExpression1());
		assertSame(second, condition.getExpression2());
	}
}
