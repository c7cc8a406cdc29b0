/*
 * Scatter or bubble chart settings that accept only two- or three-value series. The Series2VInfo
 * and Series3VInfo overloads forward to the parent, and the plain SeriesInfo variants throw.
 * Shadow is the 0x4 bit of style, and bubble ratio and size start at 100 and 1.
 */
package jet.report.xls;

import com.mirevo.util.JRLog;

public class ScatterInfo extends ChartTypeInfo {
	public static final short NORMAL = 0;
	public static final short BUBBLES = 1;
	/**
	 * SHOWNEGBUBBLES includes the BUBBLES bit, since 3 = 1 | 2.
	 */
	public static final short SHOWNEGBUBBLES = 3;
	private short style;
	private short bubbleRatio = 100;
	private short bubbleSize = 1;
	boolean smoothLine;
	boolean line;

	public ScatterInfo(short paramShort, boolean paramBoolean,
			Info3D paramInfo3D, short paramShort2) {
		super(paramShort, paramBoolean, paramInfo3D);
		this.style = paramShort2;
	}

	@Override
	public int getChartType() {
		return 7;
	}

	public short getBubbleRatio() {
		return this.bubbleRatio;
	}

	public void setBubbleRatio(short paramShort) {
		this.bubbleRatio = paramShort;
	}

	public short getBubbleSize() {
		return this.bubbleSize;
	}

	public void setBubbleSize(short paramShort) {
		this.bubbleSize = paramShort;
	}

	@Override
	public short getStyle() {
		return this.style;
	}

	public void setStyle(short paramShort) {
		this.style = paramShort;
	}

	public boolean isSmoothLine() {
		return this.smoothLine;
	}

	public void setSmoothLine(boolean paramBoolean) {
		this.smoothLine = paramBoolean;
	}

	public boolean hasLine() {
		return this.line;
	}

	public void setHasLine(boolean paramBoolean) {
		this.line = paramBoolean;
	}

	public void addSeries(Series2VInfo paramSeries2VInfo) {
		super.addSeries(paramSeries2VInfo);
	}

	public void addSeries(Series3VInfo paramSeries3VInfo) {
		super.addSeries(paramSeries3VInfo);
	}

	/**
	 * Rejects a plain SeriesInfo, so series can only be added through the typed overloads above.
	 */
	@Override
	public void addSeries(SeriesInfo paramSeriesInfo) {
		throw new RuntimeException(
				"you should use addSeries(Series2VInfo seriesInfo)");
	}

	public void insertSeries(int paramInt, Series2VInfo paramSeries2VInfo) {
		super.insertSeries(paramInt, paramSeries2VInfo);
	}

	public void insertSeries(int paramInt, Series3VInfo paramSeries3VInfo) {
		super.insertSeries(paramInt, paramSeries3VInfo);
	}

	/**
	 * Overrides no shown method. It always throws and sends callers to the typed insertSeries
	 * overloads.
	 */
	public void insertSerires(int paramInt, SeriesInfo paramSeriesInfo) {
		throw new RuntimeException(
				"you should use addSeries(int index, Series2VInfo seriesInfo)");
	}

	@Override
	public boolean hasShadow() {
		// A style of 0 reads as no shadow; the mask test below would also give false for 0.
		if (this.style == 0) {
			return false;
		}

		return (this.style & 0x4) == 4;
	}


	public void setHasShadow(boolean paramBoolean) {
		this.style = (short) (paramBoolean ? this.style | 0x4
				: this.style & 0xFFFB);
		// When the style ends up 0, the change still stands. An error is only logged through
		// JRLog, and only when its error check for level 2 passes.
		if (this.style == 0)
			if (JRLog.isError(2))
				JRLog.error(2,
						new RuntimeException(
								"the chart is 3D_Chart, and it can't be set shadow"));
	}


	@Override
	int getFirstAxisSeriesNumber() {
		return getSeriesSize();
	}
}
