package jet.report.fax;

import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * Draws text on a fax page.
 */
class GraphicTool {

	/**
	 * Draws the text from (x, y), the baseline of its first line, wrapped at spaces to lines no
	 * wider than width (a word wider than that is broken where it reaches it); a line break in
	 * the text starts a new line.
	 */
	void renderString(Graphics g, String text, int x, int y, int width) {
		if (text == null) {
			return;
		}
		FontMetrics fm = g.getFontMetrics();
		int lineHeight = fm.getHeight();
		// The limit -1 keeps trailing empty strings, so blank lines, including one after a final
		// line break, each take a line.
		String[] paragraphs = text.split("\r\n|\r|\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			// The do-while draws an empty paragraph as one blank line, which still moves y down.
			do {
				int end = fitLength(fm, rest, width);
				g.drawString(rest.substring(0, end).trim(), x, y);
				y += lineHeight;
				rest = rest.substring(end);
				// Spaces at the break are dropped so that the next line does not start with them.
				while (rest.startsWith(" ")) {
					rest = rest.substring(1);
				}
			} while (rest.length() > 0);
		}
	}

	/**
	 * The length of the longest start of the text that fits the width, ending at a space when
	 * one is there; at least one character.
	 */
	private int fitLength(FontMetrics fm, String text, int width) {
		if (fm.stringWidth(text) <= width) {
			return text.length();
		}
		// At least one character is taken, so a width narrower than any character still advances
		// and the loop ends.
		int end = 1;
		while (end < text.length() && fm.stringWidth(text.substring(0, end + 1)) <= width) {
			end++;
		}
		// The search starts at end itself, so a space just past the fit breaks there. A space at
		// index 0 would give an empty line and is not used.
		int space = text.lastIndexOf(' ', end);
		return space > 0 ? space : end;
	}
}
