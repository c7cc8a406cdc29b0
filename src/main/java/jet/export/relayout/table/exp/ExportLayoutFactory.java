package jet.export.relayout.table.exp;

import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.Register;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.rtf.RtfCache;
import jet.export.util.Cache;

/**
 * ExportLayoutFactory is the export table layout factory.
 */

public class ExportLayoutFactory {

	/**
	 * Static factory only; it cannot be instantiated.
	 */
	private ExportLayoutFactory() {

	}

	/**
	 * get a csv table object
	 * 
	 * @param exportCahce
	 *            cache objects
	 * @return CsvTable
	 */
	public static CsvTable getInstance(Cache exportCahce) {
		// The overloads choose the format by argument type: a Cache gives CSV, the Excel arguments
		// give ExcelTableCache, and an RtfCache gives RTF. Every call returns a new instance.
		return new CsvTableCache(exportCahce);
	}

	/**
	 * Get the EXCEL table instance according to the parameters feed.
	 * 
	 * @param doc
	 *            doc container the data , external function will get the index
	 *            number batween the relativity of scroll area and the size of
	 *            doc from doc.
	 * @param reg
	 *            it's at the head of the up left of current shetter,is a
	 *            convenient for the ExcelField.
	 * @param factory
	 *            build the ChartObj from java.awt.Image.
	 * @param changedTid
	 *            Does contain not first page table
	 * @param chartCache
	 *            chart cache used for calculate size
	 * @return Instance of the ExcelTable
	 */
	public static ExcelTable getInstance(ExcelFormular doc, Register reg,
			ChartFactory factory, boolean changedTid, ExcelCache chartCache) {
		// The returned object splits tables between the inline-panel layout and the plain layout.
		return new ExcelTableCache(doc, reg, factory, changedTid, chartCache);
	}

	/**
	 * @param cache
	 *            RtfCache
	 * @return RtfTable
	 */
	public static RtfTable getInstance(RtfCache cache) {
		return new RtfTableCache(cache);
	}
}
