/*
 * Rows come from an in-memory H2 table through fetch, which runs one query, builds relation
 * metadata from its result set and lets a Relation4ResultSetPool read the rows under a row limit.
 * The tests check the limit and fetch count, a sort done on the pooled rows, distinct value lists
 * of a column, and buffer records that add a constant column to the pooled rows. Each test opens
 * its own named in-memory database, which H2 drops when the connection closes, so no test sees
 * another's table.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.expression.ExpressionFactoryImpl;
import com.mirevo.dataservice.expression.OperatorFactoryImpl;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.core.ValueListTool;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;

import org.junit.Test;

public class Relation4ResultSetPoolTest {

	private static Relation4ResultSetPool fetch(Statement st, long maxRows, FetchMessage msg) throws Exception {
		ResultSet rs = st.executeQuery("SELECT ID, NAME, AMT FROM T");
		AttributeContainer container = new AttributeContainer();
		RelationMetaData meta = RelationMetaDataFactory.create("T", rs, container);
		QueryOption option = new QueryOption();
		// The tests pass -1 to read every row and 2 to stop after two of the three.
		option.setMaxRows(maxRows);
		Relation4ResultSetPool pool = new Relation4ResultSetPool(null, null, container,
				new RelationOption(option, meta.getAttributes(), null), null, msg);
		pool.fetchData(rs);
		return pool;
	}

	/** The rows of a query are stored up to the most rows, and a local sort orders them, nulls first. */
	@Test
	public void fetchesLimitedRowsAndSortsLocally() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:pool4rs")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20), AMT DECIMAL(10,2))");
			st.execute("INSERT INTO T VALUES (2, 'b', 1.50), (1, NULL, 2.25), (3, 'c', NULL)");

			FetchMessage msg = new FetchMessage();
			Relation4ResultSetPool limited = fetch(st, 2, msg);
			// Once the limit is reached, appending counts as finished although the table holds a
			// third row, and the fetch message records the two rows read.
			assertTrue(limited.isAppendFinished());
			assertEquals(2, limited.getCurrentFilledRecordsCount());
			assertEquals(2, msg.getFetchRecordNO());

			Relation4ResultSetPool pool = fetch(st, -1, new FetchMessage());
			ExpressionFactoryImpl factory = new ExpressionFactoryImpl();
			// The sort on NAME returns c, b and then the null name, and the checks below confirm
			// that ID and AMT travel with their row.
			IRelationData sorted = RelationConditionTool.getInstance(
					factory.createSortExp(new OperatorFactoryImpl().createSortOp(
							new SortInformationImpl(factory.createReference("NAME"), 2, false))),
					new AttributeContainer(), null, null).doAction(pool);
			ARelation rows = sorted.createRelation();
			assertTrue(rows.next());
			assertEquals("c", rows.getString(2));
			assertEquals(3, rows.getInt(1));
			assertTrue(rows.next());
			// BigDecimal.equals compares scale too; DECIMAL(10,2) keeps two places, so the value
			// must read back as 1.50, not 1.5.
			assertEquals(new BigDecimal("1.50"), rows.getBigDecimal(3));
			assertTrue(rows.next());
			assertNull(rows.getString(2));
			assertEquals(new BigDecimal("2.25"), rows.getBigDecimal(3));
		}
	}

	/** A value list holds each value of a column once, in order, null first only when asked for. */
	@Test
	public void valueListIsDistinctAndOrdered() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:pool4vl")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20), AMT DECIMAL(10,2))");
			st.execute("INSERT INTO T VALUES (1, 'b', 1), (2, NULL, 1), (3, 'a', 2), (4, 'b', 3)");
			IRelationData rows = fetch(st, -1, new FetchMessage());
			// NAME holds b, null, a, b; without nulls the list is a;b, each once and sorted, and
			// with nulls it has three entries.
			JDbBufferCursor cursor = ValueListTool.getValueList(rows, "NAME", false).createCursor();
			JRecord record = cursor.createRecord();
			StringBuilder seen = new StringBuilder();
			while (cursor.next()) {
				// Each row is read by moving the record to the cursor's position and refreshing it
				// before getCell.
				record.setPosition(cursor.getPosition());
				record.refresh();
				seen.append(record.getCell(0)).append(';');
			}
			assertEquals("a;b;", seen.toString());
			assertEquals(3, ValueListTool.getValueList(rows, "NAME", true).createCursor().size());
		}
	}

	/** A value list with nulls asked for lists a column's repeated null once. */
	@Test
	public void valueListListsRepeatedNullOnce() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:pool4vlnull")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20), AMT DECIMAL(10,2))");
			st.execute("INSERT INTO T VALUES (1, NULL, 1), (2, NULL, 2), (3, 'a', 3)");
			// Two null names and one a give two entries: one null and a.
			assertEquals(2, ValueListTool.getValueList(fetch(st, -1, new FetchMessage()), "NAME", true).createCursor().size());
		}
	}

	/** Rows read as buffer records carry the constant formula values the rows lack. */
	@Test
	public void bufferRecordsCarryConstantValues() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:pool4buf")) {
			Statement st = c.createStatement();
			st.execute("CREATE TABLE T (ID INT, NAME VARCHAR(20), AMT DECIMAL(10,2))");
			st.execute("INSERT INTO T VALUES (7, 'x', 0.50), (8, NULL, NULL)");
			// K is not a column of T; the first record's K reading 42 shows that the adapter adds
			// the value to rows that lack it.
			DbInteger k = new DbInteger(new DbColDesc("K", 4, 10, 0, 1));
			k.set(42);
			DbBufferDataAdapterRelation buffer = new DbBufferDataAdapterRelation(fetch(st, -1, new FetchMessage()),
					true, new DbValue[] { k });
			JDbBufferCursor cursor = buffer.createCursor();
			JRecord record = cursor.createRecord();
			assertEquals(2, cursor.size());
			assertTrue(cursor.next());
			record.setPosition(cursor.getPosition());
			record.refresh();
			assertEquals("x", record.getCell("NAME").toString());
			assertEquals("42", record.getCell("K").toString());
			assertTrue(cursor.next());
			record.setPosition(cursor.getPosition());
			record.refresh();
			assertTrue(record.getCell("NAME").isNull());
			// Cell 0 is ID, so this is the row with 8, even though its NAME and AMT are null.
			assertEquals(8, ((DbInteger) record.getCell(0)).get());
			// The cursor is closed before the buffer it came from.
			cursor.close();
			buffer.close();
		}
	}
}
