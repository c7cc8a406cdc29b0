package jet.universe.tools.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class ColumnKeyImplTest {

	private static ColumnKeyImpl column(int index, String mappingName) {
		TableKeyImpl table = new TableKeyImpl();
		table.setTableName("Orders");
		table.setMappingName(new MappingNameImpl(mappingName));
		ColumnKeyImpl c = new ColumnKeyImpl();
		c.setName("Amount");
		c.setPosition(index);
		c.setMappingName(new MappingNameImpl(mappingName + "_Amount"));
		c.setTableKey(table);
		return c;
	}

	/** A column is never equal to an object that is no column key. */
	@Test
	public void notEqualToOtherObjects() {
		// equals on null or a string returns false rather than throwing.
		assertFalse(column(1, "O").equals(null));
		assertFalse(column(1, "O").equals("Amount"));
	}

	/** Columns that equals calls equal have the same hash code. */
	@Test
	public void equalColumnsHashAlike() {
		// Position and mapping names differ, yet the columns are equal, so hashCode must ignore
		// them as well.
		ColumnKeyImpl a = column(1, "O1"), b = column(2, "O2");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
	}
}
