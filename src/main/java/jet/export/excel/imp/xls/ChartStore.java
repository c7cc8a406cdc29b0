package jet.export.excel.imp.xls;

import jet.export.excel.imp.xls.chartInfo.ChartInfoImp;

/**
 * A chart kept by the sheet until its references and place are known, then written again.
 */
class ChartStore {
    private ChartInfoImp chart;
    private LocInfoImp loc;

    /**
     * Both are kept as given until the sheet writes the chart again.
     */
    ChartStore(ChartInfoImp chart, LocInfoImp loc) {
        this.chart = chart;
        this.loc = loc;
    }

    /** the chart's place */
    LocInfoImp getLoc() {
        return loc;
    }

    /** the chart */
    ChartInfoImp getChart() {
        return chart;
    }
}
