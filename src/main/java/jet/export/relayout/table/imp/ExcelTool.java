package jet.export.relayout.table.imp;

import java.util.Hashtable;

import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.Cache;
import jet.util.Propertiable;

/**
 * Excel process tool instance
 */
public class ExcelTool extends BaseTool {

	private Hashtable repeatHeaderCache = new Hashtable();

	public ExcelTool(Cache exportCache) {
		super(exportCache);
	}

	/**
	 * Rows are never compressed while isBegin is set; after that a row is compressed unless its
	 * template asks for the header to repeat in Excel output.
	 */
	public boolean isCompressRow(DSTableRow row) {
		// While isBegin is set every row is kept, whether or not its header repeats.
		if (isBegin) {
			return false;
		}
		DSTemplatible template = row.getTemplate();
		// The property is looked up once per template, so rows sharing a template share the
		// answer.
		Boolean v = (Boolean) repeatHeaderCache.get(template);
		if (v == null) {
			Propertiable p = row.getPropertyByName("RepeatHeaderForExcel");
			if (p != null) {
				v = (Boolean) p.getObject();
			} else {
				v = Boolean.FALSE;
			}
			repeatHeaderCache.put(template, v);
		}
		return !v.booleanValue();
	}

	/**
	 * Besides the base rules, an object that has ExportToXLS must have it set.
	 */
	public boolean isExport(JRObjectResult r) {
		boolean result = super.isExport(r);
		// Without the property the base rules decide alone; an object the base refuses is never
		// switched on by it.
		if (result && r.getPropertyByName("ExportToXLS") != null) {
			result = CCUtil.getBooleanPropertyByName(r, "ExportToXLS");
		}
		return result;
	}
}
