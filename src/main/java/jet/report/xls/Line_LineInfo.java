/*
 * A line chart variant with type code 16 that keeps a second marker and line style, plus two axis
 * names, and places half the series, rounded up, on the first axis.
 */
package jet.report.xls;

public class Line_LineInfo extends LineInfo
	{
		/**
		 * Second marker and line style, defaulting to DIAMOND and NORMAL like the base class.
		 */
		short markStyle2 = LineInfo.DIAMOND;
		short lineStyle = LineInfo.NORMAL;

		ChartLabelInfo x1AxisName, y1AxisName;

		public Line_LineInfo(short chartType,	short aStyle)
		{
			// Always non-flat with no 3D info, so aStyle is kept as the style.
			super(chartType, false, null, aStyle);
		}

		public int getChartType()
		{
			return 16;
		}

		int getFirstAxisSeriesNumber()
		{
			int ret;
			int seriesSize = getSeriesSize();
			// Rounds the half up: 5 series give 5/2+1 = 3 on the first axis, and 4 give 2.
			if(seriesSize%2==0)
				ret = seriesSize/2;
			else
				ret =	(seriesSize/2)+1;
			return ret;
		}

		public ChartLabelInfo getX1AxisName()
		{
			return x1AxisName;
		}

		public void setX1AxisName(ChartLabelInfo aLabelInfo)
		{
			x1AxisName = aLabelInfo;
		}

		public ChartLabelInfo getY1AxisName()
		{
			return y1AxisName;
		}

		public void setY1AxisName(ChartLabelInfo aLabelInfo)
		{
			y1AxisName = aLabelInfo;
		}

		public short getLineStyle()
		{
			return lineStyle;
		}

		public void setLineStyle(short aLineStyle)
		{
			lineStyle = aLineStyle;
		}

		public short getMarkStyle2()
		{
			return markStyle2;
		}

		public void setMarkStyle2(short aMarkStyle)
		{
			markStyle2 = aMarkStyle;
		}
}
