package jet.universe;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import jet.controls.JetVector;

import org.junit.Test;

public class JetUHDSWhereFormulaTest {

	/** The stored conditions of a where formula keep their last entry and its connector. */
	@Test
	public void readsEveryEntryOfStoredConditions() {
		JetVector conditions = new JetVector();
		// Two entries joined by [@'], with fields split by ['$]. The last entry ends with its
		// connector OR.
		conditions.add("a['$]=['$]1['$]AND[@']b['$]>['$]2['$]OR");
		Vector group = (Vector) JetUHDSWhereFormula.getConds(conditions).elementAt(0);
		assertEquals(2, group.size());
		assertEquals(Arrays.asList("b", ">", "2", "OR"), Arrays.asList((String[]) group.elementAt(1)));
	}
}
