/*
 * Checks the WHERE text that SQL92PushDownParser builds from pushed filter conditions. Each
 * condition is put in parentheses, and they are joined with AND. Constants are written by their
 * data type.
 */
package jet.dataengine8.core.pushdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.expression.variable.ConstantImpl;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IConstant;

import org.junit.Test;

public class SQL92PushDownParserTest {

    /**
     * A constant with a text value and a data type, which together decide how the parser writes
     * it.
     */
    private static IConstant constant(String value, int type) throws Exception {
        ConstantImpl constant = new ConstantImpl("c");
        constant.setValue(value);
        constant.setDataType(type);
        return constant;
    }

    private static IExpression condition(int operator, IConstant left, IConstant right) throws Exception {
        return ExpressionFactoryCreator.getIExpressionFactory().createBinaryConditionExp(
                ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(operator), left, right);
    }

    @Test
    public void pushedConditionsAreJoinedByAndWithTheirValuesWrittenByType() throws Exception {
        // The null constructor arguments are enough to build condition text.
        SQL92PushDownParser parser = new SQL92PushDownParser(null, null, null);
        // This operator code is expected to print as "<", giving "(10 < 20)".
        parser.pushFilter(condition(556794112, constant("10", Types.INTEGER), constant("20", Types.INTEGER)));
        // The string has its single quote doubled, and the DATE constant is written in the JDBC
        // escape form {d '...'}.
        parser.pushFilter(condition(556793872, constant("O'Brien", Types.STRING), constant("2026-12-12", Types.DATE)));
        assertEquals("(10 < 20) AND ('O''Brien' = {d '2026-12-12'})", parser.getSQLConditionString());
    }

    @Test
    public void noPushedConditionGivesNoWhereClause() throws Exception {
        // With no filter pushed, the result is null rather than an empty condition.
        assertNull(new SQL92PushDownParser(null, null, null).getSQLConditionString());
    }
}
