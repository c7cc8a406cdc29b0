package jet.rptengine.layoutManager;

import java.util.ArrayList;
import java.util.Vector;

import jet.datastream.JRVisiableResult;
import jet.naming.EnumerationConstant;

/**
 * Places the laid out elements of a paragraph (its text runs and objects) in lines of a given
 * width, the first line after an indent, each line aligned left, right or centred.
 */
public class ParagraphTextTools {

	/**
	 * Sets the x and y of each element: an element that does not fit in what is left of a line
	 * starts the next line, below the highest element of the line before. Returns the height of
	 * all lines.
	 */
	public static int layoutMultiLineElements(Vector elements, int indent, int width, int alignment) {
		ArrayList line = new ArrayList();
		int x = indent;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; elements != null && i < elements.size(); i++) {
			// Elements that are not visible get no place.
			if (!(elements.get(i) instanceof JRVisiableResult)) {
				continue;
			}
			JRVisiableResult element = (JRVisiableResult) elements.get(i);
			// A line with elements must be non-empty to wrap, so an element wider than the line
			// gets a line of its own. Lines after the first start at 0, not at the indent.
			if (!line.isEmpty() && x + element.getWidth() > width) {
				alignLine(line, x, width, alignment);
				line.clear();
				// For example, width 100, indent 0, and elements 60 wide (height 10) and 50 wide
				// (height 12): the second goes to x 0, y 10, and the method returns 22.
				y += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			element.setX(x);
			element.setY(y);
			line.add(element);
			x += element.getWidth();
			lineHeight = Math.max(lineHeight, element.getHeight());
		}
		if (!line.isEmpty()) {
			alignLine(line, x, width, alignment);
		}
		// No elements give 0.
		return y + lineHeight;
	}

	/**
	 * Moves a line right by the space it leaves free (all of it for right alignment, half for
	 * centred).
	 */
	private static void alignLine(ArrayList line, int lineEnd, int width, int alignment) {
		// An overfull line is not moved. Left and any other alignment also keep it at x.
		int free = width - lineEnd;
		if (free <= 0) {
			return;
		}
		int shift;
		if (alignment == EnumerationConstant.ALIGNMENT_HOR_RIGHT) {
			shift = free;
		} else if (alignment == EnumerationConstant.ALIGNMENT_HOR_CENTER) {
			// Integer division rounds down: 5 free gives a shift of 2.
			shift = free / 2;
		} else {
			return;
		}
		for (int i = 0; i < line.size(); i++) {
			JRVisiableResult element = (JRVisiableResult) line.get(i);
			element.setX(element.getX() + shift);
		}
	}
}
