package jet.export.excel.imp.xls;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class XfTest {

	/** Word wrap switched on and then off leaves the cell unwrapped. */
	@Test
	public void wordWrapCanBeTurnedOff() {
		Xf xf = new Xf();
		xf.setIsWordWrap(true);
		xf.setIsWordWrap(false);
		assertFalse(xf.isWrap());
	}
}
