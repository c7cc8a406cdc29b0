package jet.export.relayout.table.imp;

import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.CsvTable;
import jet.export.util.Cache;

/**
 * Lays a table object without inline panels out for CSV export: the rows and objects the CSV
 * tool keeps, on the grid of their row and column indexes. CSV has no colors, charts or
 * summaries, so nothing is registered and groups are left out.
 */
public class CsvLayout extends ExportBase implements CsvTable {

	private Cache cache;

	public CsvLayout(Cache cache) {
		this.cache = cache;
	}

	public void register(DSTableObject table) {
		// nothing to register for CSV
	}

	/**
	 * The grid of the table, or null when the export is stopped.
	 */
	public Object[][] getTableObject(DSTableObject table) {
		try {
			// A stopped export ends this table with null rather than an exception, so callers must
			// test for null.
			return createArray(VisibleRowTable.getInstance(table, cache, VisibleRowTable.CSV), null);
		} catch (JRStopEngineException ex) {
			return null;
		}
	}

	public void free() {
		// After free the layout holds no cache, so getTableObject must not be called again.
		cache = null;
	}

	int getColSpan(int objectType, JRObjectResult rslt) {
		return getSpan(objectType, rslt, false);
	}

	int getRowSpan(int objectType, JRObjectResult rslt) {
		return getSpan(objectType, rslt, true);
	}

	/**
	 * A field spans to its own row or column index; a paragraph with one field takes that
	 * field's span; anything else spans 1.
	 */
	private int getSpan(int objectType, JRObjectResult rslt, boolean rowSpan) {
		// Bit 0x100 of the object type marks an object taken as a field.
		if ((objectType & 0x100) == 0x100) {
			return getFieldColSp((DSField) rslt, rowSpan);
		}
		// An object of type 262178 is cast to a paragraph; only a paragraph holding a single
		// object takes that object's span, and only if it is a field.
		if (objectType == 262178) {
			List children = ((DSParagraph) rslt).getChildren();
			// A paragraph with no objects or several objects spans 1.
			if (children.size() == 1) {
				JRObjectResult child = (JRObjectResult) children.get(0);
				if ((child.getObjectType() & 0x100) == 0x100) {
					return getFieldColSp((DSField) child, rowSpan);
				}
			}
		}
		return 1;
	}

	protected boolean registerFormular(JRObjectResult rslt, int rowIndex, int columnIndex,
			int paragraphIndex, String summary) {
		// CSV writes no formulas, so the object is written as a value.
		return false;
	}

	protected void handleGroup(int rowIndex) {
		// CSV writes no group summaries.
	}

	protected void addGroup(LogicObj obj, int rowIndex) {
		// CSV writes no group summaries.
	}
}
