package jet.export.excel;

import jet.datastream.Communicator;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.chart.NmChart;

/**
 * ExcelChart, the charts of one communicator's pages in the cell-based (type1) Excel export:
 * each chart is converted with the workbook's chart factory, or kept as its image when it can't
 * be, and handed to the sheet that holds its cells.
 */
public class ExcelChart extends NmChart {

    public ExcelChart(Communicator commu, ChartFactory chartFactory, ExcelCache cache) {
        super(cache);
        // Both setters run after NmChart holds the cache, the communicator before the factory.
        setCommunicator(commu);
        setChartFactory(chartFactory);
    }

}
