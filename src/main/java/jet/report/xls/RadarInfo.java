/*
 * Radar chart settings whose shadow flag is stored in one of two places: the 0x2 bit of style
 * while the chart is unfilled, and a separate boolean once it is filled. hasShadow and
 * setHasShadow choose the store by filled, so changing filled later changes which value is read.
 */
package jet.report.xls;

public class RadarInfo extends ChartTypeInfo {
	public static final short NORMAL = 0;
	public static final short HASLABEL = 1;
	short style;
	boolean shadow;
	boolean filled;

	public RadarInfo(short paramShort1, short paramShort2, boolean paramBoolean) {
		super(paramShort1, false, null);
		this.style = paramShort2;
		this.filled = paramBoolean;
	}

	@Override
	public int getChartType() {
		return 6;
	}

	@Override
	public short getStyle() {
		return this.style;
	}

	public void setStyle(short paramShort) {
		this.style = paramShort;
	}

	public boolean isFilled() {
		return this.filled;
	}

	public void setFilled(boolean paramBoolean) {
		this.filled = paramBoolean;
	}

	@Override
	public boolean hasShadow() {
		if (!this.filled)
			return (this.style & 0x2) == 2;
		return this.shadow;
	}


	public void setHasShadow(boolean paramBoolean) {
		if (!this.filled) {
			// Unfilled example: style 3 with false gives 3 & 65533 = 1, which clears only the
			// shadow bit.
			this.style = (short) (paramBoolean ? this.style | 2
					: this.style & 65533);
		} else {
			this.shadow = paramBoolean;
		}
	}


	@Override
	int getFirstAxisSeriesNumber() {
		return getSeriesSize();
	}
}
