/*
 * Builds a query with tables A, B and C joined by two left outer joins on id that both end at B,
 * and checks the FROM list text. The helper sets each join's tables and columns so the join can
 * name them.
 */
package jet.universe.psql;

import static org.junit.Assert.assertEquals;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

import org.junit.Test;

public class RptPsqlQueryTest {

	private static PsqlJoin leftJoin(PsqlTable from, PsqlTable to) {
		PsqlJoin j = new PsqlJoin(0, "id", "=", 1, "id", PsqlJoin.LEFT_OUTER_JOIN);
		j.setTableFrom(from);
		j.setTableTo(to);
		j.setColumnFrom(new PsqlColumn("id", "id", 4, 0, 0, 0));
		j.setColumnTo(new PsqlColumn("id", "id", 4, 0, 0, 0));
		return j;
	}

	/** A chain of outer joins writes each table once, the shared one included. */
	@Test
	public void chainsOuterJoinsThroughSharedTable() {
		PsqlTable a = new PsqlTable(null, null, "A", "A"), b = new PsqlTable(null, null, "B", "B"),
				c = new PsqlTable(null, null, "C", "C");
		RptPsqlQuery q = new RptPsqlQuery();
		q.getPsqlTablesVector().add(a);
		q.getPsqlTablesVector().add(b);
		q.getPsqlTablesVector().add(c);
		q.getPsqlJoinsVector().add(leftJoin(a, b));
		// This join runs from C to B, but B is already written after A, so the expected text turns
		// it into a RIGHT OUTER JOIN that adds C and keeps ON C.id = B.id; each table appears
		// once.
		q.getPsqlJoinsVector().add(leftJoin(c, b));
		assertEquals("A LEFT OUTER JOIN B ON A.id = B.id RIGHT OUTER JOIN C ON C.id = B.id", q.getFromList());
	}
}
