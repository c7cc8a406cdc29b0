package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.Cache;
import jet.util.Propertiable;

/**
 * CSV process tool instance
 */
public class CsvTool extends BaseTool {

	private Hashtable repeatHeaderCache = new Hashtable();

	/**
	 * construction method
	 */
	public CsvTool(Cache exportCache) {
		super(exportCache);
	}

	/**
	 * compress row for csv is according to RepeatHeaderForTxt property
	 */
	public boolean isCompressRow(DSTableRow row) {
		// Rows seen while isBegin is true are always kept. Afterwards a row is dropped unless
		// RepeatHeaderForTxt is true; a missing property counts as false, and the result is cached
		// per template.
		if (isBegin) {
			return false;
		} else {
			DSTemplatible Template = row.getTemplate();
			Boolean v = (Boolean) repeatHeaderCache.get(Template);
			if (v == null) {
				Propertiable pr = row
						.getPropertyByName("RepeatHeaderForTxt");
				if (pr != null) {
					v = (Boolean) pr.getObject();
				} else {
					v = Boolean.FALSE;
				}
				repeatHeaderCache.put(Template, v);
			}
			return !v.booleanValue();
		}
	}

	/**
	 * whether one object should be exporeted
	 * 
	 * @param r
	 *            JRObjectResult
	 * @return boolean
	 */
	public boolean isExport(JRObjectResult r) {
		// Besides the base rules, the object must have ExportToCSV set.
		boolean result = super.isExport(r);
		if (result) {
			result = CCUtil.getBooleanPropertyByName(r,
					"ExportToCSV");
		}
		return result;
	}
}
