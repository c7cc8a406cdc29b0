/*
 * Holds data-label formatting (position, alignment, rotation and font) and turns it into a Text
 * record through buildText. The position is truncated to integers without scaling. Colour and
 * palette index come from the font, and colour 0 means automatic.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.chart.LabelInfo;
import jet.export.excel.imp.xls.ChartFont;
import jet.export.excel.imp.xls.GlobalWorksheet;
import jet.export.excel.imp.xls.chart.Text;

class LabelInfoImp extends RectInfoImp implements LabelInfo {
	/**
	 * Horizontal and vertical alignment both start at 2 and are written into the Text record
	 * unchanged.
	 */
	private byte horAlignment = 2;
	private byte verAlignment = 2;
	private short textRotation;
	private int x, y, w, h;
	private ChartFont font;

	LabelInfoImp(GlobalWorksheet ws) {
		super(ws);
	}

	/**
	 * The values are truncated, not rounded or scaled: 12.7 becomes 12.
	 */
	public void setPosition(double x, double y, double width, double height) {
		this.x = (int) x;
		this.y = (int) y;
		this.w = (int) width;
		this.h = (int) height;
	}

	public void setFont(ExcelFont font) {
		this.font = (ChartFont) font;
	}

	public void setHorAlignment(byte align) {
		this.horAlignment = align;
	}

	/**
	 * A negative rotation is stored as 90 minus the value, so -30 becomes 120. Zero and positive
	 * values are kept as given.
	 */
	public void setTextRotationDegree(short rotation) {
		if (rotation < 0) {
			textRotation = (short) (90 - rotation);
		} else
			textRotation = rotation;
	}

	public void setVerAlignment(byte align) {
		this.verAlignment = align;
	}

	/**
	 * Lazily creates a default font, so this never returns null. After this call buildText also
	 * sees a non-null font and looks up its colour.
	 */
	public ChartFont getFont() {
		if (font == null)
			font = new ChartFont(gws);
		return font;
	}

	public byte getHorAlignment() {
		return horAlignment;
	}

	/**
	 * A missing font or a font colour of 0 keeps palette index 0x4D and marks the text
	 * auto-coloured. Any other colour is resolved to its worksheet palette index and turns auto
	 * colour off.
	 */
	Text buildText() {
		int color = 0;
		short idx = 0x4D;
		if (font != null) {
			color = font.getColor();
			if (color != 0)
				idx = (short) gws.getColorIndex(color);
		}
		Text text = new Text(horAlignment, verAlignment, (short) 1, color, x,
				y, w, h, (short) 0, idx, (short) 0, textRotation);
		if (color != 0)
			text.setAutoColor(false);
		else
			text.setAutoColor(true);
		text.setAutoMode(true);
		return text;
	}
}
