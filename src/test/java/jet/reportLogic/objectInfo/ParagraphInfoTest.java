/*
 * Puts a line at position 1 inside a text box and selects range 0 to 5 of the box. The test checks
 * that the selection keeps a single object copy, the line.
 */
package jet.reportLogic.objectInfo;

import static org.junit.Assert.assertEquals;

import jet.report.JetRptLine;
import jet.report.JetRptTextBox;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

import org.junit.Test;

public class ParagraphInfoTest {

	/** A shape placed at position 1 among the selected children is kept and copied. */
	@Test(timeout = 10000)
	public void aShapeAtPositionOneIsCopied() {
		JetRptTextBox box = new JetRptTextBox();
		JetRptLine line = new JetRptLine();
		// The line is made editable before its position is set.
		line.setEditable();
		line.position.set(1);
		ObjectLogicFactory.getBasicComponentLogic().add(box, line);
		ParagraphInfo info = new ParagraphInfo();
		// Selecting positions 0 to 5 covers position 1, so the line falls inside the selection.
		info.select(box, 0, 5);
		assertEquals(1, info.getObjectCopies().size());
	}
}
