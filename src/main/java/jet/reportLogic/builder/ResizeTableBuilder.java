/*
 * Turns a corner drag of a report table into one undoable edit. build scales every column width
 * and row height by the width and height factors, moves the table when the dragged corner or a
 * negative factor shifts its origin, and may enlarge the parent container. A negative factor keeps
 * its magnitude but flips the table across the fixed edge, so horizontalOffset and verticalOffset
 * choose the new origin from the sign and from pointType. Each change is queued as an atomic
 * TableAction or PropertyAction on the inherited action, which build returns. build rewrites
 * widthChange and heightChange as it runs, so each instance serves one call.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptReportBody;
import jet.report.JetRptView;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class ResizeTableBuilder extends EditingActionBuilder {

	/**
	 * These are the corner codes accepted as pointType; any other value makes both offset helpers
	 * return 0.
	 */
	public static final int LEFT_UPSIDE_POINT = 1;
	public static final int LEFT_UNDERSIDE_POINT = 4;
	public static final int RIGHT_UPSIDE_POINT = 2;
	public static final int RIGHT_UNDERSIDE_POINT = 3;

	private IReport report;
	/**
	 * changed table object
	 */
	private JetRptNewTable table;

	/**
	 * selected point of table
	 */
	private int pointType;

	/**
	 * scale factor for the width
	 */
	private double widthChange;

	/**
	 * scale factor for the height
	 */
	private double heightChange;

	/**
	 * whether to resize the container to fit the resized table
	 */
	private boolean resetContainer;

	/**
	 * whether to fit the page height
	 */
	private boolean fitPageHeight;

	/**
	 * Delegates to the full constructor with fitPageHeight false.
	 */
	public ResizeTableBuilder(
		Object report,
		Object table,
		int pointType,
		double widthChange,
		double heightChange,
		boolean resetContainer) {
		this(report, table, pointType, widthChange, heightChange, resetContainer, false);
	}

	public ResizeTableBuilder(
		Object report,
		Object table,
		int pointType,
		double widthChange,
		double heightChange,
		boolean resetContainer,
		boolean fitPageHeight) {
		this.report = report == null ? null : (IReport) report;
		// The cast throws ClassCastException unless table is a JetRptNewTable.
		this.table = (JetRptNewTable) table;
		this.pointType = pointType;
		this.widthChange = widthChange;
		this.heightChange = heightChange;
		this.resetContainer = resetContainer;
		this.fitPageHeight = fitPageHeight;
	}

	@Override
	public Action build() {
		int totalCW = 0, totalRH = 0;
		// The target outer size uses only the factor's magnitude; its sign only matters in the
		// offset helpers. The int cast truncates, e.g. 999 * 0.5 gives 499.
		int tableWidth =
			(int) (widthChange < 0
				? table.width.getUnit() * (-widthChange)
				: table.width.getUnit() * widthChange);
		int tableHeight =
			(int) (heightChange < 0
				? table.height.getUnit() * (-heightChange)
				: table.height.getUnit() * heightChange);
		int offSetX = 0, offSetY = 0;
		// For a horizontal table the X offset is computed from the height and the scaled height,
		// and the Y offset from the width, so the axes are swapped against the vertical case.
		if (table.horizontal.booleanValue()) {
			offSetX = horizontalOffset(widthChange, table.x.getUnit(), table.height.getUnit(), tableHeight);
			offSetY = verticalOffset(heightChange, table.y.getUnit(), table.width.getUnit(), tableWidth);

		} else {
			offSetX = horizontalOffset(widthChange, table.x.getUnit(), table.width.getUnit(), tableWidth);
			offSetY = verticalOffset(heightChange, table.y.getUnit(), table.height.getUnit(), tableHeight);
		}
		// A table pushed past the left edge is cut back to fit. Example: x 100, width 500,
		// widthChange -0.5 at a left point gives tableWidth 250 and offSetX -150. So tableWidth
		// becomes 100, widthChange becomes -0.2 with its sign kept, and offSetX becomes 0.
		if (offSetX < 0) {
			tableWidth = tableWidth + offSetX;
			widthChange =
				widthChange < 0
					? -(double) tableWidth / table.width.getUnit()
					: (double) tableWidth / table.width.getUnit();
			offSetX = 0;
		}
		// The same clamp applies to the top edge, dropping the part of the height that lies above
		// 0.
		if (offSetY < 0) {
			tableHeight = tableHeight + offSetY;
			heightChange =
				heightChange < 0
					? -(double) tableHeight / table.height.getUnit()
					: (double) tableHeight / table.height.getUnit();
			offSetY = 0;
		}
		// adjust widthChange and heightChange to exclude the table borders
		int appliedW = 0, appliedH = 0;
		// Borders 0 and 1 are removed from the width of a horizontal table and borders 2 and 3
		// from a vertical one; the height below uses the other pair.
		if (table.horizontal.booleanValue()) {
			appliedW =
				tableWidth
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 0)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 1);
			tableWidth =
				table.width.getUnit()
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 0)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 1);
		} else {
			appliedW =
				tableWidth
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 2)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 3);
			tableWidth =
				table.width.getUnit()
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 2)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 3);
		}
		// The factor becomes a ratio of inner sizes so that only the cell area scales and the
		// borders keep their width. Example: outer 1000 to 1500 with 10-unit borders gives 1480 /
		// 980 ≈ 1.51.
		widthChange =
			widthChange < 0 ? (-appliedW) / (double) tableWidth : appliedW / (double) tableWidth;
		if (table.horizontal.booleanValue()) {
			appliedH =
				tableHeight
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 2)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 3);
			tableHeight =
				table.height.getUnit()
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 2)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 3);
		} else {
			appliedH =
				tableHeight
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 0)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 1);
			tableHeight =
				table.height.getUnit()
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 0)
					- ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 1);
		}
		heightChange =
			heightChange < 0 ? (-appliedH) / (double) tableHeight : appliedH / (double) tableHeight;

		int colNum = table.getColumNum();
		int rowNum = table.getRowNum();
		JetRptView view = (JetRptView) getCurrentViewObj(report);
		// Every column gets its scaled width, invisible ones included, but only visible ones are
		// added to totalCW, which is later compared with the container.
		for (int i = 0; i < colNum; i++) {
			JetRptTableColumn column = table.getTableColumn(i);
			int w =
				(int) (widthChange < 0
					? column.getWidth().getUnit() * (-widthChange)
					: column.getWidth().getUnit() * widthChange);

			if (!column.isInvisible())
				totalCW += w;

			TableAction setColumnWidthAction = new TableAction();
			setColumnWidthAction.prepareToSetColumnWidth(table, i, w);
			getAction().addAtomicAction(setColumnWidthAction);
		}

		// add the table borders to the total column width
		if (table.horizontal.booleanValue()) {
			// Borders are added back so that totalCW is the new outer extent across the columns.
			totalCW
				+= ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 0)
					+ ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 1);
		} else {
			totalCW
				+= ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 2)
					+ ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 3);
		}
		// Rows follow the column rule using the height factor; invisible rows are resized but left
		// out of totalRH.
		for (int i = 0; i < rowNum; i++) {
			JetRptTableRowObject rowObj = table.getTableRowObj(i);
			int h =
				(int) (heightChange < 0
					? rowObj.height.getUnit() * (-heightChange)
					: rowObj.height.getUnit() * heightChange);
			if (!rowObj.invisible.booleanValue())
				totalRH += h;
			TableAction setRowHeightAction = new TableAction();
			setRowHeightAction.prepareToSetRowHeight(table, i, h);
			getAction().addAtomicAction(setRowHeightAction);
		}
		// add the table borders to the total row height
		if (table.horizontal.booleanValue()) {
			totalRH
				+= ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 2)
					+ ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 3);
		} else {
			totalRH
				+= ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 0)
					+ ObjectLogicFactory.getTableLogic().getTableBorderWidth(table, 1);
		}

		// An X or Y edit is queued only when the offset differs from the current coordinate, so a
		// drag that keeps the origin adds no position action.
		if (offSetX != table.x.getUnit()) {
			PropertyAction propertyAction = new PropertyAction();
			propertyAction.prepareToEditProperty(view, table, "X", String.valueOf(offSetX), false);
			getAction().addAtomicAction(propertyAction);
		}
		if (offSetY != table.y.getUnit()) {
			PropertyAction propertyAction = new PropertyAction();
			propertyAction.prepareToEditProperty(view, table, "Y", String.valueOf(offSetY), false);
			getAction().addAtomicAction(propertyAction);
		}
		// limit the resized table to the container, special limit for report body
		if (resetContainer || fitPageHeight) {
			// The container's own size is the limit, except that a report body is measured by its
			// page.
			JetContainable parent = table.getParent();
			int parentW = ((JRObjectTemplate) parent).width.getUnit();
			int parentH = ((JRObjectTemplate) parent).height.getUnit();
			if (parent instanceof JetRptReportBody) {
				parentW = getPageWidth((JRObjectTemplate) parent);
				parentH = getPageHeight((JRObjectTemplate) parent);
			}
			int deltaWidth = 0, deltaHeight = 0;
			// A horizontal table lays its columns along Y and its rows along X, so the totals
			// swap; a positive delta is how far the table would stick out of the container.
			if (table.horizontal.booleanValue()) {
				deltaWidth = offSetX + totalRH - parentW;
				deltaHeight = offSetY + totalCW - parentH;
			} else {
				deltaWidth = offSetX + totalCW - parentW;
				deltaHeight = offSetY + totalRH - parentH;
			}
			// Only resetContainer triggers the resize; fitPageHeight is passed along with it.
			if (resetContainer) {
				resetContainerSize(report, parent, deltaWidth, deltaHeight, fitPageHeight);
			}
		}

		return getAction();
	}

	/**
	 * Returns the new left edge when the span on this axis changes from nW to nWidth. At a left
	 * point, a positive factor keeps the left edge at x and a negative one makes the table end at
	 * x. At a right point, a positive factor keeps the right edge at x + nW and a negative one
	 * makes the table start there. Example: x 100, nW 400, nWidth 600 at a right point gives -100,
	 * which build clamps to 0.
	 */
	private int horizontalOffset(double widthChange, int x, int nW, int nWidth) {
		int offSetX = 0;
		switch (pointType) {
			case LEFT_UPSIDE_POINT :
				offSetX = widthChange < 0 ? (x - nWidth) : x;
				break;
			case RIGHT_UPSIDE_POINT :
				offSetX = widthChange < 0 ? (x + nW) : (x + nW - nWidth);
				break;
			case RIGHT_UNDERSIDE_POINT :
				offSetX = widthChange < 0 ? (x + nW) : (x + nW - nWidth);
				break;
			case LEFT_UNDERSIDE_POINT :
				offSetX = widthChange < 0 ? (x - nWidth) : x;
				break;
		}
		return offSetX;
	}

	/**
	 * This is the vertical counterpart. At an upside point the top stays at y, or the table ends
	 * at y when the factor is negative. At an underside point the bottom stays at y + nH, or the
	 * table starts there when the factor is negative.
	 */
	private int verticalOffset(double heightChange, int y, int nH, int nHeight) {
		int offSetY = 0;
		switch (pointType) {
			case LEFT_UPSIDE_POINT :
				offSetY = heightChange < 0 ? (y - nHeight) : y;
				break;
			case RIGHT_UPSIDE_POINT :
				offSetY = heightChange < 0 ? (y - nHeight) : y;
				break;
			case RIGHT_UNDERSIDE_POINT :
				offSetY = heightChange < 0 ? (y + nH) : (y + nH - nHeight);
				break;
			case LEFT_UNDERSIDE_POINT :
				offSetY = heightChange < 0 ? (y + nH) : (y + nH - nHeight);
				break;
		}
		return offSetY;
	}

}
