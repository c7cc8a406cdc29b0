/*
 * Builds and edits crosstabs as three ordered lists: row headers, column headers and aggregations.
 * read turns a crosstab into a Structure, an edit changes the lists, and write removes the
 * generated child fields and adds fresh ones, so every structure edit rebuilds the whole crosstab.
 * The methods ending in 2 first take a snapshot of the Structure and return it in a Vector, and
 * the matching undo methods write that snapshot back. The size, total and layout methods change
 * the existing child fields in place, so calling them before a write loses their effect. The
 * remaining methods look up names in a dimension mapping and derive infos and SQL types.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptTitleTextField;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.TransferCTInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * The logic of crosstabs. A crosstab is read as its structure: the header infos of its rows and
 * of its columns by depth and the infos of its aggregations by index. Each change of the
 * structure builds the crosstab's fields again from it: for each header its data field, its
 * total and its title, for each aggregation its info, its label and one field for each pair of
 * row and column depth.
 */
class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

	/** The headers of the rows and of the columns and the aggregations of a crosstab. */
	private static final class Structure {
		/**
		 * Row header infos in depth order: the position in the Vector is the depth that write
		 * gives the header's fields.
		 */
		final Vector rows;
		final Vector columns;
		/**
		 * Aggregation infos; the position is the index that write gives the aggregation's info,
		 * label and fields.
		 */
		final Vector sums;

		Structure(Collection rows, Collection columns, Collection sums) {
			this.rows = compact(rows);
			this.columns = compact(columns);
			this.sums = compact(sums);
		}

		/**
		 * Copies the infos into a new Vector and drops null entries, so a Structure never holds
		 * nulls and edits to it leave the caller's collection alone; a null collection gives an
		 * empty Vector.
		 */
		private static Vector compact(Collection infos) {
			Vector result = new Vector();
			for (Iterator it = infos == null ? null : infos.iterator(); it != null && it.hasNext();) {
				Object info = it.next();
				if (info != null)
					result.add(info);
			}
			return result;
		}

		/**
		 * inRow true gives the row headers and false the column headers; the live Vector is
		 * returned, so callers edit the Structure through it.
		 */
		Vector headers(boolean inRow) {
			return inRow ? rows : columns;
		}
	}

	/**
	 * Reads the current rows, columns and sums through CrosstableStructureState and copies them
	 * into a Structure.
	 */
	private static Structure read(JetRptCTCrossTab ct) {
		CrosstableStructureState state = new CrosstableStructureState(ct);
		return new Structure(state.vecRow, state.vecCol, state.vecSum);
	}

	/** Removes the crosstab's fields and builds them again from the structure. */
	private void write(JetRptCTCrossTab ct, Structure structure) {
		// Loops over a copy because removing a child changes the crosstab's own child list while
		// it is being walked.
		Vector children = new Vector(ct.getChildren());
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptCTHdDBField || child instanceof JetRptCTHdTextField
					|| child instanceof JetRptCTAggInfo || child instanceof JetRptCTAggField)
				basicComponentLogic.remove((JetObject) child);
		}
		// Headers are added before the aggregations, because addAggregation needs the final row
		// and column counts to know how many cells to build.
		for (int d = 0; d < structure.rows.size(); d++)
			addHeader(ct, (CTHdFldInfo) structure.rows.get(d), false, d);
		for (int d = 0; d < structure.columns.size(); d++)
			addHeader(ct, (CTHdFldInfo) structure.columns.get(d), true, d);
		for (int k = 0; k < structure.sums.size(); k++)
			addAggregation(ct, (CTSumFldInfo) structure.sums.get(k), k, structure.rows.size(), structure.columns.size());
	}

	/**
	 * Adds up to three fields for one header, all with the same axis flag and depth: the data
	 * field, the total field and, when there is something to show, a title field.
	 */
	private void addHeader(JetRptCTCrossTab ct, CTHdFldInfo info, boolean isX, int depth) {
		JetRptCTHdDBField field = new JetRptCTHdDBField();
		field.setEditable();
		sizeCell(field);
		applyProperties(field, info.getProperties());
		field.isXheader.set(isX);
		field.depth.set(depth);
		((JetString) field.nameToProperty("ColumnName")).set(info.get_fldname());
		field.blColumnName.set(info.get_blColumnName());
		field.sortOrder.set(info.get_sortOrder());
		// A null colour leaves the new field's default background.
		if (info.get_bgColor() != null)
			field.bgColor.set(info.get_bgColor());
		field.dimensionName.set(info.get_dimensionName());
		basicComponentLogic.add(ct, field);

		// The total field sits at the same depth as its header; totals() later treats depth 0 as
		// the grand total and deeper totals as subtotals.
		JetRptCTHdTextField total = new JetRptCTHdTextField();
		total.setEditable();
		sizeCell(total);
		applyProperties(total, info.getTotalFieldProperties());
		total.isXheader.set(isX);
		total.depth.set(depth);
		// A Boolean sets the suppress flag directly; any other non-null value is passed on as what
		// changed the flag, and null leaves the default.
		Object suppress = info.getTotalFieldSuppressAggValue();
		if (suppress instanceof Boolean)
			total.suppressAggreate.set(((Boolean) suppress).booleanValue());
		else if (suppress != null)
			total.suppressAggreate.setChangeByObject(suppress);
		basicComponentLogic.add(ct, total);

		String title = info.get_title();
		// && binds tighter than ||: a title field is made when the title is non-empty or when
		// title properties exist. For example, title "" with one title property still gives a
		// title field, with empty text.
		if (title != null && title.length() > 0 || !info.getTitleFieldProperties().isEmpty()) {
			JetRptCTHdDBTitleField titleField = new JetRptCTHdDBTitleField();
			titleField.setEditable();
			sizeCell(titleField);
			applyProperties(titleField, info.getTitleFieldProperties());
			titleField.isXheader.set(isX);
			titleField.depth.set(depth);
			titleField.text.set(title == null ? "" : title);
			basicComponentLogic.add(ct, titleField);
		}
	}

	/**
	 * Builds one aggregation: its info at the given index, a label field when the label is
	 * non-empty, and a grid of value cells.
	 */
	private void addAggregation(JetRptCTCrossTab ct, CTSumFldInfo sum, int index, int rowCount, int columnCount) {
		// The info is added even when the label is null or empty; only the label field below
		// depends on the text.
		JetRptCTAggInfo aggInfo = new JetRptCTAggInfo(sum.get_relativeField(), sum.get_aggFunc(), index);
		aggInfo.blColumnName.set(sum.get_blColumnName());
		if (sum.get_label() != null)
			aggInfo.label.set(sum.get_label());
		basicComponentLogic.add(ct, aggInfo);
		if (sum.get_label() != null && sum.get_label().length() > 0) {
			JetRptCTHdLabelField label = new JetRptCTHdLabelField();
			label.setEditable();
			sizeCell(label);
			label.index.set(index);
			label.text.set(sum.get_label());
			basicComponentLogic.add(ct, label);
		}
		// The bounds are inclusive, so each aggregation gets (columnCount + 1) × (rowCount + 1)
		// cells. For example, 2 rows and 1 column give 2 × 3 = 6 fields, with xdepth 0..1 and
		// ydepth 0..2.
		for (int x = 0; x <= columnCount; x++) {
			for (int y = 0; y <= rowCount; y++) {
				// a special aggregation's type, function and referenced field come with its properties
				JetRptCTAggField field = sum instanceof CTSpecialFldInfo ? new JetRptCTAggSpecialField() : new JetRptCTAggField();
				field.setEditable();
				sizeCell(field);
				applyProperties(field, sum.getProperties());
				field.index.set(index);
				field.xdepth.set(x);
				field.ydepth.set(y);
				basicComponentLogic.add(ct, field);
			}
		}
	}

	/** A new cell takes the default size and is drawn as plain text, as a new field is. */
	private static void sizeCell(JetRptField field) {
		field.width.setUnitValue(String.valueOf(CELLWIDTH));
		field.height.setUnitValue(String.valueOf(CELLHEIGHT));
		field.refMode.setObject(ObjectLogicFactory.getModeRendererLogic().createMode(0));
	}

	/**
	 * Gives the field the values of the info's properties: JetProperty values with what changed
	 * them, plain values as they are. Column, reference and the infos' renderer entries are left.
	 */
	private static void applyProperties(JetRptObject field, Hashtable properties) {
		// A null table copies nothing. The loop stops on the first null iterator, so the same loop
		// form also covers the null case.
		for (Iterator it = properties == null ? null : properties.entrySet().iterator(); it != null && it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			String name = (String) entry.getKey();
			// Renderer entries of the info are skipped; sizeCell has already given the field its
			// render mode.
			if (CTInfo.RENDERER_PROPERTY_NAME.equals(name) || CTInfo.RENDERER_REFMODE_NAME.equals(name))
				continue;
			JetProperty target = field.nameToProperty(name);
			// Names that the field does not have are skipped, and so are reference and column
			// properties, so bindings are never taken from the info.
			if (target == null || target instanceof JetReference || target instanceof JetColumnable)
				continue;
			Object value = entry.getValue();
			if (value instanceof JetProperty) {
				JetProperty source = (JetProperty) value;
				// The unit value is copied only when the source has one, but the three change
				// sources are always copied.
				if (source.toUnitString() != null)
					target.setUnitValue(source.toUnitString());
				target.setChangeByObject(source.getChangeByObject());
				target.setChangeByBL(source.getChangeByBL());
				target.setChangeByFmtt(source.getChangeByFmtt());
			} else if (value != null) {
				target.setUnitValue(value.toString());
			}
		}
	}

	// ------------------------------------------------------------------ creating

	public JetRptCTCrossTab createCrossTable(CrosstableInfo ctInfo) {
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		ct.setEditable();
		return formatCrosstab(ct, ctInfo);
	}

	/**
	 * The rows and columns are header infos or field names, the aggregations infos or fields to
	 * sum. Without groundRow the rows have no grand total; a groundColumn of 0 leaves the columns
	 * without one.
	 */
	public JetRptCTCrossTab createCrossTable(Vector rows, Vector columns, Vector aggs, boolean groundRow, int groundColumn) {
		JetRptCTCrossTab ct = new JetRptCTCrossTab();
		ct.setEditable();
		// The crosstab is given a starting size from the item counts, each counted as at least 1.
		// For example, 2 rows and no aggregations give a width of CELLWIDTH × 3, and 0 columns
		// give a height of CELLHEIGHT × 3.
		ct.width.setUnitValue(String.valueOf(CELLWIDTH * (Math.max(1, size(rows)) + Math.max(1, size(aggs)))));
		ct.height.setUnitValue(String.valueOf(CELLHEIGHT * (Math.max(1, size(columns)) + 2)));
		// Plain names are turned into infos before writing, so the Structure holds only infos.
		write(ct, new Structure(headerInfos(rows, false), headerInfos(columns, true), sumInfos(aggs)));
		// Total flags are set after write because write creates the total fields; false means the
		// row (Y) axis and true the column (X) axis.
		setSuppressGroundTotal(ct, false, !groundRow);
		setSuppressGroundTotal(ct, true, groundColumn == 0);
		return ct;
	}

	private static int size(Vector v) {
		return v == null ? 0 : v.size();
	}

	/**
	 * An item that is already a CTHdFldInfo is kept as it is; any other item becomes a header on
	 * its String.valueOf form, flagged for the given axis.
	 */
	private static Vector headerInfos(Vector items, boolean isX) {
		Vector infos = new Vector();
		for (int i = 0; items != null && i < items.size(); i++) {
			Object item = items.get(i);
			infos.add(item instanceof CTHdFldInfo ? item : new CTHdFldInfo(String.valueOf(item), isX));
		}
		return infos;
	}

	/**
	 * Any item that is not a CTSumFldInfo becomes a "Sum" aggregation over the field named by its
	 * String.valueOf form.
	 */
	private static Vector sumInfos(Vector items) {
		Vector infos = new Vector();
		for (int i = 0; items != null && i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof CTSumFldInfo) {
				infos.add(item);
			} else {
				CTSumFldInfo info = new CTSumFldInfo();
				info.set_relativeField(String.valueOf(item));
				info.set_aggFunc("Sum");
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * Gives the crosstab the data, the filter, the layout and the structure of the info.
	 */
	public JetRptCTCrossTab formatCrosstab(JetRptCTCrossTab ct, CrosstableInfo info) {
		// With no data set given the crosstab inherits its container's data, even when inheriting
		// was not asked for.
		ct.dataInherit.set(info.isInheritDataSet() || info.getDataSet() == null);
		ct.dataSet.setObject(info.getDataSet());
		setIExpression(ct, info.getFilter());
		ct.verticalLayout.set(!info.isHorizontal());
		// Boundary, width and height are applied only when they are positive, so a 0 keeps the
		// crosstab's current value.
		if (info.getBoundary() > 0)
			ct.boundaryValue.set(info.getBoundary());
		ct.repeatAgg.set(info.isRepeatAgg());
		ct.repeatRowHeader.set(info.isRepeatColumnHeader());
		ct.styleInherit.set(info.isStyleInherit());
		ct.rowTotalOnTop.set(info.isRowTotalOnTop());
		ct.columnTotalOnLeft.set(info.isColumnTotalOnLeft());
		ct.isTableStyle.set(info.isTableStyle());
		ct.isOutSideAggTitle.set(info.isOutSetTitle());
		ct.hGap.setUnitValue(String.valueOf(info.getHGap()));
		ct.vGap.setUnitValue(String.valueOf(info.getVGap()));
		if (info.getStyle() != null)
			ct.styleFile.set(info.getStyle());
		if (info.getWidth() > 0)
			ct.width.setUnitValue(String.valueOf(info.getWidth()));
		if (info.getHeight() > 0)
			ct.height.setUnitValue(String.valueOf(info.getHeight()));
		// write must come before the four total flags below; otherwise the flags would be set on
		// fields that write then removes.
		write(ct, new Structure(info.getRowFldInfos(), info.getColumnFldInfos(), info.getSummaryFldInfos()));
		setSuppressGroundTotal(ct, true, info.isSuppressXHeaderGroundTotal());
		setSuppressAllSubTotal(ct, true, info.isSuppressXHeaderSubTotal());
		setSuppressGroundTotal(ct, false, info.isSuppressYHeaderGroundTotal());
		setSuppressAllSubTotal(ct, false, info.isSuppressYHeaderSubTotal());
		return ct;
	}

	// ------------------------------------------------------------------ structure edits

	private static void insert(Vector infos, int index, Object info) {
		// An index out of range appends. For example, index -1 or 7 on three infos inserts at 3.
		infos.add(index < 0 || index > infos.size() ? infos.size() : index, info);
	}

	/**
	 * The target index counts positions after the removal. For example, moving 0 to 2 in [a, b, c]
	 * removes a to leave [b, c] and then inserts it at 2, giving [b, c, a]. An invalid from does
	 * nothing.
	 */
	private static void move(Vector infos, int from, int to) {
		if (from < 0 || from >= infos.size())
			return;
		Object info = infos.remove(from);
		insert(infos, to, info);
	}

	/**
	 * reset and remove ignore an index out of range, but the caller still rewrites the crosstab.
	 */
	private static void reset(Vector infos, int index, Object info) {
		if (index >= 0 && index < infos.size())
			infos.set(index, info);
	}

	private static void remove(Vector infos, int index) {
		if (index >= 0 && index < infos.size())
			infos.remove(index);
	}

	/**
	 * Each edit reads the structure, changes one list and writes it all back. Any value set on the
	 * old fields that their infos do not carry, such as sizes set by the methods below, does not
	 * survive.
	 */
	public JetRptCTCrossTab insertRow(JetRptCTCrossTab ct, CTHdFldInfo field, int index) {
		Structure s = read(ct);
		insert(s.rows, index, field);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab removeRow(JetRptCTCrossTab ct, int index) {
		Structure s = read(ct);
		remove(s.rows, index);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab moveRow(JetRptCTCrossTab ct, int index1, int index2) {
		Structure s = read(ct);
		move(s.rows, index1, index2);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab resetRow(JetRptCTCrossTab ct, CTHdFldInfo field, int index) {
		Structure s = read(ct);
		reset(s.rows, index, field);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab insertColumn(JetRptCTCrossTab ct, CTHdFldInfo field, int index) {
		Structure s = read(ct);
		insert(s.columns, index, field);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab removeColumn(JetRptCTCrossTab ct, int index) {
		Structure s = read(ct);
		remove(s.columns, index);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab moveColumn(JetRptCTCrossTab ct, int index1, int index2) {
		Structure s = read(ct);
		move(s.columns, index1, index2);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab resetColumn(JetRptCTCrossTab ct, CTHdFldInfo field, int index) {
		Structure s = read(ct);
		reset(s.columns, index, field);
		write(ct, s);
		return ct;
	}

	/**
	 * The aggregation's position becomes its index, so the aggregations after it shift by one on
	 * the rewrite.
	 */
	public JetRptCTCrossTab insertAggregation(JetRptCTCrossTab ct, CTSumFldInfo field, int index) {
		Structure s = read(ct);
		insert(s.sums, index, field);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab removeAggregation(JetRptCTCrossTab ct, int index) {
		Structure s = read(ct);
		remove(s.sums, index);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab moveAggregation(JetRptCTCrossTab ct, int index1, int index2) {
		Structure s = read(ct);
		move(s.sums, index1, index2);
		write(ct, s);
		return ct;
	}

	public JetRptCTCrossTab resetAggregation(JetRptCTCrossTab ct, CTSumFldInfo field, int index) {
		Structure s = read(ct);
		reset(s.sums, index, field);
		write(ct, s);
		return ct;
	}

	/**
	 * The special info replaces the aggregation in the plain list; write then sees that it is a
	 * CTSpecialFldInfo and builds special value fields.
	 */
	public JetRptCTCrossTab resetSpecialAggregation(JetRptCTCrossTab ct, CTSpecialFldInfo field, int index) {
		return resetAggregation(ct, field, index);
	}

	/**
	 * Moves the header at index1 of the rows (of the columns when not isInRow) to index2 of the
	 * other axis.
	 */
	public JetRptCTCrossTab pivotHeader(JetRptCTCrossTab ct, boolean isInRow, int index1, int index2) {
		// When index1 is out of range nothing is written and the crosstab stays as it was.
		Structure s = read(ct);
		Vector from = s.headers(isInRow);
		if (index1 >= 0 && index1 < from.size()) {
			CTHdFldInfo info = (CTHdFldInfo) from.remove(index1);
			// The moved header takes the flag of its new axis: a header leaving the rows becomes
			// an X (column) header.
			info.set_isXheader(isInRow);
			insert(s.headers(!isInRow), index2, info);
			write(ct, s);
		}
		return ct;
	}

	/** The rows become the columns and the columns the rows. */
	public JetRptCTCrossTab rotateCrosstab(JetRptCTCrossTab ct) {
		// Flags are flipped on the infos before the lists are swapped, so each header's flag
		// matches the axis it is written to.
		Structure s = read(ct);
		for (int i = 0; i < s.rows.size(); i++)
			((CTHdFldInfo) s.rows.get(i)).set_isXheader(true);
		for (int i = 0; i < s.columns.size(); i++)
			((CTHdFldInfo) s.columns.get(i)).set_isXheader(false);
		write(ct, new Structure(s.columns, s.rows, s.sums));
		return ct;
	}

	// ------------------------------------------------------------------ sizes

	private static Vector fields(JetRptCTCrossTab ct, Class type) {
		// Children that are instances of the type, subtypes included, in child order.
		Vector result = new Vector();
		Vector children = ct.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (type.isInstance(children.elementAt(i)))
				result.add(children.elementAt(i));
		}
		return result;
	}

	/**
	 * Sets the width or height of every data header field on the given axis at the given depth.
	 */
	private JetRptCTCrossTab setHeaderSize(JetRptCTCrossTab ct, boolean isX, int depth, int size, boolean width) {
		Vector headers = fields(ct, JetRptCTHdDBField.class);
		for (int i = 0; i < headers.size(); i++) {
			JetRptCTHdDBField field = (JetRptCTHdDBField) headers.get(i);
			if (field.isXheader.get() == isX && field.depth.get() == depth)
				(width ? field.width : field.height).setUnitValue(String.valueOf(size));
		}
		return ct;
	}

	/**
	 * The index is the header's depth on the row axis; an index with no header changes nothing.
	 */
	public JetRptCTCrossTab setWidthOfRowDBHDField(JetRptCTCrossTab ct, int rowHeaderFieldIndex, int width) {
		return setHeaderSize(ct, false, rowHeaderFieldIndex, width, true);
	}

	public JetRptCTCrossTab setHeightOfColumnDBHDField(JetRptCTCrossTab ct, int columnHeaderFieldIndex, int height) {
		return setHeaderSize(ct, true, columnHeaderFieldIndex, height, false);
	}

	/** The aggregation fields at row depth i and column depth j. */
	private static Vector aggFields(JetRptCTCrossTab ct, int i, int j) {
		// i is matched against ydepth (row depth) and j against xdepth (column depth), so a result
		// holds one cell for each aggregation.
		Vector result = new Vector();
		Vector fields = fields(ct, JetRptCTAggField.class);
		for (int n = 0; n < fields.size(); n++) {
			JetRptCTAggField field = (JetRptCTAggField) fields.get(n);
			if (field.ydepth.get() == i && field.xdepth.get() == j)
				result.add(field);
		}
		return result;
	}

	public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab ct, int i, int j, int width) {
		// The width goes to the Object overload as text, so both overloads share one path.
		return setWidthOfAggField(ct, i, j, (Object) String.valueOf(width));
	}

	public JetRptCTCrossTab setHeightOfAggField(JetRptCTCrossTab ct, int i, int j, int height) {
		Vector fields = aggFields(ct, i, j);
		for (int n = 0; n < fields.size(); n++)
			((JetRptCTAggField) fields.get(n)).height.setUnitValue(String.valueOf(height));
		return ct;
	}

	/**
	 * @param value the width, or a JetProperty whose value and change sources the width takes
	 */
	public JetRptCTCrossTab setWidthOfAggField(JetRptCTCrossTab crosstab, int row, int column, Object value) {
		// Every aggregation's cell at that row and column depth gets the same width.
		Vector fields = aggFields(crosstab, row, column);
		for (int n = 0; n < fields.size(); n++) {
			JetProperty width = ((JetRptCTAggField) fields.get(n)).width;
			if (value instanceof JetProperty) {
				// From a JetProperty only the unit value and its object change source are taken.
				width.setUnitValue(((JetProperty) value).toUnitString());
				width.setChangeByObject(((JetProperty) value).getChangeByObject());
			} else {
				width.setUnitValue(String.valueOf(value));
			}
		}
		return crosstab;
	}

	public JetProperty getWidthOfAggField(JetRptCTCrossTab crosstab, int row, int column) {
		Vector fields = aggFields(crosstab, row, column);
		// Returns the width of the first matching cell in child order, or null when no cell sits
		// at that depth.
		return fields.isEmpty() ? null : ((JetRptCTAggField) fields.get(0)).width;
	}

	/**
	 * Matches each label's index, which addAggregation set to the index of the label's
	 * aggregation.
	 */
	private JetRptCTCrossTab setLabelSize(JetRptCTCrossTab ct, int index, int size, boolean width) {
		Vector labels = fields(ct, JetRptCTHdLabelField.class);
		for (int i = 0; i < labels.size(); i++) {
			JetRptCTHdLabelField label = (JetRptCTHdLabelField) labels.get(i);
			if (label.index.get() == index)
				(width ? label.width : label.height).setUnitValue(String.valueOf(size));
		}
		return ct;
	}

	/**
	 * The index selects the label of the aggregation with that index.
	 */
	public JetRptCTCrossTab setWidthOfAggTitle(JetRptCTCrossTab ct, int rowHeaderFieldIndex, int width) {
		return setLabelSize(ct, rowHeaderFieldIndex, width, true);
	}

	public JetRptCTCrossTab setHeightOfAggTitle(JetRptCTCrossTab ct, int rowHeaderFieldIndex, int height) {
		return setLabelSize(ct, rowHeaderFieldIndex, height, false);
	}

	public JetRptCTCrossTab setCrosstabHeight(JetRptCTCrossTab ct, int height) {
		ct.height.setUnitValue(String.valueOf(height));
		return ct;
	}

	public JetRptCTCrossTab setCrosstabWidth(JetRptCTCrossTab ct, int width) {
		ct.width.setUnitValue(String.valueOf(width));
		return ct;
	}

	public int getCrosstabHeight(JetRptCTCrossTab ct) {
		// Both getters return the size in the property's units, as read by getUnit.
		return ct.height.getUnit();
	}

	public int getCrosstabWidth(JetRptCTCrossTab ct) {
		return ct.width.getUnit();
	}

	// ------------------------------------------------------------------ totals and layout

	public JetRptCTCrossTab setRepeatAggregation(JetRptCTCrossTab ct, boolean isRepeat) {
		ct.repeatAgg.set(isRepeat);
		return ct;
	}

	/** The total fields of an axis: the grand total at depth 0, the subtotals below it. */
	private static Vector totals(JetRptCTCrossTab ct, boolean isHorizontal, boolean ground) {
		// Takes only total fields: title and label fields are skipped, and the axis flag and depth
		// 0 (grand total) or deeper (subtotals) decide the rest.
		Vector result = new Vector();
		Vector fields = fields(ct, JetRptCTHdTextField.class);
		for (int i = 0; i < fields.size(); i++) {
			JetRptCTHdTextField field = (JetRptCTHdTextField) fields.get(i);
			if (!(field instanceof JetRptCTHdDBTitleField) && !(field instanceof JetRptCTHdLabelField)
					&& field.isXheader.get() == isHorizontal && (field.depth.get() == 0) == ground)
				result.add(field);
		}
		return result;
	}

	private static JetRptCTCrossTab suppress(JetRptCTCrossTab ct, Vector totals, boolean doIt) {
		for (int i = 0; i < totals.size(); i++)
			((JetRptCTHdTextField) totals.get(i)).suppressAggreate.set(doIt);
		return ct;
	}

	private static boolean allSuppressed(Vector totals) {
		for (int i = 0; i < totals.size(); i++) {
			if (!((JetRptCTHdTextField) totals.get(i)).suppressAggreate.get())
				return false;
		}
		// An axis with no totals counts as not suppressed. For example, a crosstab with no column
		// headers reports false for its column grand total.
		return !totals.isEmpty();
	}

	/**
	 * Only fields that exist now are flagged; a later structure edit rebuilds them from their
	 * infos.
	 */
	public JetRptCTCrossTab setSuppressAllSubTotal(JetRptCTCrossTab ct, boolean isHorizontal, boolean doIt) {
		return suppress(ct, totals(ct, isHorizontal, false), doIt);
	}

	public JetRptCTCrossTab setSuppressGroundTotal(JetRptCTCrossTab ct, boolean isHorizontal, boolean doIt) {
		return suppress(ct, totals(ct, isHorizontal, true), doIt);
	}

	public boolean isSuppressAllSubTotal(JetRptCTCrossTab ct, boolean isHorizontal) {
		return allSuppressed(totals(ct, isHorizontal, false));
	}

	public boolean isSuppressGroundTotal(JetRptCTCrossTab ct, boolean isHorizontal) {
		return allSuppressed(totals(ct, isHorizontal, true));
	}

	public JetRptCTCrossTab setVerticalLayout(JetRptCTCrossTab ct, boolean isVertical) {
		ct.verticalLayout.set(isVertical);
		return ct;
	}

	/**
	 * Blank means no aggregations and no headers on either axis, each read from the structure.
	 */
	public boolean isBlankStructureCrosstab(JetRptCTCrossTab crosstab) {
		return isBlankMeasure(crosstab) && isBlankDimension(crosstab);
	}

	public boolean isBlankMeasure(JetRptCTCrossTab crosstab) {
		return read(crosstab).sums.isEmpty();
	}

	public boolean isBlankDimension(JetRptCTCrossTab crosstab) {
		Structure s = read(crosstab);
		return s.rows.isEmpty() && s.columns.isEmpty();
	}

	/**
	 * A crosstab on a business logic with something to aggregate can be run as a cube.
	 */
	public boolean IsCubeableCrosstab(JetRptCTCrossTab crosstab) {
		// The container type must be TYPE_BL_DATACONTAINER and there must be at least one
		// aggregation.
		return getDataContainerType(crosstab) == TYPE_BL_DATACONTAINER && !isBlankMeasure(crosstab);
	}

	/**
	 * The mapping keys are a dimension name, DELIM_FOR_DMDNAME and a member name; each value is
	 * the mapping name or the list of the mapping names of that member.
	 *
	 * @return the dimension of the mapping name, or null
	 */
	public String getDimensionNameByMappingName(String mappingName, Hashtable dimensionMapping) {
		// For example, a key built as "Region" + DELIM_FOR_DMDNAME + "City" whose value is
		// "cityMap" gives "Region" for "cityMap"; findKey only returns keys that hold the
		// delimiter, so the substring is safe.
		String key = findKey(mappingName, null, dimensionMapping);
		return key == null ? null : key.substring(0, key.indexOf(DELIM_FOR_DMDNAME));
	}

	/**
	 * @return the member of the dimension that the mapping name maps, or null
	 */
	public String getMDMNameByMappingName(String mappingName, String dimensionName, Hashtable dimensionMapping) {
		String key = findKey(mappingName, dimensionName, dimensionMapping);
		// Takes the part after the first delimiter; in the example above it gives "City".
		return key == null ? null : key.substring(key.indexOf(DELIM_FOR_DMDNAME) + DELIM_FOR_DMDNAME.length());
	}

	/**
	 * Returns the first matching key in the Hashtable's key order, which is not defined, so when a
	 * mapping name appears under several keys any one of them may be returned.
	 */
	private static String findKey(String mappingName, String dimensionName, Hashtable mapping) {
		for (Enumeration keys = mapping == null ? null : mapping.keys(); keys != null && keys.hasMoreElements();) {
			String key = String.valueOf(keys.nextElement());
			int delim = key.indexOf(DELIM_FOR_DMDNAME);
			// Keys without the delimiter are skipped; a null dimensionName accepts any dimension.
			if (delim < 0 || dimensionName != null && !dimensionName.equals(key.substring(0, delim)))
				continue;
			Object value = mapping.get(key);
			if (mappingName.equals(value) || value instanceof Collection && ((Collection) value).contains(mappingName))
				return key;
		}
		return null;
	}

	// ------------------------------------------------------------------ edits that undo

	/** The structure as it stands, for an undo. */
	private static Vector snapshot(JetRptCTCrossTab ct) {
		// The undo Vector holds the Structure of the crosstab as it is before the edit as its only
		// element.
		Vector undo = new Vector();
		undo.add(read(ct));
		return undo;
	}

	private void restore(JetRptCTCrossTab ct, Vector undoParam) {
		// Anything other than a Vector whose first element is a Structure, such as null or an
		// empty Vector, is ignored.
		if (undoParam != null && !undoParam.isEmpty() && undoParam.get(0) instanceof Structure)
			write(ct, (Structure) undoParam.get(0));
	}

	/**
	 * The snapshot is taken before the edit, so restoring it brings back the aggregation at its
	 * old index.
	 */
	public Vector removeAggregation2(JetRptCTCrossTab crosstab, int agg) {
		Vector undo = snapshot(crosstab);
		removeAggregation(crosstab, agg);
		return undo;
	}

	public void undoRemoveAggregation2(JetRptCTCrossTab crosstab, Vector undoParam) {
		restore(crosstab, undoParam);
	}

	public void insertAggregation2(JetRptCTCrossTab crosstab, CTSumFldInfo field, int index) {
		insertAggregation(crosstab, field, index);
	}

	public void undoInsertAggregation2(JetRptCTCrossTab crosstab, int index) {
		// A negative index means insert appended, so the undo removes the last aggregation.
		removeAggregation(crosstab, index < 0 ? read(crosstab).sums.size() - 1 : index);
	}

	public Vector removeRow2(JetRptCTCrossTab crosstab, int row) {
		Vector undo = snapshot(crosstab);
		removeRow(crosstab, row);
		return undo;
	}

	public void undoRemoveRow2(JetRptCTCrossTab crosstab, int row, Vector undoParam) {
		restore(crosstab, undoParam);
	}

	public Vector removeColumn2(JetRptCTCrossTab crosstab, int column) {
		Vector undo = snapshot(crosstab);
		removeColumn(crosstab, column);
		return undo;
	}

	public void undoRemoveColumn2(JetRptCTCrossTab crosstab, int column, Vector undoParam) {
		restore(crosstab, undoParam);
	}

	public void insertRow2(JetRptCTCrossTab crosstab, CTHdFldInfo field, int index) {
		insertRow(crosstab, field, index);
	}

	public void undoInsertRow2(JetRptCTCrossTab crosstab, int index) {
		removeRow(crosstab, index < 0 ? read(crosstab).rows.size() - 1 : index);
	}

	public void insertColumn2(JetRptCTCrossTab crosstab, CTHdFldInfo field, int index) {
		insertColumn(crosstab, field, index);
	}

	public void undoInsertColumn2(JetRptCTCrossTab crosstab, int index) {
		removeColumn(crosstab, index < 0 ? read(crosstab).columns.size() - 1 : index);
	}

	/**
	 * Drills the header at i of the columns (of the rows when not isColumnDimension) from the
	 * field last to the field current.
	 */
	public Vector doDrill2(JetRptCTCrossTab oldCt, boolean isColumnDimension, String current, String last, int i) {
		Vector undo = snapshot(oldCt);
		Structure s = read(oldCt);
		Vector headers = s.headers(!isColumnDimension);
		// The header name is replaced only when last is null or matches the current name;
		// otherwise nothing is written, but the snapshot is still returned.
		if (i >= 0 && i < headers.size() && (last == null || last.equals(((CTHdFldInfo) headers.get(i)).get_fldname()))) {
			((CTHdFldInfo) headers.get(i)).set_fldname(current);
			write(oldCt, s);
		}
		return undo;
	}

	public void undoDrill2(JetRptCTCrossTab oldCt, boolean isColumnDimension, String current, String last, int i, Vector undoParam) {
		restore(oldCt, undoParam);
	}

	public Vector pivotHeader2(JetRptCTCrossTab crosstab, boolean inRow, int row, int column) {
		Vector undo = snapshot(crosstab);
		pivotHeader(crosstab, inRow, row, column);
		return undo;
	}

	public void undoPivotHeader2(JetRptCTCrossTab crosstab, Vector undoParam) {
		restore(crosstab, undoParam);
	}

	public Vector moveRow2(JetRptCTCrossTab crosstab, int indexFrom, int indexTo) {
		Vector undo = snapshot(crosstab);
		moveRow(crosstab, indexFrom, indexTo);
		return undo;
	}

	public Vector moveColumn2(JetRptCTCrossTab crosstab, int indexFrom, int indexTo) {
		Vector undo = snapshot(crosstab);
		moveColumn(crosstab, indexFrom, indexTo);
		return undo;
	}

	public void undoMoveRow2(JetRptCTCrossTab crosstab, Vector undoParam) {
		restore(crosstab, undoParam);
	}

	public void undoMoveColumn2(JetRptCTCrossTab crosstab, Vector undoParam) {
		restore(crosstab, undoParam);
	}

	public Vector rotateCrosstab2(JetRptCTCrossTab crosstab) {
		Vector undo = snapshot(crosstab);
		rotateCrosstab(crosstab);
		return undo;
	}

	public void undoRotateCrosstab2(JetRptCTCrossTab crosstab, Vector undoParam) {
		restore(crosstab, undoParam);
	}

	// ------------------------------------------------------------------ infos

	/**
	 * The fields a link from the crosstab field may pass: those of the row headers, or of the
	 * column headers.
	 */
	public List getAvailableRscListForLink(JetRptField fgf, boolean isRow) {
		List names = new ArrayList();
		Object parent = fgf.getParent();
		if (!(parent instanceof JetRptCTCrossTab))
			return names;
		// isRow true lists the row header names and false the column header names; a field whose
		// parent is not a crosstab gets an empty list.
		Vector headers = read((JetRptCTCrossTab) parent).headers(isRow);
		for (int i = 0; i < headers.size(); i++)
			names.add(((CTHdFldInfo) headers.get(i)).get_fldname());
		return names;
	}

	/**
	 * The SQL type of the aggregation: that of its function applied to the type of its field in
	 * the data set the crosstab reads.
	 */
	public int getAggFieldSqlType(JetUUniverse universe, JetRptCTAggField aggItem, IReport report, String dataSetName) {
		JetRptCTAggInfo aggInfo = aggItem.getAggInfo();
		DataSet dataSet = getUsedDataSet((JetRptCTCrossTab) aggItem.getParent());
		// Without an aggregation info or a data set the result is java.sql.Types.NULL.
		if (aggInfo == null || dataSet == null)
			return java.sql.Types.NULL;
		DataSetLogic logic = ObjectLogicFactory.getDataSetLogic();
		// Gets the SQL type of the aggregated field from the data set's source and query, then the
		// result type of the aggregation function on that type.
		int type = logic.getDataSqlType(universe, dataSet.getDataSourceName(), dataSet.getQueryName(), false,
				aggInfo.field.toUnitString());
		return logic.getFuncSqlType(aggInfo.aggFunc.get(), type);
	}

	public DisplayFieldInfo getComponentTitleInfo(JetRptCTCrossTab crosstab) {
		JetRptTitleTextField title = crosstab.getTitleObject();
		// Returns null when the crosstab has no title object.
		return title != null ? ObjectLogicFactory.getSimpleComponentLogic().createFieldInfo(title, null) : null;
	}

	/**
	 * The info reads the crosstab's structure, data, filter, layout and totals itself.
	 */
	public CrosstableInfo getCrosstableInfo(JetRptCTCrossTab crosstab) {
		return CrosstableInfo.getCrosstableInfo(crosstab);
	}

	public TransferCTInfo getTranferedCrosstabInfo(JetRptCTCrossTab crosstab) {
		// Combines the crosstab's info with the info of its title, which may be null.
		TransferCTInfo info = new TransferCTInfo(getCrosstableInfo(crosstab));
		info.setTitleObjInfo(getComponentTitleInfo(crosstab));
		return info;
	}
}
