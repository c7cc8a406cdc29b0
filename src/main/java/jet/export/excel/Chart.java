package jet.export.excel;

import java.util.List;

import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.DSTemplatible;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.chart.ChartFactory;

/**
 * Chart, the charts of an Excel export. The pages are first registered: each chart is converted
 * (or its image kept) and keyed by its place. While the pages are then written, charts are added
 * at their cells and handed out per page as ExcelChartInfo. A chart whose data stands in the
 * sheet's cells gets the fields added to it, so its series refer to those cells.
 */
public interface Chart {

    /** sets the communicator whose pages are registered next */
    public void setCommunicator(Communicator commu);

    /** sets the factory the charts are converted with */
    public void setChartFactory(ChartFactory chartFactory);

    /** converts the charts of a page */
    public void register(DSPage page, int templatePageIdx);

    /** starts the writing: charts are looked up again in the order they were registered */
    public void readyWrite();

    /** returns the converted chart (a ChartInfo) or its image */
    public Object getChartInfo(DSChartPlatform chart, int templateIndex);

    /** returns whether any chart takes its data from the sheet's cells */
    public boolean hasDynamicChart();

    /** returns whether a chart takes its data from the object */
    public boolean hasChartBindTo(JRObjectResult obj);

    /** returns whether a registered container splits the sheet */
    public boolean beSplit();

    /** adds a field written at the given cell, for the charts that bind to it */
    public void addField(DSField field, String sheetName, int colIdx, int rowIdx, DSTemplatible sceneOb,
            DSGroup group, int subIdx);

    /** starts or ends a group for the charts that bind to its fields */
    public void handleGroup(DSGroup group, DSTemplatible sceneOb);

    /** adds a chart written at the given cells */
    public void addChart(DSChartPlatform chart, LocInfo location, short sheetNum, String chartKey,
            int sectionIdx, int colIdx);

    /** returns the charts added since the last call (ExcelChartInfo), or null */
    public List getCurPageChartInfo();

    /** returns the charts still to be written (ExcelChartInfo), or null */
    public List getAllChartInfo();

}
