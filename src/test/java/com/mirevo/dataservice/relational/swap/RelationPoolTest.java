/*
 * Builds a RelationPool over a fixed column layout, writes rows through one reused PooledRecord,
 * finishes appending, and reads the rows back through a relation and through a record of a second
 * pool copied from it. The put calls carry no column index, so they must follow column order: ID,
 * NAME, PRICE, AT.
 */
package com.mirevo.dataservice.relational.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import org.junit.Test;

public class RelationPoolTest {

	/** Rows written through pooled records outgrow the one memory page, swap to disk and read back. */
	@Test
	public void rowsSwapToDiskAndReadBack() throws Exception {
		RelationMetaData meta = new RelationMetaData(new JAttribute[] {
				new Attribute("ID", 4, 10, 0, 4, 1, false),
				new Attribute("NAME", 12, 40, 0, 40, 1, false),
				new Attribute("PRICE", 3, 10, 2, 10, 1, false),
				new Attribute("AT", 93, 0, 0, 12, 1, false) });
		RelationOption option = new RelationOption();
		option.setLevelOneMemorySize(32);
		RelationPool pool = new RelationPool("T", meta, option);
		PooledRecord rec = (PooledRecord) pool.createRecord();
		int rows = 5000;
		for (int i = 0; i < rows; i++) {
			rec.putInt(i);
			// Every seventh row, starting with row 0, gets a null NAME; putNull is given the
			// column's declared type code, 12 as in NAME's attribute.
			if (i % 7 == 0) {
				rec.putNull(12);
			} else {
				rec.putString("name " + i);
			}
			// movePointLeft(2) gives scale 2, matching PRICE: row 1234 stores 12.34 and row 0
			// stores 0.00, so equals holds on read-back.
			rec.putBigDecimal(new BigDecimal(i).movePointLeft(2));
			rec.putTimeStamp(new MirevoTimeStamp(1000000L * i));
			// The one record object is refilled and appended on each pass, so the read-back checks
			// also show that appendRecord keeps the values as they stand at that moment.
			pool.appendRecord(rec);
		}
		pool.appendFinished();
		assertEquals(rows, pool.getCurrentFilledRecordsCount());

		ARelation relation = pool.createRelation();
		int n = 0;
		while (relation.next()) {
			// The lowercase name finds column ID.
			assertEquals(n, relation.getInt("id"));
			String name = relation.getString(2);
			if (n % 7 == 0) {
				assertNull(name);
				assertTrue(relation.wasNull());
			} else {
				assertEquals("name " + n, name);
			}
			assertEquals(new BigDecimal(n).movePointLeft(2), relation.getBigDecimal(3));
			assertEquals(1000000L * n, relation.getTimestamp(4).getTime());
			n++;
		}
		assertEquals(rows, n);
		assertFalse(relation.next());
		relation.close();

		RelationPool copy = new RelationPool(pool.createRelation());
		Record r = (Record) copy.createTuple();
		// init(4321) reads the 4321st row, which is row 4320; that is not a multiple of 7, so its
		// name is present.
		r.init(4321);
		assertEquals("name 4320", r.getString(2));
		pool.close();
		copy.close();
	}

	/** A date written as null after a row with a date reads back as null. */
	@Test
	public void aNullDateReadsBackAsNull() throws Exception {
		RelationMetaData meta = new RelationMetaData(new JAttribute[] {
				new Attribute("DAY", 91, 0, 0, 8, 1, false) });
		RelationPool pool = new RelationPool("T", meta, new RelationOption());
		PooledRecord rec = (PooledRecord) pool.createRecord();
		rec.putDate(new MirevoDate(86400000L));
		pool.appendRecord(rec);
		// Writing the null after a row with a date checks that the second row does not keep the
		// first row's date.
		rec.putNull(91);
		pool.appendRecord(rec);
		pool.appendFinished();
		ARelation relation = pool.createRelation();
		assertTrue(relation.next());
		assertEquals(86400000L, relation.getDate(1).getTime());
		assertTrue(relation.next());
		assertNull(relation.getDate(1));
		relation.close();
		pool.close();
	}
}
