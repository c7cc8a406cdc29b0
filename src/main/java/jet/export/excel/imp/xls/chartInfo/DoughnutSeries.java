package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.DoughnutTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * A series of a doughnut chart: a pie series with the size of the doughnut's hole, in percent of
 * its diameter.
 */
class DoughnutSeries extends PieSeries implements DoughnutTypeSeriesInfo {
    /**
     * Defaults to 50, half the diameter; setPcDonut stores any short as given.
     */
    private short pcDonut = 50;

    DoughnutSeries(String title, GlobalWorksheet workbook) {
        super(title, workbook);
    }

    public void setPcDonut(short pcDonut) {
        this.pcDonut = pcDonut;
    }

    public short getPcDonut() {
        return pcDonut;
    }
}
