/*
 * Collects legend settings and, in getLegend, emits the ordered record list for the legend: a
 * Legend, then a Begin, an optional Pos, a nested text block (Text, Begin, Pos, optional Fontx,
 * Ai, End), the inherited rectangle records, and a closing End. The legend is either placed at a
 * preset position or in an explicit rectangle. setPosition and setPresetPosition override each
 * other, so the last call wins.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.chart.LegendInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.Legend;
import jet.export.excel.imp.xls.chart.Text;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Pos;

class LegendInfoImp extends RectInfoImp implements LegendInfo {

	/**
	 * Rectangle coordinates, scaled by 4000 from the fractions given to setPosition.
	 */
	private int x, y, w, h;
	/**
	 * 7 means an explicit rectangle; any other value is written as a preset legend type.
	 */
	private byte position = 7;
	private boolean vertical = true;
	private ChartFont font;
	/**
	 * 4 when a shadow is requested, otherwise 0.
	 */
	private short borderOption = 0;

	LegendInfoImp(GlobalWorksheet ws) {
		super(ws);
	}

	protected short getBorderOption() {
		return borderOption;
	}

	/**
	 * Rotation is ignored for legends.
	 */
	public void setTextRotationDegree(short rotation) {

	}

	public void setIsShadow(boolean isDrawShadow) {
		if (isDrawShadow) {
			this.borderOption = 4;
		} else
			this.borderOption = 0;
	}

	public void setFont(ExcelFont font) {
		this.font = (ChartFont) font;
	}

	public void setIsMultiColumn(boolean isMultiColumn) {
		this.vertical = !isMultiColumn;
	}

	/**
	 * The fractions are scaled by 4000: 0.25 becomes 1000. Position is forced to 7 so the
	 * rectangle is used.
	 */
	public void setPosition(double left, double top, double width, double height) {
		x = (int) (left * 4000);
		y = (int) (top * 4000);
		w = (int) (width * 4000);
		h = (int) (height * 4000);
		position = 7;
	}

	/**
	 * Zeroes the rectangle so a later getLegend does not use stale coordinates.
	 */
	public void setPresetPosition(byte position) {
		this.position = position;
		x = 0;
		y = 0;
		w = 0;
		h = 0;
	}

	public List getLegend() {
		List result = new ArrayList();
		Pos pos = null;
		Legend legend;
		// position 7 means an explicit rectangle; without a size fall back to preset 3
		if (position == 7 && (w == 0 || h == 0))
			position = 3;
		// The fallback to 3 is written into the field, so it persists for later calls.
		if (position != 7) {
			legend = new Legend();
			legend.setAutoPosX(true);
			legend.setAutoPosY(true);
			legend.setType(position);
			// Only preset legends get this fixed Pos record; an explicit rectangle is carried by
			// the Legend record itself.
			pos = new Pos((short) 5, (short) 2, 3618, 300, 0, 0);
		} else
			legend = new Legend(x, y, w, h);
		legend.setVert(vertical);
		result.add(legend);
		result.add(new Begin());
		if (pos != null)
			result.add(pos);
		// With a font, the text uses the font's colour, its palette index and a Fontx record that
		// points at the worksheet font index. Without one, it uses colour 0, index 0x4D and no
		// Fontx.
		if (font != null) {
			int color = font.getColor();
			short idx = (short) gws.getColorIndex(color);
			short fIdx = (short) gws.getFontIndex(font);
			result.add(new Text((byte) 1, (byte) 2, (short) 1, color, -54, -97,
					0, 0, (short) 0xB0, idx, (short) 0, (short) 0));
			result.add(new Begin());
			result.add(new Pos((short) 2, (short) 2, 0, 0, 0, 0));
			result.add(new Fontx((short) (fIdx)));
		} else {
			result.add(new Text((byte) 2, (byte) 2, (short) 1, 0, -54, -97, 0,
					0, (short) 0xB1, (short) 0x4D, (short) 0, (short) 0));
			result.add(new Begin());
			result.add(new Pos((short) 2, (short) 2, 0, 0, 0, 0));
		}
		// If the Ai constructor throws IOException, the record is left out and the list is still
		// closed normally.
		try {
			result.add(new Ai((byte) 0, (byte) 1, (short) 0, (short) 0,
					null));
		} catch (IOException e) {
			;
		}
		// Closes the Begin opened inside the text block. The End at the bottom closes the legend's
		// own Begin, and the rectangle records must sit between the two.
		result.add(new End());
		List rects = getRectInfo();
		for (int i = 0; i < rects.size(); i++) {
			result.add(rects.get(i));
		}
		result.add(new End());
		return result;
	}

}
