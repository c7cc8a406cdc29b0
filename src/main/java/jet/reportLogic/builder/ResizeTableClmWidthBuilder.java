/*
 * Builds one undoable column-width edit for a table and keeps each column it touches at or above
 * limitedSize, which is 1000 unless setLimitedSize changes it. Without adjustFollowing the table
 * width stays fixed: widening a column takes space from the columns to its right, and narrowing it
 * gives the space to the next column. Columns reached by that cascade are clamped at the limit.
 * With adjustFollowing only the dragged side changes, so the table grows or shrinks, and a growing
 * table may enlarge its container. build uses up the delta and columnIndex fields while it
 * cascades, so each instance serves one call.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Builds the actions that resize a table column, keeping the columns at or above the limited size.
 */

public class ResizeTableClmWidthBuilder extends EditingActionBuilder {

	private IReport report;
	// the table being resized
	private JetRptNewTable table;

	private int columnIndex;

	private int delta;

	private boolean adjustFollowing;

	private boolean resizeContainer;

	private boolean fitPageHeight;

	private boolean fitPageWidth;

	private int limitedSize;

	/**
	 * Delegates with fitPageHeight false and fitPageWidth true.
	 */
	public ResizeTableClmWidthBuilder(
		Object report,
		Object table,
		int columnIndex,
		int delta,
		boolean adjustFollowing,
		boolean resizeContainer) {
		this(report, table, columnIndex, delta, adjustFollowing, resizeContainer, false);
	}
	
	/**
	 * Delegates with fitPageWidth true.
	 */
	public ResizeTableClmWidthBuilder(
		Object report,
		Object table,
		int columnIndex,
		int delta,
		boolean adjustFollowing,
		boolean resizeContainer, 
		boolean fitPageHeight) {
			this(report, table, columnIndex, delta, adjustFollowing, resizeContainer, fitPageHeight, true);
	 }

	public ResizeTableClmWidthBuilder(
		Object report,
		Object table,
		int columnIndex,
		int delta,
		boolean adjustFollowing,
		boolean resizeContainer,
		boolean fitPageHeight,
		boolean fitPageWidth) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.columnIndex = columnIndex;
		this.delta = delta;
		this.adjustFollowing = adjustFollowing;
		this.resizeContainer = resizeContainer;
		this.fitPageHeight = fitPageHeight;
		this.fitPageWidth = fitPageWidth;
		// Initialize the limited size
		this.limitedSize = 1000;
	}

	@Override
	public Action build() {
		// A delta of 0 takes the growing branch.
		boolean isDragLeft = delta < 0 ? false : true;
		int offset = columnIndex + 1;
		int columnWidth = 0;
		if (!adjustFollowing) {
			// The column grows by delta and the columns to its right pay for it in order. When one
			// would fall below the limit, it is set to the limit and the unpaid rest becomes the
			// new delta for the next column.
			if (isDragLeft) {
				int remainder = 0;
				int preWidth = table.getColumWidth(columnIndex).getUnit() + delta;
				for (; offset < table.getColumNum(); offset++) {
					columnWidth = table.getColumWidth(offset).getUnit() - delta;
					if (columnWidth < limitedSize) {
						delta = -columnWidth + limitedSize;
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetColumnWidth(
							table,
							offset,
							limitedSize,
							fitPageWidth);
						getAction().addAtomicAction(resizeAction);
					} else {
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetColumnWidth(
							table,
							offset,
							columnWidth,
							fitPageWidth);
						getAction().addAtomicAction(resizeAction);
						break;
					}
				}
				// Here every following column hit the limit, so the dragged column gets whatever
				// table width is left. Example: width 5000, columns 2000, 1500, 1500, index 0,
				// delta 1200, limit 1000: both followers drop to 1000 and the first column gets
				// 3000 rather than 3200.
				if (offset == table.getColumNum()) {
					remainder = table.width.getUnit();
					for (int i = 0; i < columnIndex; i++) {
						remainder -= table.getColumWidth(i).getUnit();
					}
					for (int i = table.getColumNum() - 1; i > columnIndex; i--) {
						remainder -= limitedSize;
					}
				} else {
					remainder = preWidth;
				}
				TableAction resizeAction = new TableAction();
				resizeAction.prepareToSetColumnWidth(
					table,
					columnIndex,
					remainder,
					fitPageWidth);
				getAction().addAtomicAction(resizeAction);
			} else {
				// When narrowing, the next column grows by -delta, so columnIndex must have a
				// column after it. The dragged column and those to its left shrink in turn, each
				// stopping at the limit, with the shortfall carried on as a new negative delta.
				int remainder = 0;
				int preWidth = table.getColumWidth(offset).getUnit() - delta;
				for (; columnIndex >= 0; columnIndex--) {
					columnWidth = table.getColumWidth(columnIndex).getUnit() + delta;
					if (columnWidth < limitedSize) {
						delta = columnWidth - limitedSize;
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetColumnWidth(
							table,
							columnIndex,
							limitedSize,
							fitPageWidth);
						getAction().addAtomicAction(resizeAction);
					} else {
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetColumnWidth(
							table,
							columnIndex,
							columnWidth,
							fitPageWidth);
						getAction().addAtomicAction(resizeAction);
						break;
					}
				}
				// Here every column up to the dragged one hit the limit, so the next column takes
				// the table width left after those limits and after the columns to its right.
				if (columnIndex < 0) {
					remainder = table.width.getUnit();
					for (int i = 0; i < offset; i++) {
						remainder -= limitedSize;
					}
					for (int i = table.getColumNum() - 1; i > offset; i--) {
						remainder -= table.getColumWidth(i).getUnit();
					}
				} else {
					remainder = preWidth;
				}
				TableAction resizeAction = new TableAction();
				resizeAction.prepareToSetColumnWidth(table, offset, remainder, fitPageWidth);
				getAction().addAtomicAction(resizeAction);
			}
		} else {
			// With adjustFollowing, narrowing cascades leftward with the same clamping, while
			// widening adds delta to the one column without any limit check.
			if (!isDragLeft) {
				for (; columnIndex >= 0; columnIndex--) {
					columnWidth = table.getColumWidth(columnIndex).getUnit() + delta;
					if (columnWidth < limitedSize) {
						delta = columnWidth - limitedSize;
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetColumnWidth(
							table,
							columnIndex,
							limitedSize,
							fitPageWidth);
						getAction().addAtomicAction(resizeAction);
					} else {
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetColumnWidth(
							table,
							columnIndex,
							columnWidth,
							fitPageWidth);
						getAction().addAtomicAction(resizeAction);
						break;
					}
				}
			} else {
				columnWidth = delta + table.getColumWidth(columnIndex).getUnit();
				TableAction resizeAction = new TableAction();
				resizeAction.prepareToSetColumnWidth(table, columnIndex, columnWidth, fitPageWidth);
				getAction().addAtomicAction(resizeAction);
			}

			//limit the resized table width to container, special limit for report body
			if (resizeContainer && isDragLeft) {
				JetContainable parent = table.getParent();
				int containerWidth = 0, containerHeight = 0;
				// Every ancestor between the table and the first JRObjectTemplate must be a
				// JetRptObject, or the cast fails.
				while (!(parent instanceof JRObjectTemplate))
					parent = ((JetRptObject) parent).getParent();
				if (parent instanceof JetRptReportBody) {
					containerWidth = getPageWidth((JetRptObject) parent);
					containerHeight = getPageHeight((JetRptObject) parent);
				} else {
					containerWidth = ((JRObjectTemplate) parent).width.getUnit();
					containerHeight = ((JRObjectTemplate) parent).height.getUnit();
				}
				// Index 0 holds the width and index 1 the height.
				int[] tableWidthHeight =
					ObjectLogicFactory.getTableLogic().getTableWidthHeight(table, false);
				if (parent instanceof JRObjectTemplate) {
					if (!table.horizontal.get()) {
						int deltaW = table.x.getUnit() + tableWidthHeight[0] + delta - containerWidth;
						if (deltaW > 0) {
							resetContainerSize(report, parent, deltaW, 0, fitPageHeight);
						}
					} else {
						int deltaH = table.y.getUnit() + tableWidthHeight[1] + delta - containerHeight;
						if (deltaH > 0) {
							resetContainerSize(report, parent, 0, deltaH, fitPageHeight);
						}
					}
				}
			}
		}
		return getAction();
	}

	/**
	 * This is the minimum width, in units, that a cascade leaves on any column it touches.
	 */
	public int getLimitedSize() {
		return limitedSize;
	}

	public void setLimitedSize(int limitedSize) {
		this.limitedSize = limitedSize;
	}
	
	
}
