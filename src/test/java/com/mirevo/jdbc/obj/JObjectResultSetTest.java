/*
 * Two tables whose rows come from the static methods colours and sizes, found by class and method
 * name, are read through one JObjectResultSet. With no join between them, every colour row pairs
 * with every size row.
 */
package com.mirevo.jdbc.obj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.TableDesc;
import com.mirevo.jdbc.model.AbstractAccessingPath;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbValue;

import org.junit.Test;

public class JObjectResultSetTest {

	/**
	 * The table description below names this method by string, so renaming it breaks the test;
	 * each inner Vector is one row, its items the columns in order.
	 */
	public static Vector colours() {
		return new Vector(Arrays.asList(new Object[] { new Vector(Arrays.asList(new Object[] { "red", new Integer(1) })),
				new Vector(Arrays.asList(new Object[] { "blue", new Integer(2) })) }));
	}

	public static Vector sizes() {
		return new Vector(Arrays.asList(new Object[] { new Vector(Arrays.asList(new Object[] { "S" })),
				new Vector(Arrays.asList(new Object[] { "M" })), new Vector(Arrays.asList(new Object[] { "L" })) }));
	}

	private static ColumnDesc column(TableDesc table, String name, int sqlType) {
		return new ColumnDesc(table, name, sqlType, 10, 0, 1,
				new AbstractAccessingPath(null, new String[] { "get" }, new Object[] { null }), false);
	}

	/** Rows of two unjoined tables of Java objects come out as every pair of their rows. */
	@Test
	public void unjoinedTablesGiveEveryPairOfRows() throws Exception {
		TableDesc colours = new TableDesc("COLOURS",
				new AbstractAccessingPath(getClass().getName(), new String[] { "colours" }, null));
		TableDesc sizes = new TableDesc("SIZES",
				new AbstractAccessingPath(getClass().getName(), new String[] { "sizes" }, null));
		// Two columns come from COLOURS and one from SIZES, so each result row holds colour name,
		// code and size.
		ColumnDesc[] descs = { column(colours, "NAME", 12), column(colours, "CODE", 4), column(sizes, "SIZE", 12) };

		JObjectResultSet rs = new JObjectResultSet();
		rs.init(descs);
		DbValue[] record = new DbValue[3];
		// A set is used because the order of the pairs is not checked, only which six rows appear:
		// 2 colours × 3 sizes.
		Set rows = new HashSet();
		while (rs.nextRecord(record)) {
			rows.add(record[0] + "/" + record[1] + "/" + record[2]);
		}
		assertEquals(6, rs.size());
		assertEquals(new HashSet(Arrays.asList(new String[] { "red/1/S", "red/1/M", "red/1/L", "blue/2/S", "blue/2/M",
				"blue/2/L" })), rows);
		// Once the rows are used up, nextRecord keeps returning false.
		assertFalse(rs.nextRecord(record));
	}
}
