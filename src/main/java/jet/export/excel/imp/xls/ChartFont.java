package jet.export.excel.imp.xls;

/**
 * The font of a chart's texts (titles, labels, legend, axes). Without a workbook it is the
 * default font of the chart sheet.
 */
public class ChartFont extends BFont {

    /**
     * This constructor takes no workbook; it gives the chart sheet's default font.
     */
    public ChartFont() {
    }

    public ChartFont(GlobalWorksheet gws) {
        super(gws);
    }
}
