/*
 * Routes each Excel table to one of two layouts: tables with an inline panel go to an
 * ExcelTableLayout, all others to an ExcelLayout. Both are built from the same document, register,
 * chart factory and cache, and setCurrentInfo feeds the same position data to both. free releases
 * both layouts and drops them, so no other call may follow it.
 */
package jet.export.relayout.table.exp;

import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSTableObject;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.Register;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.reLayout.ExcelTableLayout;
import jet.export.relayout.table.imp.ExcelLayout;

/**
 * Dispatches to the inline panel layout or the plain table layout.
 */
class ExcelTableCache implements ExcelTable {
	private ExcelTable tableLayout;
	private ExcelTable layout;

	ExcelTableCache(ExcelFormular doc, Register reg, ChartFactory factory,
			boolean changedTid, ExcelCache chartCache) {
		this.tableLayout = new ExcelTableLayout(doc, reg, factory, changedTid,
				chartCache);
		layout = new ExcelLayout(doc, reg, factory, changedTid, chartCache);
	}

	/**
	 * Both layouts get the position, because which one handles a table is decided only later, per
	 * table.
	 */
	public void setCurrentInfo(int dsArrayPos, int tableId, Hashtable relPosRow,
			Hashtable relPosCol, Hashtable dsArrayNumMap) {
		tableLayout.setCurrentInfo(dsArrayPos, tableId, relPosRow, relPosCol,
				dsArrayNumMap);
		layout.setCurrentInfo(dsArrayPos, tableId, relPosRow, relPosCol,
				dsArrayNumMap);
	}

	public void register(DSTableObject obj) {
		// getTableObject repeats this hasInlinePanel test, so a table is read back from the layout
		// it was registered with.
		if (obj.hasInlinePanel()) {
			tableLayout.register(obj);
		} else {
			layout.register(obj);
		}
	}

	public Object[][] getTableObject(DSTableObject dt, ExcelInfo info)
			throws JRStopEngineException {
		if (dt.hasInlinePanel()) {
			return tableLayout.getTableObject(dt, info);
		} else {
			return layout.getTableObject(dt, info);
		}
	}

	public void free() {
		tableLayout.free();
		layout.free();
		tableLayout = null;
		layout = null;
	}
}
