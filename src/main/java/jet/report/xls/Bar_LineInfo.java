/*
 * Combined bar and line chart settings based on the column settings, with its own mark and line
 * styles and names for a second pair of axes. How many series fall on the first axis is either
 * computed lazily as the larger half or set through setBarSeriesSize. When the convert flag is
 * set, convert() reorders the series once so that the trailing first-axis group comes before the
 * others.
 */
package jet.report.xls;

import java.util.ArrayList;
import java.util.List;

public class Bar_LineInfo extends ColumnInfo {
    
	/**
	 * -1 means not yet known; the first read fills it in as the ceiling of half the series count
	 * and then keeps it.
	 */
	private int firstAxisSeries = -1;

	short markStyle;
	short lineStyle;

	ChartLabelInfo x1AxisName;

	ChartLabelInfo y1AxisName;

	public Bar_LineInfo(short type, short style) {
		super(type, false, null, style);
		this.markStyle = 2;
		this.lineStyle = 0;
	}
	private boolean needsConvertPass = true;
	public Bar_LineInfo(short type,short style,boolean convert) {
		this(type,style);
		this.convert = convert;
	}
	public boolean needConvert(){
		return convert;
	}
	public int getFirstAxisSeriesNumber() {
		return getFirstAxisSeries();
	}

	private int getFirstAxisSeries()
	{
		if (firstAxisSeries == -1) {
			int series = getSeriesSize();
			if (series % 2 == 0) {
				firstAxisSeries = series / 2;
			} else {
				firstAxisSeries = series / 2 + 1;
			}
		}
		return firstAxisSeries;
	}
	
	/**
	 * With convert set, size counts bar series and the first axis receives the rest; e.g. 5 series
	 * and size 2 give 3.
	 */
	public void setBarSeriesSize(int size) {
		if(needConvert()){
			firstAxisSeries = getSeriesSize() - size ;
		}else{
			firstAxisSeries = size;
		}
	}

	/**
	 * The last getFirstAxisSeries() series move in front of the others while keeping their own
	 * order; e.g. 5 series with 3 on the first axis become 2, 3, 4, 0, 1. All slots are cleared
	 * before refilling, and needsConvertPass is cleared even when nothing was moved, so later
	 * calls do nothing.
	 */
	public void convert(){
		if(needsConvertPass&&needConvert()){
			int size = getSeriesSize();
			List former = new ArrayList();
			int former_len = size - getFirstAxisSeries(); 
			for(int i=0;i<former_len;i++){
				former.add(getSeries(i));
			}
			List later = new ArrayList();
			for(int i=former_len;i<size;i++){
				later.add(getSeries(i));
			}
			int s =0;
			for (int i = 0; i < size; i++) {
				replace(i,null);
			}
			for(int i=0;i<later.size();i++){
				replace(s,(SeriesInfo)later.get(i));
				s++;
			}
			for(int i=0;i<former.size();i++){
				replace(s,(SeriesInfo)former.get(i));
				s++;
			}
		}
		needsConvertPass = false;
	}

	public int getChartType() {
		return 15;
	}

	
	public short getMarkStyle() {
		return markStyle;
	}

	
	public void setMarkStyle(short markStyle) {
		this.markStyle = markStyle;
	}

	
	public ChartLabelInfo getX1AxisName() {
		return x1AxisName;
	}

	public void setX1AxisName(ChartLabelInfo x1AxisName) {
		this.x1AxisName = x1AxisName;
	}

	public ChartLabelInfo getY1AxisName() {
		return y1AxisName;
	}

	public void setY1AxisName(ChartLabelInfo y1AxisName) {
		this.y1AxisName = y1AxisName;
	}
	
	public short getLineStyle()
	{
		return lineStyle;
	}
	public void setLineStyle(short lineStyle)
	{
		this.lineStyle=lineStyle;
	}
}
