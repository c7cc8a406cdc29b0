/*
 * Bar-chart settings with a style in which bit 0x08 marks a shadow, and with the same negated
 * cluster and plain perspective accessors as the extended bar settings. cluster starts at 0 only
 * for NORMAL and at 100 otherwise, and perspective starts at 150. Every series is counted as
 * belonging to the first axis.
 */
package jet.report.xls;

import jet.log.JRLogger;

public class BarInfo extends ChartTypeInfo {

	public static final short NORMAL = 1;

	public static final short STACKED = 3;

	public static final short F100STACKED = 7;

	short style;

	short cluster;

	short perspective;

	private static JRLogger logger = JRLogger.getLogger(BarInfo.class.getName());
	
	public BarInfo(short type, boolean is3D, Info3D info3D, short style) {
		super(type, is3D, info3D);		
		if (style == NORMAL)
			cluster = 0;
		else
			cluster = 100;
		perspective = 150;
		this.style = style;
	}

	public int getChartType() {
		return 2;
	}

	
	public short getSpbBars() {
		return (short) -cluster;
	}

	
	public void setSpbBars(short spBars) {
		this.cluster = (short) -spBars;
	}

	
	public short getSpbCats() {
		return perspective;
	}

	
	public void setSpbCats(short spbCats) {
		this.perspective = spbCats;
	}

	public short getStyle() {
		return style;
	}

	public void setStyle(short style) {
		this.style = style;
	}

	public boolean hasShadow() {
		// Only a 2D chart reports a shadow, and only from bit 0x08 of style.
		return is3D ? false : (style & 0x08) == 0x08;
	}

	public void setHasShadow(boolean hasShadow) {
		// The bit is still changed on a 3D chart; the error is only logged, not thrown.
		style = (short)(hasShadow ? style | 0x08 : style & ~0x08);
		if (is3D)
			if (logger.isErrorEnabled())
				logger.error("",new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
	}

	int getFirstAxisSeriesNumber() {
		return getSeriesSize();
	}
}
