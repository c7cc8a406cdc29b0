package jet.export.excel.imp.xls.chartInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.ObjectLink;
import jet.export.excel.imp.xls.chart.Text;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.SeriesText;

/**
 * The title of a chart or of one of its axes. Its position is kept in 1/4000 of the chart, like
 * the legend's; a title without a position is placed by Excel.
 */
class TitleInfoImp extends RectInfoImp implements TitleInfo {
	private String value;
	private byte horAlignment = 2;
	private byte verAlignment = 2;
	private short textRotation;
	private int x, y, w, h;
	private ChartFont font;

	TitleInfoImp(GlobalWorksheet ws) {
		super(ws);
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setFont(ExcelFont font) {
		this.font = (ChartFont) font;
	}

	public void setHorAlignment(byte align) {
		this.horAlignment = align;
	}

	public void setVerAlignment(byte align) {
		this.verAlignment = align;
	}

	/**
	 * Fractions of the chart are scaled to 4000 units, e.g. 0.25 becomes 1000.
	 */
	public void setPosition(double left, double top, double width, double height) {
		// The values are neither clamped nor rounded; the cast truncates, e.g. 0.33333 gives 1333.
		x = (int) (left * 4000);
		y = (int) (top * 4000);
		w = (int) (width * 4000);
		h = (int) (height * 4000);
	}

	/**
	 * A negative angle maps to 90 plus its magnitude, as for data labels.
	 */
	public void setTextRotationDegree(short rotation) {
		if (rotation < 0) {
			// e.g. -45 becomes 135.
			textRotation = (short) (90 - rotation);
		} else
			textRotation = rotation;
	}

	/**
	 * The title's records: Text, Begin, Pos, Fontx when a font is set, Ai, the SeriesText with the
	 * value, the frame, the ObjectLink that ties the text to what it names (1 the chart, 2 the
	 * value axis, 3 the category axis, 7 the series axis) and End.
	 */
	List getTitle(short linkTarget) throws IOException {
		List result = new ArrayList();
		int color = 0;
		short idx = 0x4D;
		if (font != null) {
			font.readyWrite();
			color = font.getColor();
			// Color 0 counts as automatic: the index stays 0x4D and the Text is marked as auto
			// color.
			if (color != 0)
				idx = (short) gws.getColorIndex(color);
		}
		Text text = new Text(horAlignment, verAlignment, (short) 1, color, x, y, w, h,
				(short) 0, idx, (short) 0, textRotation);
		text.setAutoColor(color == 0);
		text.setAutoMode(true);
		result.add(text);
		result.add(new Begin());
		// Both width and height must be set; with either zero the Pos is all zeros, so the title
		// is placed by Excel.
		if (w != 0 && h != 0)
			result.add(new Pos((short) 2, (short) 2, x, y, w, h));
		else
			result.add(new Pos((short) 2, (short) 2, 0, 0, 0, 0));
		if (font != null)
			result.add(new Fontx((short) gws.getFontIndex(font)));
		result.add(new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
		// A null value writes an empty text.
		result.add(new SeriesText((short) 0, value == null ? "" : value));
		result.addAll(getRectInfo());
		// The link follows the frame records, just before End.
		result.add(new ObjectLink(linkTarget, (short) 0, (short) 0));
		result.add(new End());
		return result;
	}
}
