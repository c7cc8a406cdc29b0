/*
 * Gives EditPropertyActionBuilder two text fields and one property value (X = "100"), and checks
 * that it builds one atomic action per object.
 */
package jet.reportLogic.builder;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptTextField;

import org.junit.Test;

public class EditPropertyActionBuilderTest {

	/** Values given for a list of objects become one edit per object. */
	@Test
	public void valuesForAListOfObjectsAreEdited() {
		Vector objects = new Vector();
		objects.add(new JetRptTextField());
		objects.add(new JetRptTextField());
		Hashtable values = new Hashtable();
		values.put("X", "100");
		// The report is null and the second Hashtable is empty; only the objects and the values
		// matter for the count.
		assertEquals(2, new EditPropertyActionBuilder(null, objects, values, new Hashtable()).build().getAtomicActionCount());
	}
}
