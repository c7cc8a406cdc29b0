/*
 * Checks that a paragraph of runs wraps at the given width, centres each line and returns the
 * paragraph's height.
 */
package jet.rptengine.layoutManager;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import jet.datastream.JRVisiableResult;
import jet.naming.EnumerationConstant;

import org.junit.Test;

public class ParagraphTextToolsTest {

	private static JRVisiableResult run(int width, int height) {
		JRVisiableResult run = new JRVisiableResult();
		run.setWidth(width);
		run.setHeight(height);
		return run;
	}

	@Test
	public void wrapsAtTheWidthAndCentresEachLine() {
		Vector runs = new Vector();
		runs.add(run(40, 10));
		runs.add(run(40, 12));
		runs.add(run(40, 10));

		// Here 40 + 40 = 80 fits in 100 and the third run wraps, so line one starts at (100 - 80)
		// / 2 = 10 and is 12 high, and line two starts at x 30, y 12, giving 12 + 10 = 22.
		int height = ParagraphTextTools.layoutMultiLineElements(runs, 0, 100, EnumerationConstant.ALIGNMENT_HOR_CENTER);

		assertEquals(22, height);
		assertEquals(10, ((JRVisiableResult) runs.get(0)).getX());
		assertEquals(50, ((JRVisiableResult) runs.get(1)).getX());
		assertEquals(30, ((JRVisiableResult) runs.get(2)).getX());
		assertEquals(12, ((JRVisiableResult) runs.get(2)).getY());
	}
}
