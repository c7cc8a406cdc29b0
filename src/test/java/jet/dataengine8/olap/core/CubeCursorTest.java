/*
 * Builds an OLAP cube over an in-memory H2 table S of sales and checks how it is read. buildCube
 * creates and fills S, fetches it into a result set pool, describes dimensions Region and Year and
 * a summed Amount measure through a dynamic proxy of the cube query, and builds cube 1. The tests
 * walk the cells through an edge cursor, read the cube as a grouped relation in both orders, and
 * check that a node's minimum skips a missing value. The four rows sum to 11 for E 2020, 5 for E
 * 2021 and 7 for W 2020, so 16 for E and 7 for W.
 */
package jet.dataengine8.olap.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.query.CubeQueryOption;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.query.NormalKey;
import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeMetaData;
import jet.dataengine8.olap.query.querycoremodel.CubeViewImpl;
import jet.dataengine8.olap.query.querycoremodel.EdgeViewImpl;
import jet.dataengine8.olap.relational.CubeRelationData;

import org.junit.Test;

public class CubeCursorTest {

	/** Builds the cube of sales by region and year of a table in an in-memory database. */
	public static CubeInstanceManager buildCube(Connection c) throws Exception {
		return buildCube(c, "DOUBLE");
	}

	/**
	 * The amount's SQL type is a parameter so the same data can be tested as DOUBLE and as
	 * DECIMAL.
	 */
	static CubeInstanceManager buildCube(Connection c, String amountType) throws Exception {
		Statement st = c.createStatement();
		st.execute("CREATE TABLE S (REGION VARCHAR(10), YR INT, AMT " + amountType + ")");
		// E 2020 appears twice, with 10 and 1, so its cell must add them to 11.
		st.execute("INSERT INTO S VALUES ('E', 2020, 10), ('E', 2021, 5), ('W', 2020, 7), ('E', 2020, 1)");
		ResultSet rs = st.executeQuery("SELECT REGION, YR, AMT FROM S");
		AttributeContainer container = new AttributeContainer();
		RelationMetaData meta = RelationMetaDataFactory.create("S", rs, container);
		Relation4ResultSetPool pool = new Relation4ResultSetPool(null, null, container,
				new RelationOption(new QueryOption(), meta.getAttributes(), null), null, new FetchMessage());
		// The pool reads the rows here; the cube is then built from the pool, not from the result
		// set.
		pool.fetchData(rs);

		final Dimension[] dimensions = { new Dimension("Region", new NormalKey("REGION"), null),
				new Dimension("Year", new NormalKey("YR"), null) };
		final MeasureMember[] measures = { new MeasureMember("Amount", "AMT", AggregationType.SUM) };
		// Only the five methods below are answered; any other call throws
		// UnsupportedOperationException carrying the method's name, which shows what
		// buildCubeInstance asked for.
		JCubeQuery query = (JCubeQuery) Proxy.newProxyInstance(CubeCursorTest.class.getClassLoader(),
				new Class[] { JCubeQuery.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getCubeQueryId":
						// This id 1 is the one later passed to createCubeView and getCubeInstance.
						return Integer.valueOf(1);
					case "getOption":
						return CubeQueryOption.defaultOption;
					case "getDimensions":
						return dimensions;
					case "getMeasureMembers":
						return measures;
					case "getDetails":
						return new Detail[0];
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
		CubeInstanceManager manager = new CubeInstanceManager();
		manager.buildCubeInstance(pool, query);
		return manager;
	}

	/** The cube read cell by cell through an edge of a cube view; a dimension on its total adds up. */
	@Test
	public void edgeCursorWalksTheCellsOfTheCubeAndAddsUpTotals() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cubecursor")) {
			CubeViewImpl view = (CubeViewImpl) buildCube(c).createCubeView(1);
			EdgeViewImpl edge = (EdgeViewImpl) view.createOrdinateEdge();
			// Region is added before Year, so the region cursor is index 0 and the year cursor
			// index 1 below.
			edge.addDimensionView(edge.createDimensionView("Region"));
			edge.addDimensionView(edge.createDimensionView("Year"));
			CubeCursor cursor = view.createCursor();
			assertFalse(cursor.isNoRecord());

			EdgeCursor edgeCursor = (EdgeCursor) cursor.getOrdinateEdge().get(0);
			List dims = edgeCursor.getDimensionCursor();
			DimensionCursor region = (DimensionCursor) dims.get(0);
			DimensionCursor year = (DimensionCursor) dims.get(1);
			List cells = new ArrayList();
			// Cells come in region then year order; a combination with no rows, such as W 2021, is
			// not visited.
			while (edgeCursor.next()) {
				cells.add(region.getObject(1) + " " + year.getObject(1) + " " + cursor.getObject(1));
			}
			assertEquals("[E 2020 11.0, E 2021 5.0, W 2020 7.0]", cells.toString());

			// the region East over every year
			assertTrue(edgeCursor.first());
			// first returns to the E 2020 cell, and putting Year on its total sums E over both
			// years, 11 + 5 = 16.
			year.toTotal();
			assertEquals(Double.valueOf(16), cursor.getObject(1));
			assertFalse(cursor.wasNull());
		}
	}

	/**
	 * The cube as the relation of a group query by region, descending: one row for each region
	 * with the sum of its amounts.
	 */
	@Test
	public void cubeRelationHasOneRowForEachGroupInTheGroupOrder() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cuberelation")) {
			CubeInstance cube = buildCube(c).getCubeInstance(1);
			GroupInfo groups = new GroupInfo();
			// Descending order puts W before E.
			groups.add(new GroupInfo.DimInfo("Region", "REGION", GroupConstant.DESCENDING));
			groups.addAggregationBaseName(new String[] { "AMT" });
			ARelation rows = new CubeRelationData(cube, groups, "").createRelation();
			List read = new ArrayList();
			while (rows.next()) {
				// Column 1 is the region and column 2 its summed amount.
				read.add(rows.getString(1) + " " + rows.getDouble(2));
			}
			assertEquals("[W 7.0, E 16.0]", read.toString());
		}
	}

	/** Decimal amounts are read as numbers, not as 0. */
	@Test
	public void decimalSumsAreReadAsDoubles() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:cubedecimal")) {
			CubeInstance cube = buildCube(c, "DECIMAL(10,2)").getCubeInstance(1);
			GroupInfo groups = new GroupInfo();
			groups.add(new GroupInfo.DimInfo("Region", "REGION", GroupConstant.ASCENDING));
			groups.addAggregationBaseName(new String[] { "AMT" });
			ARelation rows = new CubeRelationData(cube, groups, "").createRelation();
			assertTrue(rows.next());
			// In ascending order E comes first with 10 + 5 + 1 = 16; the delta of 0 asks for the
			// exact value.
			assertEquals(16.0, rows.getDouble(2), 0);
		}
	}

	/** A missing amount between others leaves the minimum of the others. */
	@Test
	public void aMissingValueKeepsTheMinimum() throws Exception {
		Node node = new Node(1, new NodeMetaData(new String[] { "AMT" }, new int[] { Types.DOUBLE }), false);
		node.aggregate(0, 3, false);
		// This call carries 0 with its last argument true; had it counted, the minimum would be 0,
		// so the expected 3.0, the lower of 3 and 5, shows it was skipped.
		node.aggregate(0, 0, true);
		node.aggregate(0, 5, false);
		// The minimum is read from index 1 of the values array for index 0.
		assertEquals(3.0, ((double[]) node.getValues(0))[1], 0);
	}
}
