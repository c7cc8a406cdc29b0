package jet.export.excel;

import java.awt.Image;

import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartInfo;

/**
 * ExcelChartInfo, a chart ready to be written to a sheet: the sheet's number (from 1), where it
 * goes, and either the chart or, for a chart that could not be converted, its image.
 */
public interface ExcelChartInfo {

    /** returns the number of the sheet the chart's data stands on, from 1 */
    public short getSheetNum();

    /** returns whether the chart is written as its image */
    public boolean isImage();

    /** returns the chart, or null for an image */
    public ChartInfo getChartInfo();

    /** returns the image of a chart that could not be converted */
    public Image getImage();

    /** returns the cells the chart covers */
    public LocInfo getLocInfo();

}
