package jet.export.rtf.api;

import java.awt.Color;

/**
 * The line of a shape or a border: its width (set in twips), color, style (0 no line, 1 single,
 * 2 double, ...), dash (6 solid, 8 to 13 dashed and dotted) and arrow heads (14 none). A line is
 * written once: the writer resets it after writing it, and a reset line can be reused
 * (canBeReuse), which starts it afresh.
 */
public class LineInfo {

	/** EMUs of a twip, the unit of the width of a shape line */
	private static final int EMU_PER_TWIP = 635;

	private int lineWidth;
	private Color lineColor;
	private byte lineStyle;
	private byte lineDash;
	private byte beginArrowStyle;
	private byte endArrowStyle;
	private PatternInfo pattern;
	private boolean written;

	public LineInfo() {
		init();
	}

	private void init() {
		lineWidth = 0;
		lineColor = null;
		// Defaults: single, solid, no arrows and no width, so a fresh line counts as no line until
		// a width is set.
		lineStyle = 1;
		lineDash = 6;
		beginArrowStyle = 14;
		endArrowStyle = 14;
		pattern = null;
		written = false;
	}

	/** the width in twips */
	public void setLineWidth(int twips) {
		this.lineWidth = twips;
	}

	/** the width in EMUs, as a shape line writes it */
	public int getLineWidth() {
		// Example: 20 twips gives 12700 EMUs; widths above about 3.38 million twips overflow the
		// int.
		return lineWidth * EMU_PER_TWIP;
	}

	/** the width in twips */
	public int getTwipLineWidth() {
		return lineWidth;
	}

	public void setColor(Color color) {
		this.lineColor = color;
	}

	public Color getLineColor() {
		return lineColor;
	}

	public void setLineStyle(byte style) {
		this.lineStyle = style;
	}

	public byte getLineStyle() {
		return lineStyle;
	}

	public void setDashed(byte dash) {
		this.lineDash = dash;
	}

	public byte getLineDash() {
		return lineDash;
	}

	public byte getBeginArrowStyle() {
		return beginArrowStyle;
	}

	public byte getEndArrowStyle() {
		return endArrowStyle;
	}

	/** a pattern line takes its colors from the pattern */
	public void setPattern(PatternInfo pattern) {
		this.pattern = pattern;
	}

	public PatternInfo getPattern() {
		return pattern;
	}

	/** whether no line is drawn: style 0 or no width */
	public boolean isNoLine() {
		// Either test alone hides the line; a negative width also counts as none.
		return lineStyle == 0 || lineWidth <= 0;
	}

	/** marks the line as written */
	public void reset() {
		written = true;
	}

	/**
	 * Whether the line has been written and may be filled again; when it may, it starts afresh.
	 */
	public synchronized boolean canBeReuse() {
		// Read and re-init under one lock, so of two callers only one sees true for a written
		// line.
		boolean reuse = written;
		if (written)
			init();
		return reuse;
	}

	/** whether the two lines are drawn the same */
	public boolean equal(LineInfo line) {
		if (line == null)
			return false;
		// The pattern is compared by identity, so equal colors in two PatternInfo objects make the
		// lines unequal.
		return lineWidth == line.lineWidth && lineStyle == line.lineStyle && lineDash == line.lineDash
				&& beginArrowStyle == line.beginArrowStyle && endArrowStyle == line.endArrowStyle
				&& (lineColor == null ? line.lineColor == null : lineColor.equals(line.lineColor))
				&& pattern == line.pattern;
	}
}
