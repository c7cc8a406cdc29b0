/*
 * Builds a cross-tab result from a buffered record set: each record that passes the optional
 * filter is placed under a column-header path and a row-header path, and its values are aggregated
 * into every cell where a header of one path meets a header of the other, so parent headers
 * collect subtotals. execute drives the run: resolveHeader grows the two header trees in sorted
 * order, accumulateCells keeps one cloned aggregater per cell, and buildCells lays the cells out
 * as rows with each group's members before its parent. The hashtables keyed by header or cell are
 * filled during the record scan and read afterwards by buildCells and the formula passes, so
 * execute must run before getResult holds data. Cross-tab formulas, when the model supplies them,
 * run for filled cells inside buildCells and then for every header below the two roots.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.crosstab.CrosstabDataAdapter;
import jet.crosstab.WCrosstabData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordFake;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.dataservice.api.adapter.CrosstabDataModel;
import jet.dataservice.api.adapter.WDbValue;
import jet.dataservice.impl.adapter.CTAggCellImpl;
import jet.dataservice.impl.adapter.CTAggFieldImpl;
import jet.dataservice.impl.adapter.CTAggRowImpl;
import jet.dataservice.impl.adapter.CTHeaderCellImpl;
import jet.dataservice.impl.adapter.CrosstabDataModelImpl;
import jet.dataservice.impl.adapter.DataKit;
import jet.dataservice.impl.adapter.WDbValueImpl;
import jet.dataservice.impl.adapter.WMetaDataImpl;
import jet.formula.Aggregation;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.rptengine.JCTAggregater;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

/**
 * The header and cell tables are filled during execute and are never cleared; only nextId and the
 * formula fields are reset at its start.
 */
public class CrossTableEngine implements JCancelListener {

	/**
	 * used to store the cross table query result
	 */
	private CrosstabDataModelImpl result = null;

	/**
	 * source data buffer
	 */
	private JDbBufferData dataBuffer = null;

	/**
	 * the cross table query
	 */
	private JCrossTableQuery query = null;

	/**
	 * store: key = cellKey(column header, row header) / value = CTAggCellImpl
	 */
	private Hashtable cellByKey = new Hashtable();

	/**
	 * internal use. <CTHeaderCellImpl|CTHeaderCellImpl[]>
	 */
	private Hashtable headerPaths = new Hashtable();

	/**
	 * <headerCell|Vector<DbValueable>>
	 */
	private Hashtable valuesByHeader = new Hashtable();

	/**
	 * aggregater of each cell: <CTAggCellImpl|JCTAggregater>
	 *
	 * internal use only
	 */
	private Hashtable aggregatersByCell = new Hashtable();

	/**
	 * internal use. <CTHeaderCellImpl|DbValue>
	 */
	private Hashtable valueByHeader = new Hashtable();

	/**
	 * search index
	 */
	private int searchIndex;

	/**
	 * next ID given to an aggregate field
	 */
	private int nextId = 1;

	/**
	 * CrossTab formula table: <String key,Vector<JetRptFormula>>
	 */
	private Hashtable formulaTable = null;

	/**
	 * JavaFormula instance.
	 */
	private JavaFormula javaFormula = null;

	/**
	 * WCrosstabData instance.
	 */
	private WCrosstabData crosstabData = null;

	/**
	 * CrosstabDataAdapter instance.
	 */
	private CrosstabDataAdapter crosstabAdapter = null;

	/**
	 * constructor
	 *
	 * @param query
	 *            JCrossTableQuery
	 * @param dataBuffer
	 *            JDbBufferData
	 */
	public CrossTableEngine(JCrossTableQuery query, JDbBufferData dataBuffer) {
		// The result model exists from construction, so getResult returns a non-null model even
		// before execute has run.
		result = new CrosstabDataModelImpl();
		this.query = query;
		this.dataBuffer = dataBuffer;
	}

	/**
	 * execute cross table query
	 *
	 * @throws DSException
	 *             ,JRStopEngineException
	 */
	@SuppressWarnings("unchecked")
	public void execute() throws DSException, JRStopEngineException {
		// 创建根头
		CTHeaderCellImpl rowRoot = new CTHeaderCellImpl();
		// As the calls below pass them, rowRoot becomes the root of the column (x) headers and
		// columnRoot the root of the row (y) headers.
		CTHeaderCellImpl columnRoot = new CTHeaderCellImpl();
		// metadatas receives three vectors from addMetadata, in the order column, row, aggregate;
		// aggRows receives one CTAggRowImpl per row header from buildCells.
		Vector metadatas = new Vector();
		Vector aggRows = new Vector();
		// 交叉查询模型
		CrossTableModel crossTabModel = query.getCrossTalbeModel();
		// 聚合函数
		Vector aggFunctions = crossTabModel.getAggFunctions();
		// 聚合函数列
		Vector aggColumnNames = crossTabModel.getAggColumnNames();
		// 横向头列(列头)
		Vector xColunmNames = crossTabModel.getXColunmNames();
		// 纵向头列（行头）
		Vector yColumnNames = crossTabModel.getYColumnNames();
		// 列头排序
		Vector xColumnOrderBy = crossTabModel.getXColumnOrderBy();
		// 行头排序
		Vector yColumnOrderBy = crossTabModel.getYColumnOrderBy();
		// 最大记录数
		long maxRecords = query.getOption().getMaxRecords();
		// recordCount is raised before the limit test, so the first record counts as 0; with
		// maxRecords 2, records 0 and 1 are used and the third ends the scan. RecordFake entries
		// are not counted, but records later rejected by the filter are.
		long recordCount = -1;
		// 数据缓存模型
		JRelationMetaData metaData = MetaDataTool.convert2RelationMetaData(dataBuffer.getRecordModel());
		// build filter tuple
		IExpression expression = null;
		IExpression dhtmlFilter = query.getDhtmlFilter();
		IExpression onScreenFilter = query.getOnScreenFilter();
		// When both filters are set they are combined with AND; if building that fails, the error
		// is logged and expression stays null, so no filtering happens. Otherwise whichever one is
		// set is used alone.
		if (dhtmlFilter != null && onScreenFilter != null) {
			try {
				expression = ExpressionToolKit.buildAndExpression(query.getDhtmlFilter(), query.getOnScreenFilter());
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "CrosstabEngine build and expression error.", e);
				}
			}
		} else {
			expression = dhtmlFilter == null ? onScreenFilter : dhtmlFilter;
		}
		DetailTupleFilter[] filters = null;
		// 填充详细记录过滤器
		if (metaData != null && expression != null) {
			// The filter is built against relation metadata converted from the buffer's record
			// model; without metadata or an expression every record passes.
			filters = new DetailTupleFilter[1];
			filters[0] = TupleFilterFactory.getFilter(expression, metaData, query.getParameterValues());
		}
		// ID
		nextId = 1;
		// cellRecords maps each aggregate-field ID to the cursor positions of the records that fed
		// it, giving the detail rows behind every value.
		IntKeyHashtable cellRecords = new IntKeyHashtable();
		formulaTable = crossTabModel.getCfTable();
		javaFormula = query.getJavaFormula();
		crosstabData = null;
		crosstabAdapter = null;
		// The adapter pair is only created when the model has formulas; javaFormula then reads its
		// record data through crosstabAdapter, which serves values from crosstabData.
		if (formulaTable != null && !formulaTable.isEmpty()) {
			crosstabData = new WCrosstabData();
			crosstabAdapter = new CrosstabDataAdapter();
			crosstabAdapter.setCrosstabData(crosstabData);
			javaFormula.setRecord(crosstabAdapter);
		}
		int aggCount = aggFunctions.size();
		// aggregater is a template holding one Aggregation per function and column pair; only its
		// clones are given records, in addMetadata and in each cell.
		JCTAggregater aggregater = new JCTAggregater();
		Aggregation[] aggregations = new Aggregation[aggCount];
		// 装配聚合统计
		for (int i = 0; i < aggCount; i++) {
			aggregater.addAggs(Aggregation.mapCode((String) aggFunctions.get(i), (String) aggColumnNames.get(i),
					"", true));
		}
		int xCount = xColunmNames.size();
		int yCount = yColumnNames.size();
		CTHeaderCellImpl[] xHeaders = new CTHeaderCellImpl[xCount + 1];
		CTHeaderCellImpl[] yHeaders = new CTHeaderCellImpl[yCount + 1];
		JRecord record = null;
		JDbBufferCursor cursor = dataBuffer.createCursor();
		record = cursor.createRecord();
		JRecordModel recordModel = record.getRecordModel();
		// Column positions are looked up once from the record model so each record is read by
		// index.
		int[] xIndexes = new int[xColunmNames.size()];
		int[] yIndexes = new int[yColumnNames.size()];
		// 填充纵横索引
		for (int i = 0; i < xCount; i++) {
			xIndexes[i] = recordModel.indexOfCell((String) xColunmNames.get(i));
		}
		for (int i = 0; i < yCount; i++) {
			yIndexes[i] = recordModel.indexOfCell((String) yColumnNames.get(i));
		}
		// 游标在第一条记录前
		cursor.beforeFirst();
		// first marks whether any record has passed the filter; metadata is taken from that record
		// only.
		boolean first = false;
		try {
			// 遍历数据并进行分析
			while (cursor.next()) {
				int position = cursor.getPosition();
				// One record object is moved to each cursor position and refreshed instead of
				// creating a record per row.
				record.setRecordIndex(position);
				record.refresh();
				if (record instanceof RecordFake) {
					continue;
				}
				recordCount++;
				if (maxRecords != -1 && recordCount >= maxRecords) {
					break;
				}
				// 过滤tuple
				if (filters != null) {
					// When the factory yields no filter for a non-null expression, every record is
					// skipped.
					if (filters[0] == null || !(filters[0].filterTuple(new TupleAdapterRecord(record)))) {
						continue;
					}
				}
				if (!first) {
					first = true;
					addMetadata(metadatas, xIndexes, yIndexes, aggregater, record);
				}
				// 配置列头
				CTHeaderCellImpl columnOne = resolveHeader(rowRoot, xIndexes, record, xColumnOrderBy);
				// rowOne is the deepest row header for this record, found like columnOne in the
				// tree under columnRoot; both trees gain any missing headers here.
				CTHeaderCellImpl rowOne = resolveHeader(columnRoot, yIndexes, record, yColumnOrderBy);
				// cellIds holds one ID per aggregate field of each cell the record touched; the
				// loop appends the record's position under each ID.
				IntVector cellIds = accumulateCells(columnOne, rowOne, aggregater, record, aggCount);
				for (int i = 0, size = cellIds.size(); i < size; i++) {
					int cellId = cellIds.elementAt(i);
					IntVector records = (IntVector) cellRecords.get(cellId);
					if (records == null) {
						IntVector newRecords = new IntVector();
						newRecords.addElement(position);
						cellRecords.put(cellId, newRecords);
					} else {
						records.addElement(position);
					}
				}
				processRecord(record);
			}
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "CrosstabEngine get record error.", e);
			}
			// The error is logged and rethrown, so execute ends before any result is set.
			throw e;
		}
		// No metadata means no record passed, so the result is flagged null; the counts and header
		// lists are still set below.
		if (metadatas.size() == 0) {
			this.result.setNull(true);
		}
		// The formula engine is bound to the adapter again before buildCells, where cell formulas
		// run.
		javaFormula.setRecord(crosstabAdapter);
		// counts holds the number of column headers, totals included, and then the number of row
		// headers.
		int[] counts = buildCells(aggRows, rowRoot, columnRoot, aggCount);
		// 设置列数
		result.setColCount(counts[0]);
		// 设置行数
		result.setRowCount(counts[1]);
		// 设置列头
		result.setColHeaderItems((Vector) rowRoot.getChildHeaderCells());
		// 设置行头
		result.setRowHeaderItems((Vector) columnRoot.getChildHeaderCells());
		// 设置聚合部分
		result.setAggRows(aggRows);
		// metadatas only has its three entries when a record passed, so otherwise empty vectors
		// are set.
		if (first) {
			// 设置Metadata
			result.setColMetadatas((Vector) metadatas.get(0));
			// 设置MetaData
			result.setRowMetadatas((Vector) metadatas.get(1));
			// 设置聚合Metadata
			result.setAggMetadatas((Vector) metadatas.get(2));
		} else {
			result.setColMetadatas(new Vector());
			result.setRowMetadatas(new Vector());
			result.setAggMetadatas(new Vector());
		}
		// 设置对应详细记录
		result.setDetails(cellRecords);
		// The cursor goes into the result together with cellRecords, whose positions come from
		// this cursor.
		result.setCursor(cursor);
		// Header formulas run last, after buildCells has run the cell formulas and the result
		// holds the header lists they walk.
		finish();
		// 公式计算
		applyFormulas(formulaTable, crosstabData, crosstabAdapter, javaFormula);
	}

	/**
	 * apply CrossTab Formula
	 */
	@SuppressWarnings("unchecked")
	private void applyFormulas(Hashtable formulas, WCrosstabData crosstabData, CrosstabDataAdapter adapter,
			JavaFormula formula) {
		if (formulas != null) {
			// These lists hold the children of the two roots, so the root headers themselves get
			// no formula values.
			List colHeaderItems = result.getColHeaderItems();
			List rowHeaderItems = result.getRowHeaderItems();
			applyHeaderFormulas(formulas, crosstabData, adapter, formula, colHeaderItems, true);
			applyHeaderFormulas(formulas, crosstabData, adapter, formula, rowHeaderItems, false);
		}
	}

	/**
	 * add cell formulas.
	 */
	@SuppressWarnings("unchecked")
	private void addCellFormulas(Hashtable formulas, WCrosstabData crosstabData, CrosstabDataAdapter adapter,
			JavaFormula formula, CTHeaderCellImpl xHeader, CTHeaderCellImpl yHeader, CTAggCellImpl cell) {
		List aggFields = cell.getAggFields();
		// The cell's own aggregater supplies the aggregate values the formulas read.
		JCTAggregater aggregater = (JCTAggregater) aggregatersByCell.get(cell);
		DbValue[] results = (DbValue[]) aggregater.getResults();
		int size = aggFields.size();
		for (int i = 0; i < size; i++) {
			Hashtable cellFormulaValues = null;
			CTAggFieldImpl aggField = (CTAggFieldImpl) aggFields.get(i);
			// Formulas are chosen by both header depths and the field index; a column header at
			// depth 2 against a row header at depth 1 uses key "2^1^0" for field 0.
			Vector formulaList = (Vector) formulas.get(formulaKey(xHeader.getDepth(), yHeader.getDepth(), i));
			if (formulaList != null) {
				int size1 = formulaList.size();
				if (size1 > 0) {
					for (int j = 0; j < size1; j++) {
						JetRptFormula rptFormula = (JetRptFormula) formulaList.get(j);
						DbValue dbValue = DbValue.makeDbValue(rptFormula.getColDesc());
						String formulaName = rptFormula.getName();
						// Each run sets the context the formula reads, a value built from the
						// formula's column description, both header paths and the cell's results,
						// and clears it after exec so a later formula does not see it.
						crosstabData.setMiddleValue(dbValue);
						crosstabData.setXHdValues(collectPathValues(xHeader));
						crosstabData.setYHdValues(collectPathValues(yHeader));
						crosstabData.setAggValues(aggregater.getResults());
						crosstabData.setFormulaValue(formulaName, dbValue);
						crosstabData.setFormulaPrepared(false);
						rptFormula.exec(formula);
						crosstabData.setXHdValues(null);
						crosstabData.setYHdValues(null);
						crosstabData.setAggValues(null);
						crosstabData.setMiddleValue(null);
						// The result is read back from the adapter by formula name and stored
						// under the upper-cased name, so names differing only in case overwrite
						// each other.
						if (cellFormulaValues == null) {
							cellFormulaValues = new Hashtable();
							String s = formulaName.toUpperCase();
							cellFormulaValues.put(s, toWDbValue(adapter.getCell(formulaName)));
						} else {
							String s = formulaName.toUpperCase();
							cellFormulaValues.put(s, toWDbValue(adapter.getCell(formulaName)));
						}
					}
					// Set only when a formula list with entries exists for this field index.
					aggField.setCfValues(cellFormulaValues);
				}
			}
		}
	}

	/**
	 * to WDbValue.
	 */
	private WDbValue toWDbValue(DbValue value) {
		// Only setString is called, so the wrapper carries the text form of the formula result.
		WDbValueImpl wValue = new WDbValueImpl();
		wValue.setString(value.toString());
		return wValue;
	}

	/**
	 * calc header formulas.
	 */
	@SuppressWarnings("unchecked")
	private void applyHeaderFormulas(Hashtable formulas, WCrosstabData crosstabData, CrosstabDataAdapter adapter,
			JavaFormula formula, List headers, boolean isX) {
		if (headers != null) {
			int size = headers.size();
			for (int i = 0; i < size; i++) {
				CTHeaderCellImpl header = (CTHeaderCellImpl) headers.get(i);
				List childHeaderCells = header.getChildHeaderCells();
				if (childHeaderCells != null) {
					// Children are evaluated before their parent, depth first.
					applyHeaderFormulas(formulas, crosstabData, adapter, formula, childHeaderCells, isX);
				}
				// Header depths start at 1 below the root, so subtracting one gives "1^0" for the
				// first column level and "0^0" for the first row level.
				String key = headerKey(isX, header.getDepth() - 1);
				Hashtable cfValues = null;
				Vector formulaList = (Vector) formulas.get(key);
				if (formulaList != null) {
					int size1 = formulaList.size();
					if (size1 > 0) {
						for (int j = 0; j < size1; j++) {
							JetRptFormula rptFormula = (JetRptFormula) formulaList.get(j);
							DbValue dbValue = DbValue.makeDbValue(rptFormula.getColDesc());
							String formulaName = rptFormula.getName();
							crosstabData.setMiddleValue(dbValue);
							// Only the path on this header's own axis is set; the other axis stays
							// null.
							if (isX) {
								crosstabData.setXHdValues(collectPathValues(header));
							} else {
								crosstabData.setYHdValues(collectPathValues(header));
							}
							crosstabData.setFormulaValue(formulaName, dbValue);
							crosstabData.setFormulaPrepared(false);
							rptFormula.exec(formula);
							crosstabData.setXHdValues(null);
							crosstabData.setYHdValues(null);
							crosstabData.setMiddleValue(null);
							if (cfValues == null) {
								cfValues = new Hashtable();
								cfValues.put(formulaName.toUpperCase(), toWDbValue(adapter.getCell(formulaName)));
							} else {
								String s = formulaName.toUpperCase();
								cfValues.put(s, toWDbValue(adapter.getCell(formulaName)));
							}
						}
					}
					// Reached also when the list is empty, which leaves cfValues null on the
					// header.
					header.setCfValues(cfValues);
				}
			}
		}
	}

	/**
	 * collect path values
	 */
	@SuppressWarnings("unchecked")
	private List collectPathValues(CTHeaderCellImpl header) {
		Vector values = null;
		// The stored path starts at the root, which is skipped, and null slots after the header's
		// depth are skipped too; a header with path [root, East, 2020] yields its two values, and
		// a root yields null.
		CTHeaderCellImpl[] pathArray = (CTHeaderCellImpl[]) headerPaths.get(header);
		int length = pathArray.length;
		for (int i = 1; i < length; i++) {
			CTHeaderCellImpl entry = pathArray[i];
			if (entry != null) {
				if (entry != null) {
					if (values == null) {
						values = new Vector();
					}
					values.add(valueByHeader.get(entry));
				}
			}
		}
		return values;
	}

	/**
	 * key of a header formula: "1^depth" for column headers, "0^depth" for row
	 * headers
	 */
	private String headerKey(boolean isX, int depth) {
		StringBuffer buffer = new StringBuffer();
		if (isX) {
			buffer.append(1);
		} else {
			buffer.append(0);
		}
		buffer.append('^');
		buffer.append(depth);
		return buffer.toString();
	}

	/**
	 * key of a cell formula: "xDepth^yDepth^index"
	 */
	private String formulaKey(int xDepth, int yDepth, int index) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(xDepth);
		buffer.append('^');
		buffer.append(yDepth);
		buffer.append('^');
		buffer.append(index);
		return buffer.toString();
	}

	/**
	 * build the cell
	 *
	 * @param aggRows
	 *            Vector
	 * @param xHeader
	 *            CTHeaderCellImpl
	 * @param yHeader
	 *            CTHeaderCellImpl
	 * @param itemsCount
	 *            int
	 * @return int[]
	 */
	@SuppressWarnings("unchecked")
	private int[] buildCells(Vector aggRows, CTHeaderCellImpl xHeader, CTHeaderCellImpl yHeader, int itemsCount) {
		int[] counts = new int[2];
		Vector xCellsList = new Vector();
		// collectLeaves lists every header, each group's members before its parent, so subtotal
		// columns follow their members and the root comes last as the total of all records.
		collectLeaves(xHeader, xCellsList);
		// 列头
		Vector xList = xCellsList;
		Vector yCellsList = new Vector();
		collectLeaves(yHeader, yCellsList);
		// 行头
		Vector yList = yCellsList;
		int xSize = xList.size();
		int ySize = yList.size();
		// The counts therefore include total headers, not only leaves.
		counts[0] = xSize;
		counts[1] = ySize;
		CTAggFieldImpl aggField = null;
		int firstXLeaf = -1;
		int firstYLeaf = -1;
		// One CTAggRowImpl is built per row header, holding one cell per column header in list
		// order.
		for (int i = 0; i < ySize; i++) {
			boolean leaf = ((CTHeaderCellImpl) yList.get(i)).isLeaf();
			CTAggRowImpl aggRow = new CTAggRowImpl();
			Vector rowCells = new Vector();
			if (leaf && firstYLeaf == -1) {
				firstYLeaf = i;
			}
			for (int j = 0; j < xSize; j++) {
				CTHeaderCellImpl xHeaderAt = (CTHeaderCellImpl) xList.get(j);
				CTHeaderCellImpl yHeaderAt = (CTHeaderCellImpl) yList.get(i);
				if (xHeaderAt.isLeaf() && firstXLeaf == -1) {
					firstXLeaf = j;
				}
				// No cell exists when no record reached this header pair; a placeholder with
				// fields but no values fills the grid and is not stored in cellByKey.
				if (cellByKey.get(cellKey(xList.get(j), yList.get(i))) == null) {
					CTAggCellImpl aggCell = new CTAggCellImpl();
					Vector aggFields = new Vector();
					for (int n = 0; n < itemsCount; n++) {
						aggField = new CTAggFieldImpl();
						aggField.setDepth(n);
						aggFields.add(aggField);
					}
					// A cell is a total unless both headers are leaves, and a column or row total
					// when that side's header is not a leaf.
					if (((CTHeaderCellImpl) xList.get(j)).isLeaf() && ((CTHeaderCellImpl) yList.get(i)).isLeaf()) {
						aggCell.setTotal(false);
					} else {
						aggCell.setTotal(true);
					}
					if (((CTHeaderCellImpl) xList.get(j)).isLeaf()) {
						aggCell.setColumnTotal(false);
					} else {
						aggCell.setColumnTotal(true);
					}
					if (((CTHeaderCellImpl) yList.get(i)).isLeaf()) {
						aggCell.setRowTotal(false);
					} else {
						aggCell.setRowTotal(true);
					}
					aggCell.setXDepth(((CTHeaderCellImpl) xList.get(j)).getDepth());
					aggCell.setYDepth(((CTHeaderCellImpl) yList.get(i)).getDepth());
					aggCell.setAggFields(aggFields);
					rowCells.add(aggCell);
				} else {
					CTAggCellImpl aggCell = (CTAggCellImpl) cellByKey
							.get(cellKey(xList.get(j), yList.get(i)));
					// Results come from the cell's aggregater in the order the aggregations were
					// added to the template.
					Vector aggFields = (Vector) aggCell.getAggFields();
					JCTAggregater aggregater = (JCTAggregater) aggregatersByCell.get(aggCell);
					for (int n = 0; n < itemsCount; n++) {
						DbValueable[] aggResults = aggregater.getResults();
						((CTAggFieldImpl) aggFields.get(n)).setValue(createWDbValue((DbValue) aggResults[n]));
					}
					rowCells.add(aggCell);
					// 添加公式
					if (formulaTable != null) {
						addCellFormulas(formulaTable, crosstabData, crosstabAdapter, javaFormula,
								(CTHeaderCellImpl) xList.get(j),
								(CTHeaderCellImpl) yList.get(i), aggCell);
					}
				}
			}
			aggRow.setAggCells(rowCells);
			aggRows.add(aggRow);
		}
		return counts;
	}

	/**
	 * Collects the headers below the given one in output order, each parent
	 * after its children.
	 */
	private void collectLeaves(CTHeaderCellImpl header, Vector leaves) {
		CTHeaderCellImpl current = header;
		Vector childHeaderCells = (Vector) current.getChildHeaderCells();
		int childCount = 0;
		if (childHeaderCells != null) {
			childCount = childHeaderCells.size();
		}
		if (childCount == 0) {
			leaves.add(current);
		}
		if (!(header.getPathString().size() == 0
				|| (header.toString().equalsIgnoreCase("[root]") && childCount == 0))) {
			for (int j = 0; j < childCount; j++) {
				CTHeaderCellImpl child = (CTHeaderCellImpl) childHeaderCells.get(j);
				// Children without their own children are added directly rather than recursed
				// into.
				if (child.getChildHeaderCells() == null) {
					leaves.add(child);
				} else if (child.getChildHeaderCells().size() > 0) {
					collectLeaves(child, leaves);
				} else {
					leaves.add(child);
				}
			}
			// The parent follows all its descendants; for East and West under the root the order
			// is East, West, root.
			leaves.add(header);
		}
	}

	/**
	 * Records the SQL types of the header columns and of the aggregate results from the first
	 * accepted record; the aggregate types come from a clone of the template run on that record,
	 * so the template itself gathers nothing.
	 */
	@SuppressWarnings("unchecked")
	private void addMetadata(Vector metadatas, int[] xIndexes, int[] yIndexes, JCTAggregater aggregater, JRecord record) {
		int xLen = xIndexes.length;
		int yLen = yIndexes.length;
		Vector xMeta = new Vector();
		for (int i = 0; i < xLen; i++) {
			WMetaDataImpl meta = new WMetaDataImpl();
			meta.setSqlType(((DbValue) record.getValue(xIndexes[i])).getSqlType());
			xMeta.add(meta);
		}
		metadatas.add(xMeta);
		Vector yMeta = new Vector();
		for (int i = 0; i < yLen; i++) {
			WMetaDataImpl meta = new WMetaDataImpl();
			meta.setSqlType(((DbValue) record.getValue(yIndexes[i])).getSqlType());
			yMeta.add(meta);
		}
		metadatas.add(yMeta);
		Vector aggMeta = new Vector();
		JCTAggregater copy = (JCTAggregater) aggregater.clone();
		copy.aggregate(record);
		DbValue[] results = (DbValue[]) copy.getResults();
		int resultCount = results.length;
		for (int i = 0; i < resultCount; i++) {
			WMetaDataImpl meta = new WMetaDataImpl();
			meta.setSqlType(((DbValue) results[i]).getSqlType());
			aggMeta.add(meta);
		}
		metadatas.add(aggMeta);
	}

	/**
	 * After the execution is completed
	 */
	private void finish() {
	}

	/**
	 * handle each eligible record
	 *
	 * @param record
	 *            JRecord
	 */
	private void processRecord(JRecord record) {
	}

	/**
	 * Adds the record into every cell where a header on the column path meets one on the row path,
	 * roots included, so it feeds its detail cell and every subtotal; with two column levels and
	 * one row level the paths hold 3 and 2 headers, giving 6 cells, and with 2 aggregates 12 IDs.
	 */
	@SuppressWarnings("unchecked")
	private IntVector accumulateCells(CTHeaderCellImpl xHeader, CTHeaderCellImpl yHeader,
			JCTAggregater aggregater, JRecord record, int itemCounts) {
		IntVector cellIds = new IntVector();
		CTHeaderCellImpl[] xPath = (CTHeaderCellImpl[]) headerPaths.get(xHeader);
		CTHeaderCellImpl[] yPath = (CTHeaderCellImpl[]) headerPaths.get(yHeader);

		int xLen = xPath.length;
		int yLen = yPath.length;
		for (int i = 0; i < xLen; i++) {
			for (int n = 0; n < yLen; n++) {
				// Cells are found by the string key of the header pair; a missing cell gets its
				// fields, its own clone of the template aggregater and both header depths.
				CTAggCellImpl cell = (CTAggCellImpl) cellByKey.get(cellKey(xPath[i], yPath[n]));
				JCTAggregater cellAggregater = null;
				JCTAggregater clonedAggregater = null;
				Vector aggFields = null;
				if (cell != null) {
					cellAggregater = (JCTAggregater) aggregatersByCell.get(cell);
					aggFields = (Vector) cell.getAggFields();
				} else {
					cell = new CTAggCellImpl();
					aggFields = new Vector();
					CTAggFieldImpl aggField = null;
					for (int j = 0; j < itemCounts; j++) {
						aggField = new CTAggFieldImpl();
						aggField.setDepth(j);
						aggFields.add(aggField);
					}
					cell.setAggFields(aggFields);
					cellAggregater = (JCTAggregater) aggregater.clone();
					aggregatersByCell.put(cell, cellAggregater);
					cellByKey.put(cellKey(xPath[i], yPath[n]), cell);
					cell.setXDepth(xPath[i].getDepth());
					cell.setYDepth(yPath[n].getDepth());
				}
				// The last path entry is the record's deepest header, so only the pair of both
				// deepest headers is a detail cell; other pairs are totals on each side that is
				// not deepest.
				if (i == (xLen - 1) && n == (yLen - 1)) {
					cell.setTotal(false);
				} else {
					cell.setTotal(true);
				}
				if (i == (xLen - 1)) {
					cell.setColumnTotal(false);
				} else {
					cell.setColumnTotal(true);
				}
				if (n == (yLen - 1)) {
					cell.setRowTotal(false);
				} else {
					cell.setRowTotal(true);
				}
				cellAggregater.aggregate(record);
				for (int j = 0; j < itemCounts; j++) {
					CTAggFieldImpl aggField = (CTAggFieldImpl) aggFields.get(j);
					int id = aggField.getId();
					// IDs are handed out on first use from nextId, starting at 1, and kept on the
					// field, so later records report the same ID.
					if (id <= 0) {
						aggField.setId(nextId);
						cellIds.addElement(nextId);
						nextId++;
					} else {
						cellIds.addElement(id);
					}
				}
			}
		}
		return cellIds;
	}

	/**
	 * Walks or grows the header tree one level per header column using this record's values and
	 * returns the last-level header, or the root when there are no columns. Each header's values
	 * vector and child list are kept in the same order, so the index findPosition returns for a
	 * value also picks the matching child.
	 */
	@SuppressWarnings("unchecked")
	private CTHeaderCellImpl resolveHeader(CTHeaderCellImpl header, int[] indexes, JRecord record,
			Vector orderBy) {
		CTHeaderCellImpl child = null;
		int count = indexes.length;
		// With no header columns the root stands alone with a one-entry path, so every record
		// falls under it.
		if (count == 0) {
			CTHeaderCellImpl[] path = (CTHeaderCellImpl[]) headerPaths.get(header);
			if (path == null) {
				path = new CTHeaderCellImpl[count + 1];
				path[0] = header;
				headerPaths.put(header, path);
				header.addPathString("root");
			}
			return header;
		} else {
			ArrayList path = new ArrayList();
			CTHeaderCellImpl current = header;
			CTHeaderCellImpl[] pathArray = (CTHeaderCellImpl[]) headerPaths.get(current);
			if (pathArray == null) {
				pathArray = new CTHeaderCellImpl[count + 1];
				pathArray[0] = header;
				headerPaths.put(current, pathArray);
				current.addPathString("root");
			}
			// path collects header strings from "root" down; it is cloned at each level so every
			// new header keeps its own list.
			path.add("root");
			Vector values = null;
			values = (Vector) valuesByHeader.get(current);
			if (values == null) {
				values = new Vector();
				valuesByHeader.put(current, values);
			}
			child = current;
			for (int i = 0; i < count; i++) {
				// The value is cloned so the header does not share the object returned by the
				// reused record.
				DbValueable value = (DbValueable) record.getValue(indexes[i]).clone();
				path = (ArrayList) path.clone();
				path.add(value.toString());
				// orderBy holds the direction per level as findPosition reads it: 0 keeps values
				// ascending, 1 descending.
				int position = ((Integer) orderBy.get(i)).intValue();
				int[] found = findPosition(value, (Vector) valuesByHeader.get(current), position);
				if (found[0] != -1) {
					// An existing value descends into the child at the same index, and that
					// child's stored path is copied into pathArray.
					current = (CTHeaderCellImpl) ((Vector) current.getChildHeaderCells()).get(found[0]);
					CTHeaderCellImpl[] entryPath = (CTHeaderCellImpl[]) headerPaths.get(current);
					int entryLen = entryPath.length;
					for (int n = 0; n < entryLen; n++) {
						if (entryPath[n] != null) {
							pathArray[n] = (CTHeaderCellImpl) entryPath[n];
						}
					}
					values = (Vector) valuesByHeader.get(current);
				} else {
					// A new value goes in at the insertion point, or at the end when none was
					// found, and the new header goes into the parent's child list at that same
					// index.
					if (found[1] != -1) {
						values.add(found[1], value);
					} else {
						values.add(value);
					}
					child = current;
					current = new CTHeaderCellImpl();
					current.setPathString(path);
					// Only the last level is marked leaf; depth counts from 1 below the root.
					if (i == (count - 1)) {
						current.setLeaf(true);
					}
					current.setDepth(i + 1);
					current.setValue(createWDbValue((DbValue) value));
					valueByHeader.put(current, (DbValue) value);
					CTHeaderCellImpl[] oldPath = pathArray;
					// The new header's path copies its ancestors from pathArray and ends with
					// itself; the slots after it stay null.
					pathArray = new CTHeaderCellImpl[count + 1];
					for (int n = 0; n < (i + 1); n++) {
						pathArray[n] = oldPath[n];
					}
					pathArray[i + 1] = current;
					values = new Vector();
					valuesByHeader.put(current, values);
					headerPaths.put(current, pathArray);
					if (child.getChildHeaderCells() == null) {
						Vector children = new Vector();
						if (found[1] != -1) {
							children.add(found[1], current);
						} else {
							children.add(current);
						}
						child.setChildHeaderCells(children);
					} else {
						Vector childHeaderCells = (Vector) child.getChildHeaderCells();
						if (found[1] != -1) {
							childHeaderCells.add(found[1], current);
						} else {
							childHeaderCells.add(current);
						}
					}
				}
			}
			return current;
		}
	}

	/**
	 * Get the result set of the cross query
	 *
	 * @throws DSException
	 * @throws JRStopEngineException
	 * @return CrosstabDataModel
	 */
	public CrosstabDataModel getResult() throws DSException, JRStopEngineException {
		// Returns the model execute fills; before execute it is the model made in the constructor.
		return result;
	}

	/**
	 * The cancel callback method; does nothing here.
	 *
	 * @param e
	 *            CancelEvent
	 * @throws DSException
	 */
	@Override
	public void cancel(CancelEvent e) throws DSException {
	}

	/**
	 * Closes the engine; nothing to release here.
	 */
	public void close() {
	}

	private WDbValue createWDbValue(DbValue value) {
		// Converts through DataKit for header and aggregate values, whereas toWDbValue keeps only
		// the text.
		return DataKit.createWDbValue(value);
	}

	/**
	 * Determines whether the component is ready
	 *
	 * @return boolean
	 */
	private boolean isReady() {
		return true;
	}

	/**
	 * Finding the index of a DbValueable in the vector
	 *
	 * @param v
	 *            DbValueable
	 * @param vector
	 *            Vector
	 * @param direction
	 *            int
	 * @return int[]
	 */
	private int[] findPosition(DbValueable v, Vector vector, int direction) {
		// Scans from the start: pos[0] is the index of an equal value or -1, pos[1] the slot for a
		// new value in the requested order or -1 to append. With [A, C], B and direction 0, A
		// compares 1 and C compares -1, so pos is [-1, 1] and B goes between them.
		int[] pos = new int[2];
		// searchIndex is reset on each call and only read during it.
		searchIndex = -1;
		pos[0] = -1;
		pos[1] = -1;
		if (vector == null || vector.size() == 0) {
			return pos;
		}
		int s = 0;
		int e = vector.size() - 1;
		while (true) {
			searchIndex++;
			int cmp = v.compareTo((DbValueable) vector.elementAt(searchIndex));
			if (cmp == 0) {
				pos[0] = searchIndex;
				return pos;
			}
			if (pos[1] == -1) {
				// Only compareTo results of exactly -1 or 1 set the slot; direction 0 takes the
				// first larger value's index, direction 1 the first smaller one's, and only the
				// first such index is kept.
				if (direction == 0 && cmp == -1) {
					pos[1] = searchIndex;
				} else if (direction == 1 && cmp == 1) {
					pos[1] = searchIndex;
				}
			}
			// Reaching the last element without a match ends the scan with any slot already found.
			if (searchIndex == e) {
				pos[0] = -1;
				return pos;
			}
		}
	}

	/**
	 * key for the CTAggCell
	 *
	 * @param cellColumnKey
	 *            Object
	 * @param cellRowKey
	 *            Object
	 * @return String
	 */
	final static String cellKey(Object cellColumnKey, Object cellRowKey) {
		// Two headers whose string forms match give one key and so share one cell; the column side
		// comes first, then "->", then the row side.
		StringBuffer buffer = new StringBuffer(cellColumnKey.toString());
		buffer.append("->");
		buffer.append(cellRowKey.toString());
		return buffer.toString();
	}
}
