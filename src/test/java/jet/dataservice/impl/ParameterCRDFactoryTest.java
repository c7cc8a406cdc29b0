/*
 * Checks the writing of a cascading parameter's values to a file and their reading back.
 * writtenAndReadBack fills a relation pool with COUNTRY and CITY rows and has ParameterCRDFactory
 * write them with COUNTRY as the first level and CITY as the second. It then reads the written
 * file into a new ParameterCRD. getResult with null gives the first level's values; with chosen
 * values it gives the next level's values under them.
 */
package jet.dataservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.formula.fStrArray;

import org.junit.Test;

public class ParameterCRDFactoryTest {

	/** Writes the parameter values of COUNTRY, then CITY, of the given rows and reads them back. */
	private static ParameterCRD writtenAndReadBack(String[][] rows) throws Exception {
		RelationPool pool = new RelationPool("PLACES", new RelationMetaData(new JAttribute[] {
				new Attribute("COUNTRY", 12, 20, 0, 20, 1, false), new Attribute("CITY", 12, 20, 0, 20, 1, false) }));
		// One record is filled and appended for every row; the two putString calls follow the
		// COUNTRY, CITY column order.
		PooledRecord rec = (PooledRecord) pool.createRecord();
		for (int i = 0; i < rows.length; i++) {
			rec.putString(rows[i][0]);
			rec.putString(rows[i][1]);
			pool.appendRecord(rec);
		}
		// Marks the pool complete before the factory reads it.
		pool.appendFinished();
		List settings = new ArrayList();
		// The order of these settings sets the levels: COUNTRY first, CITY under it.
		settings.add(new String[] { "COUNTRY", null });
		settings.add(new String[] { "CITY", null });
		File file = File.createTempFile("crd", ".bin");
		// The file is only scratch space, removed when the JVM exits.
		file.deleteOnExit();

		ParameterCRD written = ParameterCRDFactory.createParameterCRD(pool, settings, file);
		// The file is read from the path the written object reports, and the stream is closed once
		// it has been read.
		InputStream in = new FileInputStream(written.getFile());
		ParameterCRD crd = new ParameterCRD(in);
		in.close();
		return crd;
	}

	/** A cascading parameter's values are written level by level and read back under a chosen value. */
	@Test
	public void citiesAreReadUnderTheirCountry() throws Exception {
		ParameterCRD crd = writtenAndReadBack(new String[][] { { "FR", "Paris" }, { "DE", "Bonn" }, { "FR", "Lyon" },
				{ "DE", "Berlin" }, { "FR", "Paris" } });

		// FR appears three times and DE twice, yet each country comes back once, DE before FR.
		ResultSet countries = crd.getResult(null);
		assertTrue(countries.next());
		assertEquals("DE", countries.getString(1));
		assertTrue(countries.next());
		assertEquals("FR", countries.getString(1));
		assertFalse(countries.next());

		DbChar fr = new DbChar();
		fr.setValue("FR");
		ResultSet cities = crd.getResult(new DbValue[] { fr });
		List names = new ArrayList();
		while (cities.next()) {
			names.add(cities.getString(1));
		}
		// FR has Paris twice and Lyon once, so a count of 2 shows the repeated Paris comes back
		// only once.
		assertEquals(2, names.size());
		assertTrue(names.contains("Paris") && names.contains("Lyon"));
	}

	/** A parameter over a table with no rows has no values. */
	@Test
	public void anEmptyTableGivesNoValues() throws Exception {
		assertFalse(writtenAndReadBack(new String[0][]).getResult(null).next());
	}

	/** A multiple-value filter with no value chosen reaches no child and gives no values. */
	@Test
	public void aFilterThatReachesNoChildGivesNoValues() throws Exception {
		ParameterCRD crd = writtenAndReadBack(new String[][] { { "FR", "Paris" } });
		// The fStrArray built with 0 chooses no value, so no city under any country is reached.
		assertFalse(crd.getResult(new DbValue[] { new fStrArray(0) }).next());
	}
}
