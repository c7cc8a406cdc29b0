/*
 * Checks the shape of the tree the query parser builds: how a WHERE clause nests terms and
 * factors, how NOT, IS NULL, a left join and a column alias are recorded, and that bad or
 * parenthesized input is handled.
 */
package toolkit.db.query.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class QueryParserTest {

	@Test
	public void whereClauseIsTermsOfFactors() throws Exception {
		ASTQueryStatement qs = QueryParser.parse(
				"select c.id, sum(o.amount) total from customers c left join orders o on c.id = o.cid "
				+ "where (c.id > 5 or c.name like 'A%') and not o.x is null order by 2 desc");
		// The WHERE clause is found by scanning, since its child index depends on which clauses
		// come before it.
		ASTWhereClause where = null;
		for (int i = 0; i < qs.jjtGetNumChildren(); i++)
			if (qs.jjtGetChild(i) instanceof ASTWhereClause)
				where = (ASTWhereClause) qs.jjtGetChild(i);
		ASTSearchCondition sc = (ASTSearchCondition) where.jjtGetChild(0);
		// The top-level AND makes one term with two factors; the first factor wraps the
		// parenthesized condition, whose OR gives two terms.
		ASTBooleanTerm term = (ASTBooleanTerm) sc.jjtGetChild(0);
		assertEquals(2, term.jjtGetNumChildren());
		ASTSearchCondition inner = (ASTSearchCondition) term.jjtGetChild(0).jjtGetChild(0);
		assertEquals(2, inner.jjtGetNumChildren());
		ASTBooleanFactor second = (ASTBooleanFactor) term.jjtGetChild(1);
		// NOT is kept as the factor's prefix, not as a node of its own.
		assertEquals("NOT", second.getPrefix());
		ASTPredicate p = (ASTPredicate) second.jjtGetChild(0);
		assertEquals(ASTPredicate.TYPE_NULL, p.getType());
		// The expression is rebuilt with the keywords upper case: "o.x is null" becomes "o.x IS
		// NULL".
		assertEquals("o.x IS NULL", p.getExpression());
		ASTQualifiedJoinClause join = (ASTQualifiedJoinClause) qs.jjtGetChild(1).jjtGetChild(0);
		assertEquals(ASTQualifiedJoinClause.LEFT_OUTER_JOIN, join.getJoinType());
		// An alias without AS is written back with AS, as "sum(o.amount) AS total".
		assertEquals("sum(o.amount) AS total", ((SimpleNode) qs.jjtGetChild(0).jjtGetChild(1)).getImage());
	}

	@Test(expected = ParseException.class)
	public void incompleteConditionIsRejected() throws Exception {
		// A comparison missing its right side must raise ParseException.
		QueryParser.parse("select * from t where a =");
	}

	@Test
	public void parenthesizedJoinConditionBeforeWhere() throws Exception {
		ASTQueryStatement qs = QueryParser.parse("select * from a join b on (a.id = b.id) where a.x = 1");
		// The parenthesized ON condition must not take in the WHERE that follows, which stays the
		// third child.
		assertEquals("where a.x = 1", ((SimpleNode) qs.jjtGetChild(2)).getImage());
	}
}
