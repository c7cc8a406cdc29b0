/*
 * Turns a DSTableObject into a flat list of drawn rows. initial picks a format tool and
 * visible-row mode from the type byte: 0 gives PDF, and any other value gives all-format. It then
 * strips groups with RemoveGroupTool and wraps each row layout in a RowImp. hasMoreChild and
 * nextChild return those rows in order.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.Row;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.Cache;
import jet.util.Propertiable;

public class ExpandTable extends DrawingTable {

	private List rows = new ArrayList();
	private Tool tool;

	// only use by hasMoreChild and nextChild...
	private int index = 0;

	public void initial(DSTableObject table, Cache cache, byte type) {
		if (type == 0)
			tool = new PdfTool(cache);
		else
			// FOR RTF should use all tool...
			// FOR RTF can not add background image..
			tool = new AllFormatTool(cache);

		boolean autoExpands = false;
		Propertiable autoExpandsObj = table
				.getPropertyByName("AutoExpands");
		if (autoExpandsObj != null)
			autoExpands = ((Boolean) autoExpandsObj.getObject())
					.booleanValue();

		// A horizontal table never auto-expands, whatever its AutoExpands property says.
		if (table.isHorizontal()) autoExpands = false;

		VisibleRowTable visibleTable = null;
		if (type == 0)
			visibleTable = VisibleRowTable.getInstance(table, cache,
					(byte) 6);
		else
			visibleTable = VisibleRowTable.getInstance(table, cache,
					(byte) 0);
		List list = new RemoveGroupTool().getRows(visibleTable, RemoveGroupTool.ALL, cache, tool);

		addRows(list, autoExpands);
	}

	private void addRows(List list, boolean autoExpands) {
		for (int i = 0; i < list.size(); i++) {
			RowLayout layout = (RowLayout) list.get(i);
			// Cells are produced first, so the layout's size and cell rectangles read below are
			// filled.
			layout.produceCells(autoExpands);

			DSTableRow dsrow = layout.getDSRow();
			RowImp wrapper = new RowImp(layout.getX(), layout.getY(), layout
					.getWidth(), layout.getHeight());
			wrapper.setRow(dsrow, tool);
			for (int k = 0; k < layout.size(); k++) {
				wrapper.addCell(layout.getRectCell(k));
			}

			rows.add(wrapper);
			wrapper = null;
		}
	}

	public boolean hasMoreChild() {
		return (index < rows.size());
	}

	public Row nextChild() {
		// index is never reset, so the rows can be walked only once per instance.
		return (Row) rows.get(index++);
	}

}
