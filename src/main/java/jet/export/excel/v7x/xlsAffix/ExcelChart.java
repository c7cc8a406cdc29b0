package jet.export.excel.v7x.xlsAffix;

import java.awt.Image;

import jet.datastream.DSChartPlatform;
import jet.export.excel.api.chart.ChartInfo;

/**
 * Chart backend that ExcelChartWriter picks; createChartInfo has to run before the getters, which
 * report its result.
 */
interface ExcelChart {
    
    ChartInfo getChartInfo();
    
    void createChartInfo(DSChartPlatform platform);

    Image getErrorImage();
    
    boolean isError();

}
