/*
 * Tests IExpressionInitiator, which is built from an expression, a result set, parameter
 * descriptions and a table mapping reference names to column names, and whose initiate gives the
 * expression for the current row. nameEquals builds the condition Q.NAME = value, and rows creates
 * a two-row H2 table and returns its rows sorted by name. One test checks that every row gets its
 * own value, and the other that a mapping to a column the result set lacks leaves the reference in
 * place.
 */
package jet.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.formula.ParamDesc;
import jet.universe.tools.QueryInfo;

import org.junit.Test;

public class IExpressionInitiatorTest {

	/**
	 * Builds an EQUALS condition with the query-info reference Q.NAME on the left and the given
	 * constant on the right.
	 */
	private static IExpression nameEquals(String value) throws Exception {
		IExpressionFactory f = ExpressionFactoryCreator.getIExpressionFactory();
		return f.createBinaryConditionExp(
				ExpressionFactoryCreator.getIOperatorFactory().createBinaryConditionOp(OperatorTypes.EQUALS),
				f.createQueryInfoReference("Q.NAME", true, QueryInfo.getQueryInstance("ds", "c", "q")), f.createConstant(value));
	}

	/**
	 * Each test passes its own in-memory database, so creating T does not clash with the other
	 * test; ORDER BY gives "first" and then "second".
	 */
	private static ResultSet rows(Connection c) throws Exception {
		Statement s = c.createStatement();
		s.execute("CREATE TABLE T (NAME VARCHAR(10))");
		s.execute("INSERT INTO T VALUES ('first'), ('second')");
		return s.executeQuery("SELECT NAME FROM T ORDER BY NAME");
	}

	@Test
	public void eachRowIsEvaluatedWithItsOwnValues() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:initiatorrows")) {
			ResultSet rs = rows(c);
			Hashtable mapping = new Hashtable();
			mapping.put("Q.NAME", "NAME");
			// The mapping ties reference Q.NAME to result column NAME, and no parameters are
			// given.
			IExpressionInitiator initiator = new IExpressionInitiator(nameEquals("x"), rs, new ParamDesc[0], mapping);
			rs.next();
			initiator.initiate(rs);
			rs.next();
			// After the cursor moves to the second row, the reference must become the constant
			// "second" and not keep the value taken from the first row.
			IBinaryConditionExpression second = (IBinaryConditionExpression) initiator.initiate(rs);
			assertEquals("second", ((IConstant) second.getExpression1()).getValue());
		}
	}

	@Test
	public void aMappingNameWithNoColumnLeavesTheReference() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:initiatormissing")) {
			ResultSet rs = rows(c);
			Hashtable mapping = new Hashtable();
			// MISSING is not a column of the result set.
			mapping.put("Q.NAME", "MISSING");
			IExpressionInitiator initiator = new IExpressionInitiator(nameEquals("x"), rs, new ParamDesc[0], mapping);
			rs.next();
			IBinaryConditionExpression result = (IBinaryConditionExpression) initiator.initiate(rs);
			// The left side is still a reference rather than a constant.
			assertTrue(result.getExpression1() instanceof IReference);
		}
	}
}
