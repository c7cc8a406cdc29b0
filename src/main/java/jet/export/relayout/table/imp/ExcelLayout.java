/*
 * Lays out a report table for Excel export in two passes. register walks the exported cells of
 * each table row: it collects every color into the shared color register and draws each chart into
 * the charts or errorImages table under a position-based key. getTableObject builds the visible
 * row table and hands it to the base class's createArray. setCurrentInfo must run before register,
 * because chart keys read rowBase, columnBase and chartCounts. During layout, addGroup,
 * handleGroup and registerFormular feed groups and cells to the formula helper only when it
 * reports sub-summaries for the table kept by getTableObject.
 */
package jet.export.relayout.table.imp;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.api.Register;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;

public class ExcelLayout extends ExportBase implements ExcelTable {

	private ExcelFormular formular;

	private int rowBase, columnBase;

	/**
	 * Set by setCurrentInfo. chartCounts numbers repeated chart keys, and errorImages or charts
	 * receives the result of each chart drawn, keyed by chartKey.
	 */
	private Hashtable chartCounts, errorImages, charts;

	private ExcelCache excelCache;

	/**
	 * Maps a row index, as an Integer, to the list of DSGroup objects recorded on that row;
	 * initial clears it.
	 */
	private Hashtable groupMap = new Hashtable();
	private Register chartRegister;

	// 用于绘制图表
	private ChartFactory chartFactory;

	// only use for group register...
	private DSTableObject tableObject;

	public ExcelLayout(ExcelFormular rslt, Register chartRegister, ChartFactory chartFactory,
                       boolean caution, ExcelCache excelCache) {
		formular = rslt;
		this.chartRegister = chartRegister;
		this.chartFactory = chartFactory;

		this.excelCache = excelCache;
	}

	int getColSpan(int objectType, JRObjectResult rslt) {
		return getSpan(objectType, rslt, false);
	}

	int getRowSpan(int objectType, JRObjectResult rslt) {
		return getSpan(objectType, rslt, true);
	}

	/**
	 * Bit 0x100 is tested first, so a type carrying it is treated as a field even if 0x80 is also
	 * set. For pictures and type 71 the value is index plus count, an end position rather than a
	 * width: a column index of 2 with ColumnNumber 3 gives 5. Paragraph type 262178 defers to its
	 * single child, and any other type spans 1.
	 */
	private int getSpan(int objectType, JRObjectResult rslt, boolean rowSpan) {
		if ((objectType & 0x100) == 0x100) {
			return getFieldColSp((DSField) rslt, rowSpan);
		} else if ((objectType & 0x80) == 0x80
				|| objectType == 71) {
			if (rowSpan) {
				return getRowIndex(rslt) + getRowNumber(rslt);
			} else {
				return getColumnIndex(rslt) + getColumnNumber(rslt);
			}
		} else if (objectType == 262178) {
			return getParagraphSpan((DSParagraph) rslt, rowSpan);
		} else {
			return 1;
		}
	}

	/**
	 * Only a paragraph with exactly one child can span more than 1. An empty or multi-child
	 * paragraph, or a lone child of another type, gives 1.
	 */
	private int getParagraphSpan(DSParagraph para, boolean rowSpan) {
		int span = 1;
		List list = para.getChildren();

		if (list.size() == 1) {
			JRObjectResult rslt = (JRObjectResult) list.get(0);
			int objectType = rslt.getObjectType();

			if ((objectType & 0x100) == 0x100) {
				span = getFieldColSp((DSField) rslt, rowSpan);
			} else if ((objectType & 0x80) == 0x80
					|| objectType == 71) {
				if (rowSpan) {
					span = getRowIndex(rslt) + getRowNumber(rslt);
				} else {
					span = getColumnIndex(rslt) + getColumnNumber(rslt);
				}
			}
		}

		return span;
	}

	private int getRowNumber(JRObjectResult rslt) {
		// shortValue keeps only the low 16 bits, so values outside the short range wrap.
		return ((Number) rslt.getPropertyByName("RowNumber").getObject()).shortValue();
	}

	private int getColumnNumber(JRObjectResult rslt) {
		return ((Number) rslt.getPropertyByName("ColumnNumber").getObject()).shortValue();
	}

	public void setCurrentInfo(int rowBase, int columnBase, Hashtable chartCounts, Hashtable errorImages,
			Hashtable charts) {
		this.rowBase = rowBase;
		this.columnBase = columnBase;
		this.chartCounts = chartCounts;
		this.errorImages = errorImages;
		this.charts = charts;
	}

	/*
	 * 注册得到所有的颜色
	 * 1。显式注册字段的颜色，包括边框等 2。显式注册图表的颜色
	 */
	public void register(DSTableObject tableObject) {
		// Group rows are skipped, and every other child is cast to DSTableRow.
		List tableRowList = tableObject.getChildren();

		for (int rowIndex = 0; rowIndex < tableRowList.size(); rowIndex++) {
			JRObjectResult objectRslt = (JRObjectResult) tableRowList.get(rowIndex);
			if (isGroupObject(objectRslt)) continue;

			// only register the cell in table ...
			DSTableRow tableRow = (DSTableRow) objectRslt;
			registerTableCellColor(tableRow.getChildren());
		}
	}

	protected void registerTableCellColor(List cellList) {
		int cellNumber = 0;
		if (cellList != null) cellNumber = cellList.size();
		for (int cellIndex = 0; cellIndex < cellNumber; cellIndex++) {
			JRObjectResult objectRslt = (JRObjectResult) cellList.get(cellIndex);

			if (!excelCache.isExport(objectRslt)) continue;
			registerObject(objectRslt);
		}
	}

	private void registerObject(JRObjectResult rslt) {
		int objectType = rslt.getObjectType();

		// The checks run in this order, so the 0x20 container test wins over any later bit. Charts
		// and pictures are handled only for the exact types 71 and 129. A field whose start line
		// is -1 falls through to the group or log branch.
		if ((objectType & 0x20) == 0x20) {
			if (objectType == 262178) {
				// 如果是单独一个chart或者image的话，则不在这里注册了
				List children = ((DSParagraph) rslt).getChildren();
				// A single child is registered on its own, so a lone chart or picture is drawn or
				// bordered directly; an empty paragraph registers nothing.
				if (children.size() == 1)
					registerObject((JRObjectResult) children.get(0));
				else if (children.size() != 0)
					registerParagraphColors((DSParagraph) rslt);
			} else {
				registerContainer((DSContainer) rslt);
			}
		} else if ((objectType & 0x40) == 0x40) {
			if (objectType == 71)
				writeChart((DSChartPlatform) rslt);
		} else if ((objectType & 0x80) == 0x80) {
			if (objectType == 129)
				registerPictureBorder((DSPicture) rslt);
		} else if ((objectType & 0x100) == 0x100 && ((DSField) rslt).getStartLine() != -1) {
			registerFieldColors((DSField) rslt);
		} else if (objectType == 4096) {
			registerGroup((JRVisiableResult) rslt);
		} else {
			if (JRLog.isAd()) JRLog.print("Now, Can not treat this object : " + rslt
					+ " type is : " + objectType + " When export to excel");
		}
	}

	private void writeChart(DSChartPlatform rslt) {
		// Each chart gets a new writer, and drawing happens here during registration.
		// setCurrentInfo must have supplied errorImages and charts before this runs.
		ExcelChartWriter chartCreator = new ExcelChartWriter(chartFactory, excelCache);

		String ident = chartKey(rslt);
		// 实际绘制图表
		chartCreator.createChartInfo(rslt);
		if (chartCreator.isError())
			errorImages.put(ident, chartCreator.getErrorImage());
		else
			charts.put(ident, chartCreator.getChartInfo());
	}

	private String chartKey(DSChartPlatform chart) {
		int x = getIntProperty(chart, "X"), y = getIntProperty(chart, "Y");
		// For example, template index 3, rowBase 10, X 5, Y 7 and columnBase 2 give "3*10*5*7$2".
		// The first chart with that key gets suffix _0 and the next _1, so two charts at the same
		// spot stay distinct.
		String name = "" + (chart.getTemplateIndex()) + '*' + rowBase + '*' + x + '*' + y + '$'
				+ columnBase;

		if (chartCounts.get(name) != null) {
			int number = ((Integer) chartCounts.get(name)).intValue() + 1;
			chartCounts.put(name, new Integer(number));
			name = name + '_' + number;
		} else {
			chartCounts.put(name, new Integer(0));
			name = name + '_' + 0;
		}
		return name;
	}

	private int getIntProperty(JRObjectResult rslt, String name) {
		return CCUtil.getIntPropertyByName(rslt, name);
	}

	private void registerContainer(DSContainer container) {
		List children = container.getChildren();

		for (int i = 0; i < children.size(); i++) {
			JRObjectResult result = (JRObjectResult) children.get(i);
			if (!excelCache.isExport(result)) continue;
			registerObject(result);
		}
	}

	private void registerParagraphColors(DSParagraph para) {
		Color[] colors = getParagraphColors(para);
		for (int i = 0; i < 3; i++)
			if (colors[i] != null) chartRegister.registerColor(colors[i]);
	}

	private Color[] getParagraphColors(DSParagraph para) {
		// Only slots 0 and 1 are filled. Slot 2 stays null and, like a missing background, is
		// skipped by the null check in registerParagraphColors.
		Color[] colors = new Color[3];
		Color foreground = Color.black, background = getColorProperty(para, "Background");

		colors[0] = foreground;
		colors[1] = background;

		return colors;
	}

	private Color getColorProperty(JRObjectResult rslt, String name) {
		return CCUtil.getColorPropertyByName(rslt, name);
	}

	private boolean isGroupObject(JRObjectResult rslt) {
		// True only when all three bits 0x20, 0x08 and 0x04 are set.
		return (rslt.getObjectType() & 0x2c) == 0x2c;
	}

	public Object[][] getTableObject(DSTableObject tableObject, ExcelInfo excel) throws JRStopEngineException {

		// Mode 1 is passed for Excel. The table is kept so that hasSummary can ask the formula
		// helper about it until free drops it.
		VisibleRowTable visibleRowTable = VisibleRowTable.getInstance(tableObject, excelCache, (byte) 1);
		this.tableObject = tableObject;

		return createArray(visibleRowTable, excel);
	}

	protected boolean hasSummary() {
		return formular.hasSubSummary(tableObject);
	}

	public void free() {
		tableObject = null;
	}

	private Color[] getFieldColors(DSField field) {
		return excelCache.getFieldColor(field);
	}

	private void registerPictureBorder(DSPicture pict) {
		Color borderColor = getColorProperty(pict, "BorderColor");
		if (borderColor != null) {
			chartRegister.registerColor(borderColor);
		}
	}

	private void registerGroup(JRVisiableResult groupRslt) {
		if (groupRslt instanceof JHyperLinkRslt) {
			// A hyperlink shown as text registers its foreground, and its background only if
			// present. A hyperlink showing an image, and any other group object, registers black.
			if ((Image) groupRslt.getPropertyByName("displayImage").getObject() == null) {
				Color foreground = (Color) groupRslt.getPropertyByName("foreground").getObject();
				Color background = (Color) groupRslt.getPropertyByName("background").getObject();

				chartRegister.registerColor(foreground);
				if (background != null) {
					chartRegister.registerColor(background);
				}
			} else
				// 放在缓冲池中... 也要标注一下..
				chartRegister.registerColor(Color.black);
		} else
			chartRegister.registerColor(Color.black);
	}

	private void registerFieldColors(DSField field) {
		Color[] colors = getFieldColors(field);
		// Every color from the cache is registered as returned; the pattern color is added only
		// when present.
		for (int i = 0; i < colors.length; i++)
			chartRegister.registerColor(colors[i]);

		Color pattern = excelCache.getPatternColor(field);
		if (pattern != null) {
			chartRegister.registerColor(pattern);
		}
	}

	///////////////////////////////////////////
	/////////////////// for group
	///////////////////////////////////////////

	protected void initial() {
		super.initial();
		// Clears the row-to-groups map along with the base state, so groups from an earlier table
		// do not carry over.
		groupMap.clear();
	}

	protected void addGroup(LogicObj obj, int rowIndex) {
		Integer index = new Integer(rowIndex);

		List groups = (List) groupMap.get(index);
		// Groups on the same row accumulate in call order.
		if (groups == null) groups = new ArrayList();

		groups.add(((LogicGroup) obj).getGroup());
		groupMap.put(index, groups);
	}

	protected void handleGroup(int rowIndex) {
		// Nothing happens unless the formula helper reports sub-summaries for the current table.
		// In that case each group recorded for this row goes to getSubRSum in insertion order.
		if (hasSummary()) {
			Integer index = new Integer(rowIndex);

			List groups = (List) groupMap.get(index);
			if (groups != null) {
				for (int i = 0; i < groups.size(); i++) {
					DSGroup group = (DSGroup) groups.get(i);
					formular.getSubRSum(group);
				}
			}
		}
	}

	protected boolean registerFormular(JRObjectResult rslt, int rowIndex, int columnIndex,
			int paragraphIndex, String summary) throws JRStopEngineException {
		// Returns the helper's answer when sub-summaries exist; otherwise it returns false without
		// touching the cell.
		if (hasSummary()) { return formular.treatSubSummary(rslt, rowIndex, columnIndex,
				paragraphIndex, summary); }
		return false;
	}
}
