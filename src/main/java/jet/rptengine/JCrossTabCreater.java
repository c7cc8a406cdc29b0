package jet.rptengine;

import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTHdrDef;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.api.schema.olap.cursor.DimensionCursor;
import jet.dataengine.api.schema.olap.cursor.EdgeCursor;
import jet.dataengine8.olap.util.DataValue;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.Aggregation;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSectionObject;

/**
 * Builds the data of a crosstab and the runtime crosstab that lays it out. The records of the
 * crosstab's data (or the cells of its cube) go through a crosstab builder, which groups them
 * under the column and row headers and aggregates them in the body cells; the runtime crosstab
 * then lays the result out in the space it is given.
 */
public class JCrossTabCreater {
	private final JetRptCTCrossTab crossTab;
	private JReportEngine engine;
	private JRecordModel recordModel;
	private boolean emptyCrosstab = false;
	private CTBuilder builder;
	private CTCrossTab result;
	private JDSCrossTab jdsCrossTab;
	/**
	 * Integer.MAX_VALUE means no limit until a setter gives one.
	 */
	private int useableWidth = Integer.MAX_VALUE;
	private int useableHeight = Integer.MAX_VALUE;
	private boolean logicMode = false;
	private boolean needNewSpace = false;

	public JCrossTabCreater(JetRptCTCrossTab crossTab) {
		this.crossTab = crossTab;
	}

	public void setEngine(JReportEngine engine) {
		this.engine = engine;
	}

	public void setRecordModel(JRecordModel recordModel) {
		this.recordModel = recordModel;
	}

	/**
	 * An empty crosstab shows its structure only: no record goes into it.
	 */
	public void setEmptyCrosstab(boolean empty) {
		this.emptyCrosstab = empty;
	}

	public void setUseableWidth(int width) {
		useableWidth = width;
	}

	public void setUseableHeight(int height) {
		useableHeight = height;
	}

	public void setLogicMode(boolean logicMode) {
		this.logicMode = logicMode;
	}

	public void setNeedNewSpace(boolean needNewSpace) {
		this.needNewSpace = needNewSpace;
	}

	public JDSCrossTab getJDSCrossTab() {
		return jdsCrossTab;
	}

	/**
	 * Starts the data of a crosstab that gets no record.
	 */
	public void prepareFetchRecords() {
		// The result is reset so that createJRObjectResult builds again from the new builder.
		builder = newBuilder();
		result = null;
	}

	/**
	 * Starts the data with the model of the first record.
	 */
	public void prepareFetchRecords(JRecord first) {
		// A null first record keeps the model set before. With no model at all, every header index
		// is -1.
		if (first != null) {
			recordModel = first.getRecordModel();
		}
		prepareFetchRecords();
	}

	public void fetchNewRecord(JRecord record) {
		// The first record starts the builder with its own model, so callers may skip
		// prepareFetchRecords.
		if (builder == null) {
			prepareFetchRecords(record);
		}
		// In an empty crosstab a record still starts the builder but is never added.
		if (!emptyCrosstab && record != null) {
			builder.add(record);
		}
	}

	/**
	 * Ends the data: the builder gives the headers and body cells of the crosstab.
	 */
	public void finishFetchRecords() {
		if (builder == null) {
			prepareFetchRecords();
		}
		// A second call builds again from the same builder.
		result = builder.build();
	}

	/**
	 * Reads the cells of a cube view: each position of the column edge with each position of the
	 * row edge makes one record of the header members and the measure values there.
	 */
	public void fetchDataFromCube(CubeCursor cursor) throws UserException, DSException {
		CTHdrDef[] cols = crossTab.getColDefs();
		CTHdrDef[] rows = crossTab.getRowDefs();
		CTAggDef[] aggs = crossTab.getAggDefs();
		// Cell layout is column headers, then row headers, then measures. With 2 column headers, 1
		// row header and 3 aggregations, cells 0 to 1 are columns, cell 2 is the row and cells 3
		// to 5 are measures.
		DbColDesc[] descs = new DbColDesc[cols.length + rows.length + aggs.length];
		for (int i = 0; i < cols.length; i++) {
			descs[i] = new DbColDesc(cols[i].getFldName(), java.sql.Types.VARCHAR, 255, 0, 1);
		}
		for (int i = 0; i < rows.length; i++) {
			descs[cols.length + i] = new DbColDesc(rows[i].getFldName(), java.sql.Types.VARCHAR, 255, 0, 1);
		}
		for (int i = 0; i < aggs.length; i++) {
			descs[cols.length + rows.length + i] = new DbColDesc(aggs[i].getRelativeField(), java.sql.Types.DOUBLE,
					15, 2, 1);
		}
		// The same record is refilled and added for every cell, so each add sees the values of
		// that cell.
		RecordWithoutBuffer cell = new RecordWithoutBuffer(null, descs);
		recordModel = cell.getRecordModel();
		builder = newBuilder();
		// An empty crosstab still gets a builder on this model, but no cells.
		if (emptyCrosstab) {
			return;
		}
		List edges = cursor.getOrdinateEdge();
		// The first ordinate edge gives the columns and the second the rows. A missing edge makes
		// one pass with null headers.
		EdgeCursor colEdge = edges.size() > 0 ? (EdgeCursor) edges.get(0) : null;
		EdgeCursor rowEdge = edges.size() > 1 ? (EdgeCursor) edges.get(1) : null;
		if (rowEdge != null) {
			rowEdge.beforeFirst();
		}
		// With a null edge the loop body runs exactly once and then breaks.
		while (rowEdge == null || rowEdge.next()) {
			setMembers(cell, rowEdge, cols.length, rows.length);
			if (colEdge != null) {
				colEdge.beforeFirst();
			}
			while (colEdge == null || colEdge.next()) {
				setMembers(cell, colEdge, 0, cols.length);
				for (int i = 0; i < aggs.length; i++) {
					DbValue value = cell.getCell(cols.length + rows.length + i);
					// Measure columns of the cursor start at 1, so aggregation i reads column i+1.
					Object measure = cursor.getObject(i + 1);
					if (measure == null || cursor.wasNull()) {
						value.setNull();
					} else {
						value.setValue(measure.toString());
					}
				}
				builder.add(cell);
				if (colEdge == null) {
					break;
				}
			}
			if (rowEdge == null) {
				break;
			}
		}
	}

	/**
	 * Writes the members of the current position of an edge into the header cells from start on.
	 */
	private static void setMembers(RecordWithoutBuffer cell, EdgeCursor edge, int start, int count)
			throws DSException {
		List dimensions = edge == null ? null : edge.getDimensionCursor();
		for (int i = 0; i < count; i++) {
			DbValue value = cell.getCell(start + i);
			// A header deeper than the edge's dimensions is null.
			DataValue member = dimensions == null || i >= dimensions.size() ? null
					: ((DimensionCursor) dimensions.get(i)).getDataValue(1);
			if (member == null || member.isNull()) {
				value.setNull();
			} else {
				value.setValue(String.valueOf(member.getObject()));
			}
		}
	}

	/**
	 * A builder for the crosstab: header fields and aggregations found in the record model, and
	 * each column node bound to the widths of the aggregate fields.
	 */
	private CTBuilder newBuilder() {
		CTHdrDef[] cols = crossTab.getColDefs();
		CTHdrDef[] rows = crossTab.getRowDefs();
		CTAggDef[] aggs = crossTab.getAggDefs();
		JCTAggregater aggregater = new JCTAggregater(aggs.length);
		for (int i = 0; i < aggs.length; i++) {
			// The aggregations go in the order of the definitions, so result slot i belongs to
			// aggs[i].
			aggregater.addAggs(Aggregation.mapCode(aggs[i].getFunction(), aggs[i].getRelativeField(), null, false));
		}
		CTBuilder newBuilder = new CTBuilder(crossTab, aggregater, crossTab.bNColumnTotalOnLeft,
				crossTab.bNRowTotalOnTop);
		newBuilder.setHeaderIndexes(indexes(cols), noSort(cols.length), indexes(rows), noSort(rows.length));

		// There is one entry per column level, 0 to cols.length, each with aggs.length bindings.
		// With 2 column headers and 3 aggregations this makes 3 by 1 by 3 arrays. The index -1
		// goes with a default width.
		int[][][] colIndexes = new int[cols.length + 1][1][aggs.length];
		Object[][][] colDefaults = new Object[cols.length + 1][1][aggs.length];
		for (int layer = 0; layer <= cols.length; layer++) {
			for (int i = 0; i < aggs.length; i++) {
				colIndexes[layer][0][i] = -1;
				colDefaults[layer][0][i] = new Integer(aggFieldWidth(layer, aggs[i].getIndex()));
			}
		}
		// Rows get no bindings: each level holds a zero-length array.
		int[][][] rowIndexes = new int[rows.length + 1][0][];
		Object[][][] rowDefaults = new Object[rows.length + 1][0][];
		newBuilder.setBindIndexes(colIndexes, colDefaults, rowIndexes, rowDefaults);
		return newBuilder;
	}

	private int[] indexes(CTHdrDef[] defs) {
		int[] result = new int[defs.length];
		for (int i = 0; i < defs.length; i++) {
			// With no record model, every header index is -1.
			result[i] = recordModel == null ? -1 : recordModel.indexOfCell(defs[i].getFldName());
		}
		return result;
	}

	private static int[] noSort(int length) {
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = -1;
		}
		return result;
	}

	/**
	 * The width of the aggregate field of an aggregation at a column level, or of any of its
	 * fields when that level has none.
	 */
	private int aggFieldWidth(int layer, int index) {
		// This stays 0 when the aggregation has no field. When no field sits at the level, the
		// last field of the aggregation found gives the width.
		int width = 0;
		Vector children = crossTab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) instanceof JetRptCTAggField) {
				JetRptCTAggField field = (JetRptCTAggField) children.get(i);
				if (field.iNIndex == index) {
					if (field.iNXDepth == layer) {
						return field.iNWidth;
					}
					width = field.iNWidth;
				}
			}
		}
		return width;
	}

	/**
	 * The runtime crosstab of the built data, laid out in the usable space; the layout manager
	 * splits it into the blocks of each space.
	 */
	public JRObjectResult createJRObjectResult(JReportEngine engine, JetRptCTCrossTab ct, JRecord record)
			throws UserException, JRStopEngineException {
		// Builds the data here when finishFetchRecords was not called.
		if (result == null) {
			finishFetchRecords();
		}
		JDSCrossTab crossTabResult = new JDSCrossTab();
		crossTabResult.init(ct);
		crossTabResult.initHeaders(engine, result, ct);
		crossTabResult.initWidth(useableWidth);
		crossTabResult.setUseableHeight(useableHeight);
		crossTabResult.setLogicMode(logicMode);
		crossTabResult.setNeedNewSpace(needNewSpace);
		crossTabResult.setEmpty(emptyCrosstab);
		// Set before the layout, so getJDSCrossTab gives this crosstab even if the layout throws.
		jdsCrossTab = crossTabResult;
		crossTabResult.layout(record);
		return crossTabResult;
	}

	/**
	 * The branch of a parallel query that the crosstab's section runs on: the place of its
	 * outermost group among the parallel groups of the section object; -1 outside one.
	 */
	public int getSectionBranch() {
		// Each group passed on the way up replaces the last one, so this ends as the group right
		// under the section object.
		JetRptGroupPanel outermost = null;
		Object node = crossTab.getParent();
		while (node != null && !(node instanceof JetRptSectionObject)) {
			if (node instanceof JetRptGroupPanel) {
				outermost = (JetRptGroupPanel) node;
			}
			node = ((jet.controls.JetObject) node).getParent();
		}
		// With no section object above, or no group between it and the crosstab, the result is -1.
		if (node == null || outermost == null) {
			return -1;
		}
		Vector branches = ((JetRptSectionObject) node).getChildren();
		int branch = 0;
		// Only group panels count toward the branch. With children [label, groupA, groupB], groupB
		// is branch 1.
		for (int i = 0; i < branches.size(); i++) {
			if (branches.get(i) == outermost) {
				return branch;
			}
			if (branches.get(i) instanceof JetRptGroupPanel) {
				branch++;
			}
		}
		// An outermost group that is not among the section's children gives -1.
		return -1;
	}
}
