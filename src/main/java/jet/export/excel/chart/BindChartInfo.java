package jet.export.excel.chart;

import java.awt.Image;

import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;

/**
 * A chart whose series are bound to the cells of the sheet, with the data it was drawn from.
 * BindFieldToChart drops the data (setChartData(null)) when the fields do not match it; the chart
 * then keeps the values it was converted with.
 */
public class BindChartInfo implements ExcelChartInfo {
	/**
	 * The sheet of the workbook that the chart goes on.
	 */
	private short sheetNum;
	private ChartInfo chartInfo;
	private LocInfo locInfo;
	/**
	 * Becomes null once BindFieldToChart finds that the fields do not match.
	 */
	private ChartDataInfo chartData;

	public BindChartInfo(short sheetNum, ChartInfo chartInfo, LocInfo locInfo, ChartDataInfo chartData) {
		this.sheetNum = sheetNum;
		this.chartInfo = chartInfo;
		this.locInfo = locInfo;
		this.chartData = chartData;
	}

	public ChartDataInfo getChartData() {
		return chartData;
	}

	/**
	 * Pass null to keep the values the chart was converted with.
	 */
	public void setChartData(ChartDataInfo chartData) {
		this.chartData = chartData;
	}

	public short getSheetNum() {
		return sheetNum;
	}

	/**
	 * A BindChartInfo is always a chart, never an image, so getImage returns null.
	 */
	public boolean isImage() {
		return false;
	}

	public ChartInfo getChartInfo() {
		return chartInfo;
	}

	public Image getImage() {
		return null;
	}

	public LocInfo getLocInfo() {
		return locInfo;
	}
}
