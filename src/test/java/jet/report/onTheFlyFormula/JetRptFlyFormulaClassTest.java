package jet.report.onTheFlyFormula;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class JetRptFlyFormulaClassTest {

	/** Class bytes that deflate to more than their own length come back whole. */
	@Test
	public void smallClassBytesComeBackWhole() throws Exception {
		// Eight bytes are too few for deflate to shrink, so the compressed form is longer than the
		// input.
		byte[] bytes = "CAFEBABE".getBytes("US-ASCII");
		assertArrayEquals(bytes, new JetRptFlyFormulaClass("F", bytes).getClassBytes());
	}
}
