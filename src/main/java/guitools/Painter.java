package guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * Draws the lines, shapes, patterns, borders and texts of report objects.
 * <p>Line styles: 0 none, 1 solid, 2 dashed, 3 dotted, 4 dash-dot, 5 double. Pattern styles: 0
 * none, 1 every other pixel, 2 horizontal, 3 vertical, 4 hatch, 5 slash. Text alignments are
 * the codes 1 (left top) to 12 (justify bottom); the horizontal alignments are 0 left, 1 right,
 * 2 center, 3 justify.</p>
 */
public class Painter {
	private static final int TAB_SIZE = 4;
	private static final int PATTERN_STEP = 4;

	/**
	 * A 1x1 image gives font metrics without a screen. The one Graphics2D is shared, so it is used
	 * only through the synchronized getFontMetrics.
	 */
	private static final Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	private Painter() {
	}

	/**
	 * The metrics of a font, with or without a screen.
	 */
	public static synchronized FontMetrics getFontMetrics(Font font) {
		return scratch.getFontMetrics(font);
	}

	private static Stroke stroke(int width, int style) {
		// Widths below 1 draw as 1.
		float w = Math.max(width, 1);
		switch (style) {
		case 2:
			// Dash lengths scale with the width: at width 2, dashed is 12 on and 6 off, and dotted
			// is 2 on and 2 off.
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6 * w, 3 * w }, 0f);
		case 3:
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { w, w }, 0f);
		case 4:
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] { 6 * w, 2 * w, w, 2 * w }, 0f);
		default:
			// Style 1 and unknown styles draw solid. Style 5 is turned into solid strokes by the
			// callers before it gets here.
			return new BasicStroke(w);
		}
	}

	private static void draw(Graphics g, Shape s, Color c, int width, int style) {
		Graphics2D g2 = (Graphics2D) g;
		// Stroke and colour are put back, so the caller's Graphics is left as it was.
		Stroke old = g2.getStroke();
		Color oldColor = g2.getColor();
		g2.setColor(c);
		g2.setStroke(stroke(width, style));
		g2.draw(s);
		g2.setStroke(old);
		g2.setColor(oldColor);
	}

	private static void fill(Graphics g, Shape s, Color c) {
		Color old = g.getColor();
		g.setColor(c);
		((Graphics2D) g).fill(s);
		g.setColor(old);
	}

	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c, int width, int style) {
		if (c == null || style == 0 || width <= 0) {
			return;
		}
		if (style == 5) {
			// two solid lines, one stroke apart
			boolean horizontal = Math.abs(x2 - x1) >= Math.abs(y2 - y1);
			int dx = horizontal ? 0 : width, dy = horizontal ? width : 0;
			draw(g, new java.awt.geom.Line2D.Float(x1 - dx, y1 - dy, x2 - dx, y2 - dy), c, width, 1);
			draw(g, new java.awt.geom.Line2D.Float(x1 + dx, y1 + dy, x2 + dx, y2 + dy), c, width, 1);
			return;
		}
		draw(g, new java.awt.geom.Line2D.Float(x1, y1, x2, y2), c, width, style);
	}

	/**
	 * Fills the box with the fill colour, when there is one, and draws its border inside it.
	 */
	public static void drawBox(Graphics g, int x, int y, int w, int h, Color fill, Color border, int width, int style) {
		if (fill != null) {
			fill(g, new Rectangle(x, y, w, h), fill);
		}
		if (border != null && width > 0 && style != 0) {
			// The stroke is centred on its path, so insetting by half the width keeps the border
			// inside the box. Width 4 gives the path at x+2 with size w-4.
			float in = width / 2f;
			draw(g, new java.awt.geom.Rectangle2D.Float(x + in, y + in, w - width, h - width), border, width, style == 5 ? 1 : style);
			if (style == 5) {
				// The inner border lies two widths further in, leaving one width of space. At
				// width 2 the outer path is at 1 and the inner at 5, with sizes w-2 and w-10.
				float in2 = in + 2 * width;
				draw(g, new java.awt.geom.Rectangle2D.Float(x + in2, y + in2, w - 5 * width, h - 5 * width), border, width, 1);
			}
		}
	}

	/**
	 * As drawBox, with corners rounded by the corner factor, in pixels.
	 */
	public static void drawRoundBox(Graphics g, int x, int y, int w, int h, Color fill, Color border, int width, int style,
			int corner) {
		if (fill != null) {
			fill(g, new java.awt.geom.RoundRectangle2D.Float(x, y, w, h, corner, corner), fill);
		}
		if (border != null && width > 0 && style != 0) {
			// Style 5 draws one solid border here; only drawBox doubles it.
			float in = width / 2f;
			draw(g, new java.awt.geom.RoundRectangle2D.Float(x + in, y + in, w - width, h - width, corner, corner), border,
					width, style == 5 ? 1 : style);
		}
	}

	public static void drawOval(Graphics g, int x, int y, int w, int h, Color fill, Color border, int width, int style) {
		if (fill != null) {
			fill(g, new java.awt.geom.Ellipse2D.Float(x, y, w, h), fill);
		}
		if (border != null && width > 0 && style != 0) {
			float in = width / 2f;
			draw(g, new java.awt.geom.Ellipse2D.Float(x + in, y + in, w - width, h - width), border, width, style == 5 ? 1 : style);
		}
	}

	/**
	 * Draws a pie of the oval, from the start angle over the arc angle, in degrees.
	 */
	public static void drawArc(Graphics g, int x, int y, int w, int h, Color fill, Color border, int width, int style,
			int start, int arc) {
		if (fill != null) {
			// Angles are in degrees, counter-clockwise from 3 o'clock, and PIE closes the arc to
			// the centre.
			fill(g, new java.awt.geom.Arc2D.Float(x, y, w, h, start, arc, java.awt.geom.Arc2D.PIE), fill);
		}
		if (border != null && width > 0 && style != 0) {
			float in = width / 2f;
			draw(g, new java.awt.geom.Arc2D.Float(x + in, y + in, w - width, h - width, start, arc, java.awt.geom.Arc2D.PIE),
					border, width, style == 5 ? 1 : style);
		}
	}

	/**
	 * Covers the rectangle with a pattern in the colour.
	 */
	public static void drawPattern(Graphics g, Rectangle r, Color c, int pattern) {
		// Patterns 0 and below draw nothing; 5 and any value above 4 draw slashes.
		if (c == null || pattern <= 0) {
			return;
		}
		Color old = g.getColor();
		g.setColor(c);
		// right and bottom are inclusive pixel edges.
		int right = r.x + r.width - 1, bottom = r.y + r.height - 1;
		switch (pattern) {
		case 1:
			for (int y = r.y; y <= bottom; y++) {
				// Each row starts one pixel after the row above, which gives a checkerboard.
				for (int x = r.x + (y - r.y) % 2; x <= right; x += 2) {
					g.drawLine(x, y, x, y);
				}
			}
			break;
		case 2:
		case 3:
		case 4:
			// Pattern 4 draws both the horizontal lines of 2 and the vertical lines of 3.
			if (pattern != 3) {
				for (int y = r.y; y <= bottom; y += PATTERN_STEP) {
					g.drawLine(r.x, y, right, y);
				}
			}
			if (pattern != 2) {
				for (int x = r.x; x <= right; x += PATTERN_STEP) {
					g.drawLine(x, r.y, x, bottom);
				}
			}
			break;
		default:
			Shape clip = g.getClip();
			g.clipRect(r.x, r.y, r.width, r.height);
			// Starting one height to the left lets the diagonals reach the top-left corner; the
			// clip cuts off what falls outside.
			for (int d = -r.height; d <= r.width; d += PATTERN_STEP) {
				g.drawLine(r.x + d, bottom, r.x + d + r.height, r.y);
			}
			g.setClip(clip);
		}
		g.setColor(old);
	}

	/**
	 * Draws the background, the four sides of the border and the shadows of an object of the
	 * size, at the origin of the graphics.
	 */
	public static void drawBorder(Graphics g, Dimension d, Color background, Color c, int width, int top, int bottom,
			int left, int right, boolean shadow, Color shadowColor, int shadowWidth) {
		drawBorder(g, d, background, c, width, top, bottom, left, right, shadow, shadow, shadow, shadow, shadowColor,
				shadowWidth);
	}

	/**
	 * As above, with a shadow along the bottom and the right each, and whether each starts one
	 * shadow width in from the corner (a simple shadow) or at the corner.
	 */
	public static void drawBorder(Graphics g, Dimension d, Color background, Color c, int width, int top, int bottom,
			int left, int right, boolean bottomShadow, boolean rightShadow, boolean bottomSimple, boolean rightSimple,
			Color shadowColor, int shadowWidth) {
		// The shadow is taken out of the size, so the background and border cover only the rest.
		int w = d.width - (rightShadow ? shadowWidth : 0);
		int h = d.height - (bottomShadow ? shadowWidth : 0);
		if (background != null) {
			fill(g, new Rectangle(0, 0, w, h), background);
		}
		// A border in the background's colour is not drawn.
		if (width > 0 && c != null && !c.equals(background)) {
			// An even width splits unevenly around the stroke centres: width 3 gives near 1 and
			// far 1, width 4 gives near 1 and far 2.
			int near = (width - 1) / 2, far = width / 2;
			// Each side takes its own style, so style 0 leaves that side out.
			drawLine(g, 0, near, w - 1, near, c, width, top);
			drawLine(g, 0, h - 1 - far, w - 1, h - 1 - far, c, width, bottom);
			drawLine(g, near, 0, near, h - 1, c, width, left);
			drawLine(g, w - 1 - far, 0, w - 1 - far, h - 1, c, width, right);
		}
		if (shadowColor != null && shadowWidth > 0) {
			if (bottomShadow) {
				// A simple shadow starts one shadow width from the corner, leaving the corner
				// open.
				int gap = bottomSimple ? shadowWidth : 0;
				fill(g, new Rectangle(gap, h, d.width - gap, shadowWidth), shadowColor);
			}
			if (rightShadow) {
				int gap = rightSimple ? shadowWidth : 0;
				fill(g, new Rectangle(w, gap, shadowWidth, d.height - gap), shadowColor);
			}
		}
	}

	public static void drawText(Graphics g, String text, int x, int y) {
		if (text != null) {
			// Line ends and tabs are converted first, so a tab draws as four spaces.
			g.drawString(adjustString(text), x, y);
		}
	}

	/**
	 * Draws the text with fractional font metrics when highPrecision is set.
	 */
	public static void drawText(Graphics g, String text, int x, int y, boolean highPrecision) {
		Graphics2D g2 = (Graphics2D) g;
		Object old = g2.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
		g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,
				highPrecision ? RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		drawText(g, text, x, y);
		// When the hint had no earlier value, the new value stays set on the Graphics.
		if (old != null) {
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, old);
		}
	}

	/**
	 * Draws up to maxLines lines of the text in the rectangle, broken to its width.
	 * @param align the alignment, 1 (left top) to 12 (justify bottom).
	 */
	public static void drawText(Graphics g, Rectangle rect, int maxLines, String text, Font font, Color color,
			boolean shadow, boolean outline, boolean underline, int align) {
		// Codes outside 1 to 12 fall back to 1, left top.
		int a = align < 1 || align > 12 ? 1 : align;
		// Codes 1 to 9 run row by row: 6 gives column (6-1)%3 = 2, right, and row (6-1)/3 = 1,
		// centre. Codes 10, 11 and 12 justify at top, centre and bottom.
		int h = a > 9 ? 3 : (a - 1) % 3; // 0 left, 1 center, 2 right, 3 justify
		int v = a > 9 ? a - 10 : (a - 1) / 3; // 0 top, 1 center, 2 bottom
		paintText(g, rect, maxLines, text, font, color, shadow, outline, underline, h, v);
	}

	/**
	 * Draws the text on one line in the rectangle, vertically centred.
	 * @param align the horizontal alignment: 0 left, 1 right, 2 center, 3 justify.
	 */
	public static void drawText(Graphics g, Rectangle rect, String text, Font font, Color color, boolean shadow,
			boolean underline, boolean outline, int align, boolean clip) {
		// Maps this method's codes (1 right, 2 center) to paintText's (1 center, 2 right).
		int h = align == 1 ? 2 : align == 2 ? 1 : align == 3 ? 3 : 0;
		Shape old = g.getClip();
		if (clip) {
			g.clipRect(rect.x, rect.y, rect.width, rect.height);
		}
		paintText(g, rect, 1, text, font, color, shadow, outline, underline, h, 1);
		g.setClip(old);
	}

	/**
	 * Draws the text in the rectangle, broken to its width when wordWrap is set (else only at its
	 * own line ends), underlined or struck out as asked.
	 * @param align the alignment, 1 (left top) to 12 (justify bottom).
	 */
	public static void drawText(Graphics g, Rectangle rect, String text, Font font, Color color, boolean wordWrap,
			boolean underline, boolean strikeOut, int align) {
		drawText(g, rect, text, font, color, wordWrap, underline, strikeOut, align, ' ');
	}

	/**
	 * As above; a wrapped line may also break after breakChar.
	 */
	public static void drawText(Graphics g, Rectangle rect, String text, Font font, Color color, boolean wordWrap,
			boolean underline, boolean strikeOut, int align, char breakChar) {
		if (text == null || font == null) {
			return;
		}
		Vector lines = new Vector();
		// Without wordWrap the width is unlimited, so lines break only at the text's own line
		// ends.
		layoutText(lines, text, wordWrap ? rect.width : Integer.MAX_VALUE, font, breakChar);
		int a = align < 1 || align > 12 ? 1 : align;
		int h = a > 9 ? 3 : (a - 1) % 3;
		int v = a > 9 ? a - 10 : (a - 1) / 3;
		FontMetrics fm = getFontMetrics(font);
		int lineHeight = fm.getHeight();
		// y is a baseline, hence the ascent. When the lines are taller than the box, the centre
		// and bottom offsets go negative and the text starts above the box.
		int y = rect.y + (v == 0 ? 0 : v == 1 ? (rect.height - lines.size() * lineHeight) / 2 : rect.height - lines.size() * lineHeight)
				+ fm.getAscent();
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setFont(font);
		g.setColor(color == null ? Color.black : color);
		for (int i = 0; i < lines.size(); i++, y += lineHeight) {
			String line = (String) lines.elementAt(i);
			// The last line of a justified block is not stretched.
			if (h == 3 && i < lines.size() - 1) {
				int spaceWidth = Math.max(fm.charWidth(' '), 1);
				// Spaces are added until the line is within one space width of the box; a line
				// with no space is left as it is.
				while (line.indexOf(' ') >= 0 && fm.stringWidth(line) < rect.width - spaceWidth) {
					// The count may be 0, but adjustJustifyString still adds one space, so the
					// line widens and the loop ends.
					line = adjustJustifyString(line, (rect.width - fm.stringWidth(line)) / spaceWidth);
				}
			}
			int w = fm.stringWidth(line);
			int x = rect.x + (h == 1 ? (rect.width - w) / 2 : h == 2 ? rect.width - w : 0);
			g.drawString(line, x, y);
			if (underline) {
				// The underline lies one pixel below the baseline.
				g.drawLine(x, y + 1, x + w, y + 1);
			}
			if (strikeOut) {
				// The strike-out line sits a third of the ascent above the baseline.
				g.drawLine(x, y - fm.getAscent() / 3, x + w, y - fm.getAscent() / 3);
			}
		}
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	private static void paintText(Graphics g, Rectangle rect, int maxLines, String text, Font font, Color color,
			boolean shadow, boolean outline, boolean underline, int h, int v) {
		if (text == null || font == null) {
			return;
		}
		Vector lines = new Vector();
		layoutText(lines, text, rect.width, font);
		// A maxLines of 0 or less draws every line. Lines past maxLines are dropped, and vertical
		// placement counts only the lines drawn.
		int n = maxLines > 0 ? Math.min(maxLines, lines.size()) : lines.size();
		FontMetrics fm = getFontMetrics(font);
		int lineHeight = fm.getHeight();
		int y = rect.y + (v == 0 ? 0 : v == 1 ? (rect.height - n * lineHeight) / 2 : rect.height - n * lineHeight) + fm.getAscent();
		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setFont(font);
		for (int i = 0; i < n; i++, y += lineHeight) {
			String line = (String) lines.elementAt(i);
			if (h == 3 && i < n - 1) {
				int spaceWidth = Math.max(fm.charWidth(' '), 1);
				while (line.indexOf(' ') >= 0 && fm.stringWidth(line) < rect.width - spaceWidth) {
					line = adjustJustifyString(line, (rect.width - fm.stringWidth(line)) / spaceWidth);
				}
			}
			int w = fm.stringWidth(line);
			int x = rect.x + (h == 1 ? (rect.width - w) / 2 : h == 2 ? rect.width - w : 0);
			if (shadow) {
				// The shadow goes first, one pixel down and right, so the text covers it.
				g.setColor(Color.gray);
				g.drawString(line, x + 1, y + 1);
			}
			g.setColor(color == null ? Color.black : color);
			if (outline) {
				// The outline is four copies offset by one pixel in the text colour, with the text
				// drawn in white on top.
				g.drawString(line, x - 1, y);
				g.drawString(line, x + 1, y);
				g.drawString(line, x, y - 1);
				g.drawString(line, x, y + 1);
				g.setColor(Color.white);
			}
			g.drawString(line, x, y);
			if (underline) {
				// The underline uses the text colour even for outlined text.
				g.setColor(color == null ? Color.black : color);
				g.drawLine(x, y + 1, x + w, y + 1);
			}
		}
		g.setFont(oldFont);
		g.setColor(oldColor);
	}

	/**
	 * The text as it is laid out: line ends become "\n" and a tab becomes spaces.
	 */
	public static String adjustString(String text) {
		// null becomes an empty string, which layoutText lays out as one empty line.
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\r') {
				// "\r\n" and a lone '\r' both become one '\n'.
				if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
					i++;
				}
				sb.append('\n');
			} else if (c == '\t') {
				// A tab is always four spaces, not a move to the next tab stop.
				for (int k = 0; k < TAB_SIZE; k++) {
					sb.append(' ');
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Widens a line of justified text by the number of spaces, spread over the spaces between its
	 * words from the left; a line without spaces gets them at its end. At least one space is
	 * added.
	 */
	public static String adjustJustifyString(String line, int spaces) {
		// At least one space is always added, which is what lets the justify loops end.
		int n = Math.max(spaces, 1);
		String trimmed = line.trim();
		// Leading spaces are kept as they are and get no extra ones.
		int lead = line.indexOf(trimmed);
		int gaps = 0;
		for (int i = 0; i < trimmed.length(); i++) {
			// A run of spaces counts as one gap.
			if (trimmed.charAt(i) == ' ' && (i == 0 || trimmed.charAt(i - 1) != ' ')) {
				gaps++;
			}
		}
		if (gaps == 0) {
			StringBuffer sb = new StringBuffer(line);
			for (int i = 0; i < n; i++) {
				sb.append(' ');
			}
			return sb.toString();
		}
		StringBuffer sb = new StringBuffer(line.substring(0, lead));
		int gap = 0;
		for (int i = 0; i < trimmed.length(); i++) {
			char c = trimmed.charAt(i);
			sb.append(c);
			// trimmed never starts with a space, so i is at least 1 here.
			if (c == ' ' && trimmed.charAt(i - 1) != ' ') {
				// The remainder goes to the leftmost gaps: 7 spaces over 3 gaps gives 3, 2, 2.
				int add = n / gaps + (gap < n % gaps ? 1 : 0);
				for (int k = 0; k < add; k++) {
					sb.append(' ');
				}
				gap++;
			}
		}
		// The line's trailing spaces are put back after the words.
		sb.append(line.substring(lead + trimmed.length()));
		return sb.toString();
	}

	/**
	 * Breaks the text into the lines that fit the width, at the line ends, after spaces and, if
	 * a word is wider than the line, inside the word. The lines are added to the vector.
	 * @return the width of the widest line and the height of all lines.
	 */
	public static Dimension layoutText(Vector lines, String text, int width, Font font) {
		return layoutText(lines, text, width, font, ' ');
	}

	/**
	 * As above, with one more character after which a line may break.
	 */
	public static Dimension layoutText(Vector lines, String text, int width, Font font, char breakChar) {
		FontMetrics fm = getFontMetrics(font);
		// The -1 limit keeps trailing empty strings, so text ending in a line break gives a final
		// empty line, and "" gives one empty line.
		String[] paragraphs = adjustString(text).split("\n", -1);
		int maxWidth = 0;
		int count = 0;
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			// do-while turns an empty paragraph into one empty line rather than none.
			do {
				int end = fit(rest, width, fm, breakChar);
				String line = rest.substring(0, end);
				lines.addElement(line);
				count++;
				maxWidth = Math.max(maxWidth, fm.stringWidth(line));
				// The space a line breaks after stays at the end of that line.
				rest = rest.substring(end);
			} while (rest.length() > 0);
		}
		return new Dimension(maxWidth, count * fm.getHeight());
	}

	private static int fit(String s, int width, FontMetrics fm, char breakChar) {
		// A text that already fits is returned whole, without measuring each character.
		if (fm.stringWidth(s) <= width) {
			return s.length();
		}
		int lastBreak = -1;
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			w += fm.charWidth(c);
			// Overflowing on a space does not break there; the space may hang past the edge and
			// the break comes after it.
			if (w > width && c != ' ') {
				// Without an earlier break the word is cut at the overflowing character. At least
				// one character goes on each line, so the layout always advances, even when one
				// character is wider than the line.
				return lastBreak > 0 ? lastBreak : Math.max(i, 1);
			}
			if (c == ' ' || c == breakChar) {
				lastBreak = i + 1;
			}
		}
		// Reached when the summed character widths fit although the whole string's width did not.
		return s.length();
	}

	/**
	 * The lines of the text broken to the width; at least one line.
	 */
	public static Vector lineBreaker(String text, int width, Font font) {
		Vector lines = new Vector();
		// A null text is laid out as empty, so there is always at least one line.
		layoutText(lines, text == null ? "" : text, width, font);
		return lines;
	}
}
