/*
 * Walks the data-stream objects of one exported page and registers with an ExcelChart each chart,
 * and each field a chart may draw data from, together with its position on the sheet.
 * registerDynamicChart maps each chart-related object to its key pair, then descends containers
 * through collectFields, which passes table objects, subreports and chart-bound crosstabs to their
 * own register methods. Charts get an anchor built from a start and an end image cell, and fields
 * get row and column factors read from the factor tables. Group open and close markers are tracked
 * on a stack, and switchTemplate keeps one such stack per template.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParameterForm;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.LocInfo;
import jet.export.util.ExportUtil;
import jet.export.util.LongKeyHashtable;

public class ExcelChartRegister {
	private ExcelChart chart;
	/**
	 * Group stacks set aside by switchTemplate, keyed by the template they belong to, so a
	 * template's open groups survive while another template is being walked.
	 */
	private Hashtable templateStacks = new Hashtable();
	/**
	 * Open groups of the current template; its top is passed as the group of fields registered
	 * from table objects and subreports.
	 */
	private Stack groupStack = new Stack();
	/**
	 * Template whose stack is held in groupStack; stays null until the first switchTemplate call.
	 */
	private Object currentTemplate;
	private ExcelCache cache;
	
	public ExcelChartRegister(ExcelChart chart, ExcelCache c) {
		this.chart = chart;
		cache = c;
	}
	
	/**
	 * Each element of chartContainers is an Object[] of the object and a long[] pair: index 0 is
	 * used for end image cells and column factors, index 1 for start image cells and row factors.
	 * Only exported top-level containers are walked; other page objects are skipped.
	 */
	public void registerDynamicChart(DSPage dsPage, LongKeyHashtable rowFactors, LongKeyHashtable colFactors, LongKeyHashtable startImageCells, LongKeyHashtable endImageCells, ArrayList chartContainers, int startRow, short layer, int pageIndex, ExcelSheetMaker maker) {
		Hashtable chartKeys = new Hashtable();
		int chartSize = chartContainers.size();
		for (int i = 0; i < chartSize; i++) {
			// Hashtable put replaces the pair of an object listed twice, so the last entry wins; a
			// null object or pair throws NullPointerException.
			chartKeys.put(((Object[]) chartContainers.get(i))[0], (long[]) ((Object[]) chartContainers.get(i))[1]);
		}
		int dsSize = dsPage.size();
		for (int i = 0; i < dsSize; i++) {
			JRObjectResult result = ExportUtil.getRealObject(dsPage.getObject(i));
			if (cache.isExport(result) && result instanceof DSContainer) {
				collectFields((DSContainer) result, rowFactors, colFactors, startImageCells, endImageCells, chartKeys, startRow, layer, pageIndex, maker);
			}
		}
	}
	
	// flag -1 opens a group, flag 1 closes it
	private void updateGroupStack(JRObjectResult result) {
		DSGroup group = (DSGroup) result;
		int flag = group.getFlag();
		if (flag == -1) {
			groupStack.push(group);
		} else if (flag == 1) {
			// Closing with no group open throws EmptyStackException; flags other than -1 and 1
			// leave the stack unchanged.
			groupStack.pop();
		}
	}

	/**
	 * Returns only the qualifying fields that are direct children of this container; recursion
	 * into a nested plain container registers its charts and tables, but its fields are not added
	 * to the returned Vector.
	 */
	private Vector collectFields(DSContainer container, LongKeyHashtable rowFactors, LongKeyHashtable colFactors, LongKeyHashtable startImageCells, LongKeyHashtable endImageCells, Hashtable chartKeys, int startRow, short layer, int pageIndex, ExcelSheetMaker maker) {
		Vector fields = new Vector();
		// These container kinds yield an empty Vector and are never descended.
		if (container instanceof DSMultiValueContainer || container instanceof DSMap || container instanceof DSGMap || container instanceof DSParameterForm) {
			return fields;
		}
		Vector children = container.getChildren();
		int childSize = children.size();
		for (int i = 0; i < childSize; i++) {
			JRObjectResult object = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			int type = object.getObjectType();
			if (cache.isExport(object)) {
				// Objects with type bit 0x100 set are treated as fields; a field whose start line
				// is -1 is not collected.
				if (((type & 0x100) == 256) && ((DSField) object).getStartLine() != -1) {
					fields.add((DSField) object);
				} else if (object instanceof DSChartPlatform) {
					// Precondition here: each exported chart reached by this method has a
					// chartKeys entry, since the pair is read without a null check.
					long[] l_chartKey = (long[]) chartKeys.get(object);
					long chartKey = l_chartKey[0];
					ImageLocInfo imageStartLoc = (ImageLocInfo) startImageCells.get(l_chartKey[1]);
					ImageLocInfo imageEndLoc = (ImageLocInfo) endImageCells.get(chartKey);
					if (imageStartLoc == null || imageEndLoc == null) {
						JRLog.error(2, 2405110, object.toString());
						continue;
					}
					// Only the end location's cells are shifted by startRow; with an end start
					// cell of 3 and startRow 10 the chart ends from cell 13, while start cells are
					// used as stored.
					ExcelImageCell imageLoc = new ExcelImageCell(
							imageStartLoc.getStartCell(), imageStartLoc.getStartOffset(), imageStartLoc.getEndCell(), imageStartLoc.getEndOffset(), 
							imageEndLoc.getStartCell() + startRow, imageEndLoc.getStartOffset(), imageEndLoc.getEndCell() + startRow, imageEndLoc.getEndOffset(), object);
					LocInfo chartLoc = maker.genLocInfoByICell(imageLoc, startRow);
					chart.addChart((DSChartPlatform) object, chartLoc, layer, maker.getCurrentSheetName(), pageIndex, -1);
				} else if (object instanceof DSCrossTab) {
					// A crosstab is walked only when some chart is bound to it, since its fields
					// matter here only as chart data.
					if (chart.hasChartBindTo(object)) {
						registerCrossTab((DSCrossTab) object, rowFactors, colFactors, chartKeys, startRow, layer, pageIndex, maker);
					}
				} else if (object instanceof DSTableObject) {
					registerTableObject((DSTableObject) object, rowFactors, colFactors, startImageCells, endImageCells, chartKeys, startRow, layer, pageIndex, maker);
				} else if (object instanceof DSSubReport && type == 45) {
					registerSubReport((DSSubReport) object, rowFactors, colFactors, startImageCells, endImageCells, chartKeys, startRow, layer, pageIndex, maker);
				} else if (object instanceof DSContainer) {
					collectFields((DSContainer) object, rowFactors, colFactors, startImageCells, endImageCells, chartKeys, startRow, layer, pageIndex, maker);
				}
			}
		}
		return fields;
	}
	
	private void registerCrossTab(DSCrossTab crossTab, LongKeyHashtable rowFactors, LongKeyHashtable colFactors, Hashtable chartKeys, int startRow, short layer, int pageIndex, ExcelSheetMaker maker) {
		// Null image tables are passed, so this walk is used for the crosstab's fields.
		Vector fields = collectFields(crossTab, rowFactors, colFactors, null, null, chartKeys, startRow, layer, pageIndex, maker);
		DSContainer parent = crossTab;
		DSGroup group = null;
		int subIdx = -1;
		int fieldLen = fields.size();
		for (int l = 0; l < fieldLen; l++) {
			// Crosstab fields are registered with the crosstab as parent, no group and subreport
			// index -1.
			registerField(ExportUtil.getRealObject((JRObjectResult) fields.elementAt(l)), parent, rowFactors, colFactors, chartKeys, maker, group, startRow, subIdx);
		}
	}
	
	/**
	 * Switches to the table's template stack first, then walks rows and their cells, registering
	 * fields and charts found directly in cells; other objects inside cells are not descended.
	 */
	private void registerTableObject(DSTableObject tableObj, LongKeyHashtable rowFactors, LongKeyHashtable colFactors, LongKeyHashtable startImageCells, LongKeyHashtable endImageCells, Hashtable chartKeys, int startRow, short layer, int pageIndex, ExcelSheetMaker maker) {
		int subIdx = tableObj.getSubIdx();
		switchTemplate(tableObj);
		DSContainer parent = tableObj;
		Vector children = tableObj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			DSGroup group = null;
			// The group is read before the child is handled, so a group marker affects later rows,
			// not itself.
			if (!groupStack.isEmpty()) {
				group = (DSGroup) groupStack.peek();
			}
			JRObjectResult row = ExportUtil.getRealObject((JRObjectResult) children.elementAt(i));
			// Group markers update the stack whether or not the cache exports them.
			if (row instanceof DSGroup) {
				updateGroupStack(row);
				chart.handleGroup((DSGroup) row, tableObj.getTemplate());
			} else if (cache.isExport(row) && row instanceof DSTableRow) {
				DSTableRow tableRow = (DSTableRow) row;
				Vector tempVec = tableRow.getChildren();
				for (int j = 0; j < tempVec.size(); j++) {
					JRObjectResult rowObj = ExportUtil.getRealObject((JRObjectResult) tempVec.elementAt(j));
					if (rowObj instanceof DSTableCell) {
						DSTableCell cell = (DSTableCell) rowObj;
						Vector cellChildren = cell.getChildren();
						for (int c = 0; c < cellChildren.size(); c++) {
							JRObjectResult fieldObj = ExportUtil.getRealObject((JRObjectResult) cellChildren.elementAt(c));
							int type = fieldObj.getObjectType();
							if (cache.isExport(fieldObj)) {
								if (((type & 0x100) == 256) && ((DSField) fieldObj).getStartLine() != -1) {
									registerField((DSField) fieldObj, parent, rowFactors, colFactors, chartKeys, maker, group, startRow, subIdx);
								} else if (fieldObj instanceof DSChartPlatform) {
									long[] l_chartKey = (long[]) chartKeys.get(fieldObj);
									// Here a chart with no key is skipped without logging.
									if (l_chartKey != null) {
										long chartKey = l_chartKey[0];
										ImageLocInfo imageStartLoc = (ImageLocInfo) startImageCells.get(l_chartKey[1]);
										ImageLocInfo imageEndLoc = (ImageLocInfo) endImageCells.get(chartKey);
										if (imageStartLoc == null || imageEndLoc == null) {
											JRLog.error(2, 2405110, fieldObj.toString());
											// Skips only this chart and moves to the next cell
											// child.
											continue;
										}
										ExcelImageCell imageLoc = new ExcelImageCell(
												imageStartLoc.getStartCell(), imageStartLoc.getStartOffset(), imageStartLoc.getEndCell(), imageStartLoc.getEndOffset(),
												imageEndLoc.getStartCell() + startRow, imageEndLoc.getStartOffset(), imageEndLoc.getEndCell() + startRow, imageEndLoc.getEndOffset(),
												fieldObj);
										LocInfo chartLoc = maker.genLocInfoByICell(imageLoc, startRow);
										chart.addChart((DSChartPlatform) fieldObj, chartLoc, layer, maker.getCurrentSheetName(), pageIndex, subIdx);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fields with no chartKeys entry are ignored. The pair's index 1 selects the row factor from
	 * rowFactors and index 0 adds a factor from colFactors to startRow; with startRow 20, a column
	 * factor of 5 and no row entry, addField gets colFactor 25 and rowFactor 0.
	 */
	private void registerField(JRObjectResult field, DSContainer parent, LongKeyHashtable rowFactors, LongKeyHashtable colFactors, Hashtable chartKeys, ExcelSheetMaker maker, DSGroup group, int startRow, int subIdx) {
		String sheetName = maker.getCurrentSheetName();
		LongKeyHashtable key = rowFactors;

		long[] l_chartKey = (long[]) chartKeys.get(field);
		if (l_chartKey == null) return;
	
		long chartKey = l_chartKey[0];
		long rowKey = l_chartKey[1];
		long colKey = 0;
		int rowFactor = 0;
		int colFactor = startRow;

		if (key.get(rowKey) != null)  {
			rowFactor = ExcelToolkit.getFactor1FromKey((Long) key.get(rowKey));
		}

		if (colFactors.get(chartKey) != null) {
			colFactor += ExcelToolkit.getFactor1FromKey((Long) colFactors.get(chartKey));
		}
		
		chart.addField((DSField) field, sheetName, colFactor, rowFactor, parent.getTemplate(), group, subIdx);
	}

	/**
	 * Delegates to ExcelChart for the chart information of the current page.
	 */
	public List getCurChart() {
		return chart.getCurPageChartInfo();
	}
	
	/**
	 * Walks the subreport's children like registerTableObject, but also handles charts, crosstabs,
	 * tables, nested subreports and plain containers directly under it, passing the subreport's
	 * index.
	 */
	private void registerSubReport(DSSubReport subReport, LongKeyHashtable rowFactors, LongKeyHashtable colFactors, LongKeyHashtable startImageCells, LongKeyHashtable endImageCells, Hashtable chartKeys, int startRow, short layer, int pageIndex, ExcelSheetMaker maker) {
		int subIdx = subReport.getSubIdx();
		Vector children = subReport.getChildren();
		switchTemplate(subReport);
		int fieldLen = children.size();
		for (int l = 0; l < fieldLen; l++) {
			// Nested tables and subreports handled in this loop switch to their own template, so
			// the subreport's stack is restored before each child.
			switchTemplate(subReport);
			DSGroup group = null;
			if (null != groupStack && !groupStack.isEmpty()) {
				group = (DSGroup) groupStack.peek();
			}
			JRObjectResult object = ExportUtil.getRealObject((JRObjectResult) children.elementAt(l));
			int type = object.getObjectType();
			if (object instanceof DSGroup) {
				// As in tables, group markers are handled before the export check.
				updateGroupStack(object);
				chart.handleGroup((DSGroup) object, subReport.getTemplate());
			} else if (cache.isExport(object)) {
				if (((type & 0x100) == 256) && ((DSField) object).getStartLine() != -1) {
					registerField((DSField) object, subReport, rowFactors, colFactors, chartKeys, maker, group, startRow, subIdx);
				} else if (object instanceof DSChartPlatform) {
					long[] l_chartKey = (long[]) chartKeys.get(object);
					long chartKey = l_chartKey[0];
					ImageLocInfo imageStartLoc = (ImageLocInfo) startImageCells.get(l_chartKey[1]);
					ImageLocInfo imageEndLoc = (ImageLocInfo) endImageCells.get(chartKey);
					if (imageStartLoc == null || imageEndLoc == null) {
						JRLog.error(2, 2405110, object.toString());
						continue;
					}
					ExcelImageCell imageLoc = new ExcelImageCell(
							imageStartLoc.getStartCell(), imageStartLoc.getStartOffset(), imageStartLoc.getEndCell(), imageStartLoc.getEndOffset(), 
							imageEndLoc.getStartCell() + startRow, imageEndLoc.getStartOffset(), imageEndLoc.getEndCell() + startRow, imageEndLoc.getEndOffset(), object);
					LocInfo chartLoc = maker.genLocInfoByICell(imageLoc, startRow);
					chart.addChart((DSChartPlatform) object, chartLoc, layer, maker.getCurrentSheetName(), pageIndex, subIdx);
				} else if (object instanceof DSCrossTab) {
					if (chart.hasChartBindTo(object)) {
						registerCrossTab((DSCrossTab) object, rowFactors, colFactors, chartKeys, startRow, layer, pageIndex, maker);
					}
				} else if (object instanceof DSTableObject) {
					registerTableObject((DSTableObject) object, rowFactors, colFactors, startImageCells, endImageCells, chartKeys, startRow, layer, pageIndex, maker);
				} else if (object instanceof DSSubReport && type == 45) {
					registerSubReport((DSSubReport) object, rowFactors, colFactors, startImageCells, endImageCells, chartKeys, startRow, layer, pageIndex, maker);
				} else if (object instanceof DSContainer) {
					// Direct fields of a plain container are registered here with the subreport as
					// parent, its group and its index, since collectFields only returns them.
					Vector fields = collectFields((DSContainer) object, rowFactors, colFactors, startImageCells, endImageCells, chartKeys, startRow, layer, pageIndex, maker);
					int tempLen = fields.size();
					for (int tempIdx = 0; tempIdx < tempLen; tempIdx++) {
						registerField(ExportUtil.getRealObject((JRObjectResult) fields.elementAt(tempIdx)), subReport, rowFactors, colFactors, chartKeys, maker, group, startRow, subIdx);
					}
				}
			}
		}
	}
	
	// keeps a separate group stack for each template
	private void switchTemplate(DSContainer dsc) {
		DSTemplatible template = dsc.getTemplate();

		// The first call adopts the template without swapping, so the stack built so far belongs
		// to it.
		if (currentTemplate == null) {
			currentTemplate = template;
		}

		if (currentTemplate != template) {
			// The outgoing stack is stored under the old template; returning to a template by
			// identity resumes its open groups, and an unseen template starts empty.
			templateStacks.put(currentTemplate, groupStack);
			if (templateStacks.containsKey(template)) {
				groupStack = (Stack) templateStacks.get(template);
			} else {
				groupStack = new Stack();
			}
			currentTemplate = template;
		}
	}
}
