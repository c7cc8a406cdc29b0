/*
 * Builds one undoable edit that resizes a table row, working like the column builder but on rows,
 * and keeps every row the cascade touches at or above limitedSize, which is 1000 by default.
 * Without adjustFollowing the table height stays fixed: a growing row takes space from the rows
 * below, and a shrinking row gives it to the next row. With adjustFollowing only the dragged side
 * changes, and a growing table may enlarge its container. build rewrites the delta and rowIndex
 * fields as it cascades, so an instance serves one call.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Builds the actions that resize a table row, keeping the rows at or above the limited size.
 */

public class ResizeTableRowHeightBuilder extends EditingActionBuilder {

	private IReport report;
	/**
	 * the table being resized
	 */
	private JetRptNewTable table;

	/**
	 * the original object of the table
	 */
	private JetRptNewTable originalTable;

	private int rowIndex;

	private int delta;

	private boolean adjustFollowing;

	private boolean resizeContainer;

	private boolean fitPageHeight;

	private int limitedSize;

	/**
	 * Delegates with fitPageHeight true.
	 */
	public ResizeTableRowHeightBuilder(
		Object report,
		Object table,
		int rowIndex,
		int delta,
		boolean adjustFollowing,
		boolean resizeContainer) {
		this(report, table, rowIndex, delta, adjustFollowing, resizeContainer, true);
	}

	public ResizeTableRowHeightBuilder(
		Object report,
		Object table,
		int rowIndex,
		int delta,
		boolean adjustFollowing,
		boolean resizeContainer,
		boolean fitPageHeight) {
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptNewTable) table;
		this.originalTable =
			(JetRptNewTable) getOriginalObject(this.report, this.table);

		this.rowIndex = rowIndex;
		this.delta = delta;
		this.adjustFollowing = adjustFollowing;
		this.resizeContainer = resizeContainer;
		this.fitPageHeight = fitPageHeight;
		// Initialize the limited size
		this.limitedSize = 1000;
	}

	@Override
	public Action build() {
		// A zero delta counts as growing.
		boolean isDragging = delta < 0 ? false : true;
		int offset = rowIndex + 1;
		int rowHeight = 0;
		if (!adjustFollowing) {
			if (isDragging) {
				int remainder = 0;
				int preHeight = table.getRowHeight(rowIndex).getUnit() + delta;
				// The rows below pay for the growth in order. A row that would drop under the
				// limit is set to it, and delta becomes the part still owed. Example: a 1500 row
				// asked for 1200 goes to 1000, and 700 is carried on.
				for (; offset < table.getRowNum(); offset++) {
					rowHeight = table.getRowHeight(offset).getUnit() - delta;
					if (rowHeight < limitedSize) {
						delta = -rowHeight + limitedSize;
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetRowHeight(table, offset, limitedSize, fitPageHeight);
						getAction().addAtomicAction(resizeAction);
					} else {
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetRowHeight(table, offset, rowHeight, fitPageHeight);
						getAction().addAtomicAction(resizeAction);
						break;
					}
				}
				// If all following rows hit the limit, the dragged row gets the table height minus
				// the rows above it and one limit for each row below. Otherwise it simply grows by
				// delta.
				if (offset == table.getRowNum()) {
					remainder = table.height.getUnit();
					for (int i = 0; i < rowIndex; i++) {
						remainder -= table.getRowHeight(i).getUnit();
					}
					for (int i = table.getRowNum() - 1; i > rowIndex; i--) {
						remainder -= limitedSize;
					}
				} else {
					remainder = preHeight;
				}
				TableAction resizeAction = new TableAction();
				resizeAction.prepareToSetRowHeight(table, rowIndex, remainder, fitPageHeight);
				getAction().addAtomicAction(resizeAction);
			} else {
				int remainder = 0;
				// Shrinking needs a row after rowIndex; that row grows by -delta unless the upward
				// cascade runs out of rows.
				int preHeight = table.getRowHeight(offset).getUnit() - delta;
				for (; rowIndex >= 0; rowIndex--) {
					rowHeight = table.getRowHeight(rowIndex).getUnit() + delta;
					if (rowHeight < limitedSize) {
						delta = rowHeight - limitedSize;
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetRowHeight(table, rowIndex, limitedSize, fitPageHeight);
						getAction().addAtomicAction(resizeAction);
					} else {
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetRowHeight(table, rowIndex, rowHeight, fitPageHeight);
						getAction().addAtomicAction(resizeAction);
						break;
					}
				}
				// When every row from rowIndex upward hit the limit, the next row takes the height
				// left after those limits and after the rows below it.
				if (rowIndex < 0) {
					remainder = table.height.getUnit();
					for (int i = 0; i < offset; i++) {
						remainder -= limitedSize;
					}
					for (int i = table.getRowNum() - 1; i > offset; i--) {
						remainder -= table.getRowHeight(i).getUnit();
					}
				} else {
					remainder = preHeight;
				}
				TableAction resizeAction = new TableAction();
				resizeAction.prepareToSetRowHeight(table, offset, remainder, fitPageHeight);
				getAction().addAtomicAction(resizeAction);
			}
		} else {
			// With adjustFollowing, shrinking cascades upward with clamping, while growing only
			// adds delta to the dragged row and so changes the table height.
			if (!isDragging) {
				for (; rowIndex >= 0; rowIndex--) {
					rowHeight = table.getRowHeight(rowIndex).getUnit() + delta;
					if (rowHeight < limitedSize) {
						delta = rowHeight - limitedSize;
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetRowHeight(table, rowIndex, limitedSize, fitPageHeight);
						getAction().addAtomicAction(resizeAction);
					} else {
						TableAction resizeAction = new TableAction();
						resizeAction.prepareToSetRowHeight(table, rowIndex, rowHeight, fitPageHeight);
						getAction().addAtomicAction(resizeAction);
						break;
					}
				}
			} else {
				rowHeight = delta + table.getRowHeight(rowIndex).getUnit();
				TableAction resizeAction = new TableAction();
				resizeAction.prepareToSetRowHeight(table, rowIndex, rowHeight, fitPageHeight);
				getAction().addAtomicAction(resizeAction);
			}

			//limit the resized table height to container
			if (resizeContainer && isDragging) {
				JetContainable parent = table.getParent();
				// Every ancestor passed on the way must be a JetRptObject for this cast to work.
				while (!(parent instanceof JRObjectTemplate))
					parent = ((JetRptObject) parent).getParent();
				int[] tableWidthHeight =
					ObjectLogicFactory.getTableLogic().getTableWidthHeight(table, false);
				if (parent instanceof JRObjectTemplate) {
					if (!table.horizontal.get()) {
						int deltaH =
							table.y.getUnit()
								+ tableWidthHeight[1]
								+ delta
								- ((JRObjectTemplate) parent).height.getUnit();
						if (deltaH > 0) {
							resetContainerSize(report, parent, 0, deltaH);
						}
					} else {
						int deltaW =
							table.x.getUnit()
								+ tableWidthHeight[0]
								+ delta
								- ((JRObjectTemplate) parent).width.getUnit();
						if (deltaW > 0) {
							resetContainerSize(report, parent, deltaW, 0);
						}
					}
				}
			}
		}
		return getAction();
	}

	/**
	 * This is the minimum height, in units, that a cascade leaves on any row it touches.
	 */
	public int getLimitedSize() {
		return limitedSize;
	}

	public void setLimitedSize(int limitedSize) {
		this.limitedSize = limitedSize;
	}

	
}
