/*
 * Builds chart data for Excel export by choosing a chart implementation for each platform and
 * forwarding the getters to it. createChartInfo must be called first, since until then excelChart
 * is null and each getter throws NullPointerException.
 */
package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPropertiesLoader723;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.api.chart.ChartInfo;

public class ExcelChartWriter{
	
	private ChartFactory factory;
	private ExcelChart excelChart;
	private ExcelCache cache;
	
	public ExcelChartWriter(ChartFactory factory, ExcelCache cache){
		this.factory = factory;
		this.cache = cache;
	}
	
	public ChartInfo getChartInfo(){
		return excelChart.getChartInfo();
	}
	
	public Image getErrorImage(){
		return excelChart.getErrorImage();
	}
	
	public boolean isError() {
	    return excelChart.isError();
	}

    /**
     * Each call replaces excelChart, so the getters report only the most recent platform.
     */
    public void createChartInfo(DSChartPlatform platform){	
    	platform.init();
    	// A DSChartPropertiesLoader723 loader selects V7ExcelChart, and any other loader selects
    	// V8ExcelChart.
    	if(platform.getPropertiesLoader() instanceof DSChartPropertiesLoader723)
    		excelChart = new V7ExcelChart(factory, cache);
    	else
    		excelChart = new V8ExcelChart(factory, cache);
    	excelChart.createChartInfo(platform);    	
    }
}
