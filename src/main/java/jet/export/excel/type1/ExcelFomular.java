package jet.export.excel.type1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.util.Containable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.NumberCell;
import jet.export.util.CCUtil;
import jet.export.util.LongKeyHashtable;
import jet.export.excel.ExcelToolkit;

/**
 * Turns the summaries of a report into Excel formulas for the type 1 writer. The color pass
 * registers the summary fields (getSumInfo); the page pass collects the cells of the detail
 * fields each summary is computed from, up to the summary's own cell (searchFormula,
 * searchContainer); the sheet maker hands the summary cells over (makeFormularArea); and once all
 * sheets are written they become formula cells over the areas of their details
 * (makeFormularRecord). A summary whose value its detail cells do not give again, or whose
 * function Excel lacks, stays a plain value.
 */
public class ExcelFomular
{
	/** The most ranges one Excel function takes. */
	private static final int MAX_RANGES = 30;

	/** Object type of a summary field. */
	private static final int SUMMARY_TYPE = 258;

	private static final Integer KEY_FUNCTION = new Integer(1);
	private static final Integer KEY_COLUMN = new Integer(2);
	private static final Integer KEY_SUFFIX = new Integer(3);

	/** A registered summary: its Excel function, the column it computes and its table or subreport. */
	private static class Summary
	{
		String function;
		String column;
		Object scope;
	}

	/** A cell of a detail field: its sheet, row, column and number. */
	private static class Detail
	{
		int sheet;
		int row;
		int col;
		double value;
	}

	private ExcelCache cache;
	private Communicator communicator;
	/** The table or subreport whose objects the color pass registers. */
	private JRObjectResult currentKey;
	/** The sheet the cells being searched or written are on. */
	private String sheetName;

	/** template of a summary field to its Summary */
	private Hashtable summaries = new Hashtable();
	/** Summary to the detail cells since its last cell */
	private Hashtable pending = new Hashtable();
	/** summary field of the current page to {Summary, details} */
	private Map pageAreas = new IdentityHashMap();
	private List sheetNames = new ArrayList();
	/** the summary cells to be written as formulas, indexed by FormulaInfo.IXFE */
	private List summaryCells = new ArrayList();
	private List formulas = new ArrayList();

	public ExcelFomular(ExportToXlsType1 exporter, ExcelCache cache)
	{
		this.cache = cache;
	}

	public void setCommunicator(Communicator communicator)
	{
		this.communicator = communicator;
	}

	public void setCurrentKey(JRObjectResult key)
	{
		this.currentKey = key;
	}

	public void setCurrentSheetName(String sheetName)
	{
		this.sheetName = sheetName;
	}

	public String getWorkingSheetName()
	{
		return this.sheetName;
	}

	/**
	 * Whether any summary of the export can become a formula.
	 */
	public boolean hasSummary()
	{
		return !summaries.isEmpty();
	}

	/**
	 * The objects ordered as they read on the page: by top, then by left.
	 */
	public static Vector sort(Vector children)
	{
		Vector sorted = new Vector(children);
		Collections.sort(sorted, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				int[] p1 = position(o1), p2 = position(o2);
				if (p1[1] != p2[1])
					return p1[1] < p2[1] ? -1 : 1;
				return p1[0] < p2[0] ? -1 : (p1[0] == p2[0] ? 0 : 1);
			}
		});
		return sorted;
	}

	private static int[] position(Object obj)
	{
		if (obj instanceof JRVisiableResult)
			return new int[] {((JRVisiableResult) obj).getX(), ((JRVisiableResult) obj).getY()};
		return new int[2];
	}

	/**
	 * Registers a summary field of the report when the communicator knows what it computes and
	 * Excel has its function. A summary inside a table or subreport computes the details of that
	 * container only.
	 */
	public void getSumInfo(DSField field, boolean tableChild, int subIdx)
	{
		if (!(field instanceof DSDBField) || field.getObjectType() != SUMMARY_TYPE || field.getTemplate() == null
				|| summaries.containsKey(field.getTemplate()))
			return;
		Hashtable info = communicator.getFldSummaryInfo(subIdx, field.getTemplateIndex());
		if (info == null || info.get(KEY_COLUMN) == null)
			return;
		String function = cache.getExcelFunction((String) info.get(KEY_FUNCTION));
		String suffix = (String) info.get(KEY_SUFFIX);
		// a summary of a computed value has no detail cells to compute it from
		if (function == null || (suffix != null && suffix.length() != 0))
			return;
		Summary summary = new Summary();
		summary.function = function;
		summary.column = ((String) info.get(KEY_COLUMN)).toUpperCase();
		summary.scope = tableChild ? scopeOf(currentKey) : null;
		summaries.put(field.getTemplate(), summary);
	}

	private static Object scopeOf(JRObjectResult container)
	{
		if (container == null)
			return null;
		return container.getTemplate() != null ? (Object) container.getTemplate() : container;
	}

	/**
	 * The table or subreport a field stands in, as getSumInfo keys it.
	 */
	private static Object scopeOfField(JRObjectResult field)
	{
		Containable parent = field.getParent();
		while (parent instanceof JRObjectResult)
		{
			if (parent instanceof DSTableObject || parent instanceof DSSubReport)
				return scopeOf((JRObjectResult) parent);
			parent = ((JRObjectResult) parent).getParent();
		}
		return null;
	}

	/**
	 * A new page: the summaries found on the last one have been handed to the sheet maker.
	 */
	public void newSumsPerPg()
	{
		pageAreas.clear();
	}

	/**
	 * A new report: its summaries compute none of the details of the last one.
	 */
	public void reset()
	{
		pending.clear();
		pageAreas.clear();
	}

	/**
	 * Collects the detail and summary cells of a page whose rows start at rowIndex.
	 */
	public void searchFormula(DSPage page, LongKeyHashtable template, LongKeyHashtable rowTemplate,
			ArrayList printableObjects, int rowIndex)
	{
		search(template, rowTemplate, printableObjects, rowIndex);
	}

	/**
	 * Collects the detail and summary cells of a container that a logic split puts on a sheet of
	 * its own, its rows starting at startPos.
	 */
	public void searchContainer(DSContainer container, int deltaY, LongKeyHashtable template,
			LongKeyHashtable rowTemplate, ArrayList printableObjects, int startPos, boolean logicSplit, int subIdx)
	{
		search(template, rowTemplate, printableObjects, startPos);
	}

	/**
	 * Places the fields of the printable objects as ExportToXlsType1.createCell does and reads them
	 * by rows: a detail cell joins the pending details of each summary of its column, a summary cell
	 * takes the details pending for it when they give its value again.
	 */
	private void search(LongKeyHashtable template, LongKeyHashtable rowTemplate, ArrayList printables, int rowIndex)
	{
		if (summaries.isEmpty() || printables == null)
			return;
		List cells = new ArrayList();
		for (int i = 0; i < printables.size(); i++)
		{
			Object[] entry = (Object[]) printables.get(i);
			if (!(entry[0] instanceof DSDBField))
				continue;
			long[] levels = (long[]) entry[1];
			Object colKey = template.get(levels[1]);
			Object rowKey = rowTemplate.get(levels[0]);
			if (colKey == null || rowKey == null)
				continue;
			int col = ExcelToolkit.getFactor1FromKey(((Long) colKey).longValue());
			int row = rowIndex + (int) ExcelToolkit.getFactor1FromKey(((Long) rowKey).longValue());
			cells.add(new ExcelCell(row, col, entry[0]));
		}
		Collections.sort(cells);
		int sheet = sheetIndex(sheetName);
		for (int i = 0; i < cells.size(); i++)
		{
			ExcelCell cell = (ExcelCell) cells.get(i);
			DSDBField field = (DSDBField) cell.object;
			if (field.getObjectType() == SUMMARY_TYPE)
			{
				Summary summary = field.getTemplate() == null ? null : (Summary) summaries.get(field.getTemplate());
				if (summary != null)
					closeSummary(summary, field);
				continue;
			}
			Double value = numberOf(field);
			String column = CCUtil.getStringPropertyByName(field, "ColumnName");
			if (value == null || column == null)
				continue;
			column = column.toUpperCase();
			Object scope = scopeOfField(field);
			for (Enumeration e = summaries.elements(); e.hasMoreElements();)
			{
				Summary summary = (Summary) e.nextElement();
				if (summary.column.equals(column) && (summary.scope == null || summary.scope.equals(scope)))
				{
					Detail detail = new Detail();
					detail.sheet = sheet;
					detail.row = cell.row;
					detail.col = cell.col;
					detail.value = value.doubleValue();
					List details = (List) pending.get(summary);
					if (details == null)
						pending.put(summary, details = new ArrayList());
					details.add(detail);
				}
			}
		}
	}

	private void closeSummary(Summary summary, DSDBField field)
	{
		List details = (List) pending.remove(summary);
		Double value = numberOf(field);
		if (details != null && value != null && computes(summary.function, details, value.doubleValue()))
			pageAreas.put(field, new Object[] {summary, details});
	}

	private static Double numberOf(DSDBField field)
	{
		DbValue value = field.getValue();
		if (value instanceof DbNumber && !value.isNull())
			return new Double(((DbNumber) value).doubleValue());
		return null;
	}

	/**
	 * Whether the function over the detail values gives the summary's value.
	 */
	private static boolean computes(String function, List details, double value)
	{
		int n = details.size();
		double sum = 0, min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
		for (int i = 0; i < n; i++)
		{
			double v = ((Detail) details.get(i)).value;
			sum += v;
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		double devsq = 0;
		for (int i = 0; i < n; i++)
		{
			double d = ((Detail) details.get(i)).value - sum / n;
			devsq += d * d;
		}
		double result;
		if ("SUM".equals(function))
			result = sum;
		else if ("COUNT".equals(function))
			result = n;
		else if ("MIN".equals(function))
			result = min;
		else if ("MAX".equals(function))
			result = max;
		else if ("AVERAGE".equals(function))
			result = sum / n;
		else if ("DEVSQ1".equals(function))
			result = Math.sqrt(devsq / n);
		else if ("DEVSQ2".equals(function) && n > 1)
			result = Math.sqrt(devsq / (n - 1));
		else if ("DEVSQ3".equals(function))
			result = devsq / n;
		else if ("DEVSQ4".equals(function) && n > 1)
			result = devsq / (n - 1);
		else
			return false;
		return Math.abs(result - value) <= 1e-9 * Math.max(1, Math.abs(value));
	}

	private int sheetIndex(String name)
	{
		int index = sheetNames.indexOf(name);
		if (index < 0)
		{
			sheetNames.add(name);
			index = sheetNames.size() - 1;
		}
		return index;
	}

	/**
	 * Takes a summary cell whose details were found: it is written as a formula once all sheets
	 * exist, so the sheet maker writes no value for it.
	 */
	public boolean makeFormularArea(ExcelCell cell, ExcelSheetMaker sheetMaker, ExcelFactory factory, HyperLink link)
	{
		Object[] area = (Object[]) pageAreas.remove(cell.object);
		if (area == null)
			return false;
		Summary summary = (Summary) area[0];
		summaryCells.add(cell);
		FormulaInfo info = new FormulaInfo(sheetIndex(sheetMaker.getCurrentSheetName()), cell.row, cell.col,
				summaryCells.size() - 1, numberOf((DSDBField) cell.object).doubleValue(), summary.function,
				areasOf((List) area[1]));
		info.setIsSupportedByExcel(true);
		info.setHyperLink(link);
		formulas.add(info);
		return true;
	}

	/**
	 * The detail cells by sheet and column ("'Sheet 1'!B"), each a list of row ranges {first, last}
	 * counted from 1.
	 */
	private Hashtable areasOf(List details)
	{
		Hashtable areas = new Hashtable();
		for (int i = 0; i < details.size(); i++)
		{
			Detail detail = (Detail) details.get(i);
			String key = cache.readySheetNameForFormulaAndLink((String) sheetNames.get(detail.sheet)) + '!'
					+ columnLabel(detail.col);
			Vector ranges = (Vector) areas.get(key);
			if (ranges == null)
				areas.put(key, ranges = new Vector());
			int row = detail.row + 1;
			int[] last = ranges.isEmpty() ? null : (int[]) ranges.lastElement();
			if (last != null && last[1] + 1 == row)
				last[1] = row;
			else
				ranges.addElement(new int[] {row, row});
		}
		return areas;
	}

	private static String columnLabel(int col)
	{
		String label = "";
		for (col++; col > 0; col = (col - 1) / 26)
			label = (char) ('A' + (col - 1) % 26) + label;
		return label;
	}

	/**
	 * The formula of a summary over its areas, or null when they are more ranges than Excel takes.
	 */
	private static String buildFormula(FormulaInfo info)
	{
		StringBuffer args = new StringBuffer("(");
		int count = 0;
		for (Enumeration keys = info.getAreas().keys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			String column = key.substring(key.lastIndexOf('!') + 1);
			Vector ranges = (Vector) info.getAreas().get(key);
			count += ranges.size();
			if (count > MAX_RANGES)
				return null;
			for (int i = 0; i < ranges.size(); i++)
			{
				int[] range = (int[]) ranges.elementAt(i);
				if (args.length() > 1)
					args.append(',');
				args.append(key).append(range[0]);
				if (range[0] != range[1])
					args.append(':').append(column).append(range[1]);
			}
		}
		String r = args.append(')').toString();
		String function = info.getFunction();
		if ("DEVSQ1".equals(function))
			return "SQRT(DEVSQ" + r + "/COUNT" + r + ")";
		if ("DEVSQ2".equals(function))
			return "SQRT(DEVSQ" + r + "/(COUNT" + r + "-1))";
		if ("DEVSQ3".equals(function))
			return "DEVSQ" + r + "/COUNT" + r;
		if ("DEVSQ4".equals(function))
			return "DEVSQ" + r + "/(COUNT" + r + "-1)";
		if ("COUNT".equals(function))
			return "COUNTA" + r;
		return function + r;
	}

	/**
	 * Writes the summary cells taken by makeFormularArea into their sheets: a formula cell over the
	 * details, with the summary's value and style, or the value alone when the formula would take
	 * too many ranges.
	 */
	public void makeFormularRecord(ExcelSheetMaker sheetMaker, ExcelFactory factory) throws DocumentException
	{
		for (int i = 0; i < formulas.size(); i++)
		{
			FormulaInfo info = (FormulaInfo) formulas.get(i);
			int[] coordinate = info.getCoordinate()[0];
			ExcelCell summary = (ExcelCell) summaryCells.get(coordinate[FormulaInfo.IXFE]);
			ExcelWorkSheet sheet = sheetMaker.getWorkBook().getSheet((String) sheetNames.get(coordinate[FormulaInfo.SHNUM]));
			if (sheet == null)
				continue;
			int row = coordinate[FormulaInfo.Y], col = coordinate[FormulaInfo.X];
			String formula = buildFormula(info);
			jet.export.excel.api.ExcelCell cell;
			if (formula != null)
			{
				FormulaCell formulaCell = factory.createFormulaCell(row, col, formula);
				formulaCell.setValue(info.getVale());
				cell = formulaCell;
			}
			else
			{
				NumberCell numberCell = factory.createNumberCell(row, col);
				numberCell.setValue(info.getVale());
				cell = numberCell;
			}
			cell.setCellStyle(sheetMaker.createStyle((JRVisiableResult) summary.object));
			cell.setRowSpan(summary.rowSpan + 1);
			cell.setColSpan(summary.colSpan + 1);
			// a link to a page of the report is resolved before these cells are written
			if (info.getHyperLink() != null && info.getHyperLink().getType() != 8)
				cell.setHyperLink(info.getHyperLink());
			sheet.addCell(cell);
		}
		formulas.clear();
		summaryCells.clear();
	}
}
