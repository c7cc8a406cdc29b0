package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSChartPlatform;

/**
 * A chart written to the sheet: the index of its communicator in the communicator list, its
 * index among the charts at the same key, and the chart.
 */
public class ChartCell{
	
	public int comNum;
	public int chartIndex;
	public DSChartPlatform cell;
	
	public ChartCell(int comNum, int chartIndex, DSChartPlatform cell){
		this.comNum=comNum;
		this.chartIndex=chartIndex;
		this.cell=cell;
	}
	
}
