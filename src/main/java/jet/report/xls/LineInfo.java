/*
 * Chart-type info for a line chart, reporting type code 4; beyond what ChartTypeInfo keeps, it
 * stores a stacking style (NORMAL, STACKED, F100STACKED) and a marker style.
 */
package jet.report.xls;

/**
* used by XLS Biff format LINEFORMAT, represents line formats such as line and area.
*/
public class LineInfo extends ChartTypeInfo
{
	public static final short	NORMAL=0;
	public static final short	STACKED=	1;
	public static final short	F100STACKED=	3;

	public static final short	NONE =	0;
	public static final short	SQUARE = 1;
	public static final short	DIAMOND =	2;
	public static final short	TRIANGLE =	3;
	public static final short	X=	4;
	public static final short	STAR =	5;
	public static final short	DOWJONES =	6;
	public static final short	DEVIATION =	7;
	public static final short	CIRCLE = 8;
	public static final short	PLUSSIGN =	9;

	short markStyle;
	short style;

	public LineInfo(short chartType, boolean flat, Info3D info, short aStyle){
		super(chartType, flat, info);
		// A flat chart always gets NORMAL, so aStyle only takes effect when flat is false.
		if(flat)
			style = NORMAL;	//0 for flat
		else
			style = aStyle;
		// Each new line chart starts with DIAMOND markers until setMarkStyle changes it.
		markStyle = LineInfo.DIAMOND;
	}

	public int getChartType()
	{
		return 4;
	}

	public short getMarkStyle()
	{
		return markStyle;
	}

	public void setMarkStyle(short aMarkStyle)
	{
		markStyle = aMarkStyle;
	}

	public short getStyle()
	{
		return style;
	}

	public void setStyle(short aStyle)
	{
		style = aStyle;
	}

	public boolean hasShadow()
	{
		return false;
	}

	/**
	 * Puts every series on the first axis; Line_LineInfo overrides this to split them.
	 */
	int getFirstAxisSeriesNumber()
	{
		return getSeriesSize();
	}
}
