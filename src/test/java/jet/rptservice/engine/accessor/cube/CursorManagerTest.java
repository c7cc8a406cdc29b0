package jet.rptservice.engine.accessor.cube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine8.olap.core.CubeCursorTest;
import jet.dataengine8.olap.core.CubeInstanceManager;
import jet.dataservice.api.JDataService;
import jet.rptservice.engine.infocenter.CubeViewInfo;
import jet.rptservice.engine.infocenter.DimensionDesc;

import org.junit.Test;

public class CursorManagerTest {

	/** A data service holding the cube of sales by region and year of a table in an in-memory database. */
	private static JDataService dataService(Connection c) throws Exception {
		final CubeInstanceManager manager = CubeCursorTest.buildCube(c);
		// The proxy answers only createCubeView, and every other call on the data service throws.
		// A new use of the service by CursorManager therefore fails here by name.
		return (JDataService) Proxy.newProxyInstance(CursorManagerTest.class.getClassLoader(),
				new Class[] { JDataService.class }, (proxy, method, args) -> {
					if (method.getName().equals("createCubeView"))
						return manager.createCubeView(((Integer) args[0]).intValue());
					throw new UnsupportedOperationException(method.getName());
				});
	}

	/** The cells of a cross tab's view, years (latest first) across and regions down, in reading order; an empty cell reads null. */
	private static List readCells(CubeCursor cursor) throws Exception {
		// Edge 0 holds the columns (years) and edge 1 the rows (regions), in the order the
		// CubeViewInfo gives them.
		EdgeCursor columns = (EdgeCursor) cursor.getOrdinateEdge().get(0);
		EdgeCursor rows = (EdgeCursor) cursor.getOrdinateEdge().get(1);
		DimensionCursor year = (DimensionCursor) columns.getDimensionCursor().get(0);
		DimensionCursor region = (DimensionCursor) rows.getDimensionCursor().get(0);
		List cells = new ArrayList();
		while (rows.next()) {
			// The column edge is rewound for each row. Without this, only the first row would
			// yield cells.
			columns.beforeFirst();
			while (columns.next()) {
				cells.add(region.getObject(1) + " " + year.getObject(1) + " " + cursor.getObject(1));
			}
		}
		return cells;
	}

	/**
	 * A cross tab's cursor opened on its cube view, kept for its container, handed out again from
	 * the first cell, and gone once closed.
	 */
	@Test
	public void cursorOfAContainerIsOpenedOnceReusedAndClosed() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cursormanager")) {
			CursorManager manager = new CursorManager();
			manager.init(null);
			assertEquals(0, manager.getStatus("CrossTab1"));
			CubeViewInfo info = new CubeViewInfo(
					new DimensionDesc[] { new DimensionDesc("Year", "YR", GroupConstant.DESCENDING, 0) },
					new DimensionDesc[] { new DimensionDesc("Region", "REGION", GroupConstant.ASCENDING, 0) });
			manager.openCursor("CrossTab1", 1, info, dataService(c), null);
			assertEquals(1, manager.getStatus("CrossTab1"));
			List cells = readCells(manager.getCursor("CrossTab1"));
			// Two regions by two years, with the years descending. W has no 2021 figure, so that
			// cell's measure reads null.
			assertEquals("[E 2021 5.0, E 2020 11.0, W 2021 null, W 2020 7.0]", cells.toString());

			// The reused cursor must start again at the first cell, so a second read gives the
			// same list.
			manager.reuseCursor("CrossTab1");
			assertEquals(cells, readCells(manager.getCursor("CrossTab1")));

			manager.closeCursor("CrossTab1");
			assertEquals(0, manager.getStatus("CrossTab1"));
			assertNull(manager.getCursor("CrossTab1"));
		}
	}

	/** The cube engine has no filter on the cells of a view: a browse filter is refused, no cursor kept. */
	@Test
	public void browseFilterOnACubeViewIsRefused() throws Exception {
		CursorManager manager = new CursorManager();
		manager.init(null);
		// The filter answers toString and nothing else; every other call returns null.
		IBooleanExpression filter = (IBooleanExpression) Proxy.newProxyInstance(
				CursorManagerTest.class.getClassLoader(), new Class[] { IBooleanExpression.class },
				(proxy, method, args) -> method.getName().equals("toString") ? "REGION = 'E'" : null);
		try {
			// The view info and data service are null, so the refusal has to come before either is
			// touched.
			manager.openCursor("CrossTab1", 1, null, null, filter);
			fail();
		} catch (ConditionException e) {
			assertEquals(0, manager.getStatus("CrossTab1"));
		}
	}
}
