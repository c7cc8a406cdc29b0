/*
 * Builds a specified-group option whose first description has an empty operand vector and whose
 * second has one operand. It passes the option to a chart group through a GroupInfo and reads the
 * descriptions back from that chart group to check that each kept its own operands.
 */
package jet.report.chart;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jet.dataengine.groupengine.RangGroupBreaker;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;

import org.junit.Test;

public class JetChartGroupInfoTest {

	/** A specified group with no operands leaves the operands of the next group to that group. */
	@Test
	public void aGroupWithNoOperandsReadsBackInStep() {
		Vector east = new Vector();
		east.add("East");
		Vector descs = new Vector();
		// The empty operand vector comes first on purpose, so that any shift of operands between
		// descriptions shows up as "[East]" at index 0.
		descs.add(new SpecifieldDesc("None", RangGroupBreaker.IN, new Vector()));
		descs.add(new SpecifieldDesc("East", RangGroupBreaker.EQUAL, east));
		SpecifieldOption spec = new SpecifieldOption("Others");
		spec.setSpecifieldDescs(descs);
		GroupInfo gi = new GroupInfo(null, null, -1);
		gi.setSpecOption(spec);
		JetChartGroupInfo group = new JetChartGroupInfo(new JetRptChartPlatform(), "Category");
		group.setGroupInfo(gi);
		Vector read = group.getSpecOption().getSpecifieldDescs();
		assertEquals("[]", ((SpecifieldDesc) read.get(0)).getOperands().toString());
		assertEquals("[East]", ((SpecifieldDesc) read.get(1)).getOperands().toString());
	}
}
