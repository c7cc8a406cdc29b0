package chart.chart3d;

import chart.ChartShowValueCondition;
import chart.ChartShowValueSubCondition;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGraphicsUtil;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.util.List;

/**
 * A bar of a 3D bar chart: a box standing on the paper's floor. Its corners are given with
 * addVertex: the four bottom corners, four more at each threshold line the bar crosses (cut
 * count given by setNumber), the four top corners, then four a threshold for the threshold
 * planes across the box. The bar is painted band by band, each band between two cuts in the
 * fill of its threshold range, with the faces the compass shows.
 */
public class ChartCube extends ChartBlock
{
	/** The number of threshold lines of the chart. */
	public int thresholdCount;
	/**
	 * By default no threshold is crossed, so the top corners are rows 4 to 7.
	 */
	private int thresholdInfo[] = {0, 0, 0};
	private ChartFillPattern pattern = new ChartColorPattern(Color.gray);
	private Color thresholdColors[];
	private float thresholdTransparency;
	private boolean selected;
	private boolean nullValue;
	private ChartShowValueCondition conditionalFill;
	private float value;
	private Shape outline = new GeneralPath();

	public void setPattern(ChartFillPattern pattern)
	{
		if (pattern != null)
			this.pattern = pattern;
	}

	/**
	 * @param info the threshold count, the number of threshold lines the bar crosses, and the
	 * number below its base
	 */
	public void setNumber(int info[])
	{
		this.thresholdInfo = info;
	}

	public void setThresholdColor(Color colors[], float transparency)
	{
		this.thresholdColors = colors;
		this.thresholdTransparency = transparency;
	}

	/**
	 * Marks a bar without value: it is not painted.
	 */
	public void isNullValueBar(boolean nullValue)
	{
		this.nullValue = nullValue;
	}

	public void setSelectedStatus(boolean selected)
	{
		this.selected = selected;
	}

	/**
	 * Takes the range the bar covers on the value axis, its value and the threshold values; the
	 * value picks the fill of a range condition.
	 */
	public void setValueScope(float minValue, float maxValue, float value, float thresholds[])
	{
		// Only the value is kept; the range and the thresholds are not used here.
		this.value = value;
	}

	public void setConditionalFill(ChartShowValueCondition conditionalFill)
	{
		this.conditionalFill = conditionalFill;
	}

	private int getTopRow()
	{
		// Four bottom rows, then four a crossed threshold. With 2 crossed, the cuts are rows 4 to
		// 11, the top is 12 to 15 and the threshold planes start at 16.
		return 4 + 4 * thresholdInfo[1];
	}

	/**
	 * Rebuilds the outline of the turned bar: the union of its faces.
	 */
	public void updateXUnit()
	{
		// Reads tVertex, so it has to follow transform. Until it runs, outline is an empty path
		// and inBar is always false.
		Area area = new Area();
		int top = getTopRow();
		for (int f = 0; f < 6; f++)
			area.add(new Area(face(0, top, f)));
		outline = area;
	}

	/**
	 * The face (compass numbering) of the band between the rows of corners at lower and upper.
	 */
	private Shape face(int lower, int upper, int f)
	{
		int corners[] = ChartCompass.getFace(f);
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < corners.length; i++) {
			// Face corners 0 to 3 come from the lower row and 4 to 7 from the upper row.
			int row = corners[i] < 4 ? lower + corners[i] : upper + corners[i] - 4;
			if (i == 0)
				path.moveTo(tVertex[row][0], tVertex[row][1]);
			else
				path.lineTo(tVertex[row][0], tVertex[row][1]);
		}
		path.closePath();
		return path;
	}

	/**
	 * The fill of the band above the given number of threshold lines: the bar's fill, or the
	 * threshold's color over it.
	 */
	private ChartFillPattern bandFill(int band)
	{
		// With 1 threshold below the base, band 2 takes threshold 2. Band 0 with none below gives
		// -1 and the bar's own fill.
		int threshold = thresholdInfo[2] + band - 1;
		if (thresholdColors == null || threshold < 0 || threshold >= thresholdColors.length)
			return getFill();
		ChartColorPattern fill = new ChartColorPattern(thresholdColors[threshold]);
		fill.setAlpha(thresholdTransparency);
		return fill;
	}

	/**
	 * The fill of the bar: that of the range of a range condition (type 0) its value falls in,
	 * else the bar's own.
	 */
	private ChartFillPattern getFill()
	{
		// Only type 0 uses ranges. The first range the value meets wins, and a bound whose type is
		// not 0 leaves that side open.
		if (conditionalFill == null || conditionalFill.getConditionType() != 0)
			return pattern;
		List ranges = conditionalFill.getSubConditons();
		for (int i = 0; i < ranges.size(); i++) {
			ChartShowValueSubCondition range = (ChartShowValueSubCondition) ranges.get(i);
			if ((range.getStartValueType() != 0 || value >= range.getStartValue())
				&& (range.getEndValueType() != 0 || value <= range.getEndValue()))
				return range.getFillColor() == null ? pattern : range.getFillColor();
		}
		// No range met: the other color, or the bar's fill where there is none.
		return conditionalFill.getOtherColor() == null ? pattern : conditionalFill.getOtherColor();
	}

	/**
	 * Paints the bar from its bottom up, the top face last.
	 */
	public void draw1(Graphics2D g, int faceMask, boolean contour, boolean upward, ChartPenStyle pen)
	{
		draw(g, faceMask, contour, pen, true);
	}

	/**
	 * Paints the bar from its top down, the bottom face last.
	 */
	public void draw2(Graphics2D g, int faceMask, boolean contour, boolean upward, ChartPenStyle pen)
	{
		draw(g, faceMask, contour, pen, false);
	}

	private void draw(Graphics2D g, int faceMask, boolean contour, ChartPenStyle pen, boolean bottomUp)
	{
		// A null bar, or one not yet turned, paints nothing.
		if (nullValue || tVertex == null)
			return;
		int bands = thresholdInfo[1] + 1;
		for (int k = 0; k < bands; k++) {
			// draw1 and draw2 differ only in band order; upward is not used.
			int b = bottomUp ? k : bands - 1 - k;
			int lower = 4 * b;
			ChartFillPattern fill = bandFill(b);
			// Side faces are painted band by band with a 3D effect. The bottom and top faces span
			// the whole bar and take plain fills, the top that of the highest band.
			for (int f = 2; f < 6; f++)
				if ((faceMask >> f & 1) == 1)
					paintFace(g, face(lower, lower + 4, f), ChartGraphicsUtil.get3DEffectFill(fill), contour, pen);
		}
		int top = getTopRow();
		if ((faceMask & 1) == 1)
			paintFace(g, face(0, top, 0), getFill(), contour, pen);
		if ((faceMask >> 1 & 1) == 1)
			paintFace(g, face(0, top, 1), bandFill(bands - 1), contour, pen);
		// The selection outline is drawn last, over the faces.
		if (selected)
			ChartGraphicsUtil.drawSelectedShape(g, outline);
	}

	private static void paintFace(Graphics2D g, Shape face, ChartFillPattern fill, boolean contour, ChartPenStyle pen)
	{
		fill.fill(g, face);
		if (contour && pen != null)
			pen.draw(g, face);
	}

	/**
	 * @return whether the point (in turned coordinates) lies on the bar of the series at the
	 * item
	 */
	public boolean inBar(int series, int item, int x, int y)
	{
		// series and item are not used; only the outline is tested.
		return !nullValue && outline.contains(x, y);
	}

	/**
	 * @return the outline of the turned bar, for an image map
	 */
	public Shape toHtml()
	{
		return outline;
	}
}
