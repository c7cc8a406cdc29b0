/*
 * Formatting for one series: border line, fill area, marker, a label type, a serFormat word and a
 * type. Both constructors set the same five parts, but only the first also sets type, which
 * otherwise stays -1.
 */
package jet.report.xls;

public class SeriesPattern {
	public static final short SHOWNONE = 0;
	public static final short SHOWVALUE = 1;
	public static final short SHOWPERCENT = 2;
	public static final short SHOWLABPER = 22;
	public static final short SHOWLABEL = 16;
	public static final short SHOWBUBBLESIZE = 32;
	/**
	 * SMOOTHEDLINE, BUBBLES3D and SHADOW are the single bits 1, 2 and 4. They reuse the numbers of
	 * SHOWVALUE and SHOWPERCENT, so a value from one group can't be told from the other by number
	 * alone.
	 */
	public static final short SMOOTHEDLINE = 1;
	public static final short BUBBLES3D = 2;
	public static final short SHADOW = 4;
	LineFormatInfo border;
	AreaFormatInfo area;
	short labelType;
	short serFormat;
	MarkerFormatInfo marker;
	short type = -1;

	public SeriesPattern() {
	}

	/**
	 * Argument order: type, border, area, marker, labelType, serFormat.
	 */
	public SeriesPattern(short paramShort1, LineFormatInfo paramLineFormatInfo,
			AreaFormatInfo paramAreaFormatInfo,
			MarkerFormatInfo paramMarkerFormatInfo, short paramShort2,
			short paramShort3) {
		this.type = paramShort1;
		this.border = paramLineFormatInfo;
		this.area = paramAreaFormatInfo;
		this.marker = paramMarkerFormatInfo;
		this.labelType = paramShort2;
		this.serFormat = paramShort3;
	}

	/**
	 * Same order without type, which stays -1.
	 */
	public SeriesPattern(LineFormatInfo paramLineFormatInfo,
			AreaFormatInfo paramAreaFormatInfo,
			MarkerFormatInfo paramMarkerFormatInfo, short paramShort1,
			short paramShort2) {
		this.border = paramLineFormatInfo;
		this.area = paramAreaFormatInfo;
		this.marker = paramMarkerFormatInfo;
		this.labelType = paramShort1;
		this.serFormat = paramShort2;
	}

	public void setSeriesBorder(LineFormatInfo paramLineFormatInfo) {
		this.border = paramLineFormatInfo;
	}

	public LineFormatInfo getSeriesBorder() {
		return this.border;
	}

	public void setSeriesArea(AreaFormatInfo paramAreaFormatInfo) {
		this.area = paramAreaFormatInfo;
	}

	public AreaFormatInfo getSeriesArea() {
		return this.area;
	}

	public void setMarkerInfo(MarkerFormatInfo paramMarkerFormatInfo) {
		this.marker = paramMarkerFormatInfo;
	}

	public MarkerFormatInfo getMarkerInfo() {
		return this.marker;
	}

	public void setLabelType(short paramShort) {
		this.labelType = paramShort;
	}

	public short getLabelType() {
		return this.labelType;
	}

	public void setSerFormat(short paramShort) {
		this.serFormat = paramShort;
	}

	public short getSerFormat() {
		return this.serFormat;
	}
}
