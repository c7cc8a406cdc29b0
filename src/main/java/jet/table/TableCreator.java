package jet.table;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetContainable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.rptengine.JCommunicator;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * Lays out a table on its data set. The rows come from the group tree: the table headers, for each
 * group its headers, its subgroups and its details (one for each record), its footers, then the
 * table footers. Each call fills the space it is given with the next rows, as long as the height
 * and group rules let them in, repeats the table headers that repeat at the top of a later part,
 * and returns that part; the table breaks while rows remain.
 */
public class TableCreator extends ContainerCreator {
	private final JetRptNewTable table;
	private TableEnv tableEnv;
	private Group groupTree;
	private JRecord bufferRecord;
	private JRecord record;
	private ArrayList rows;
	private ArrayList repeatSigns;
	private int nextRow;
	private int partNumber;
	private int[] columnX;
	private final TableRowHeightBreaker heightBreaker = new TableRowHeightBreaker();
	private TableGroupBreaker groupBreaker;
	/** the last detail row, and its record, the global formulas ran for */
	private int globalRow = -1, globalRecord = -1;

	public TableCreator(JetRptNewTable table, ExecuteEnv env) {
		this.table = table;
		this.template = table;
		this.env = env;
		BasicFlowLayoutManager manager = new BasicFlowLayoutManager();
		manager.init(table, env);
		layoutManager = manager;
	}

	/**
	 * Reads the table's data set and lists its rows; a table that broke goes on with its rows.
	 */
	public void init(LayoutManager parentManager) throws JRScheduleException, JRStopEngineException {
		// A call while the table is broken keeps the row list and the next row, so the next part
		// goes on where the last one stopped.
		if (rows != null && stateCode == BREAKED) {
			return;
		}
		tableEnv = new TableEnv(env, table);
		tableEnv.setRptEngine(env.engine);
		groupTree = env.getGroupTree(table, false, null, parentManager);
		// a table over data of its own gets a stream of its own, which its rows read their records
		// from: it registers with the communicator under its runtime name and hands its buffer over
		if (groupTree != null && env.engine.canGetQueryForSelf(table)) {
			JCommunicator comm = env.engine.communicator;
			table.runTimeInstName.set(env.engine.getReport().getRuntimeReportAlias() + "__" + table.getInstName());
			comm.initSectionObject(env.engine, table, table.runTimeInstName.get());
			comm.setDbBuffer(groupTree.getDbBuffer(), groupTree.getGroupModel().isSameToBuffer(), groupTree.getParaDbBuffer(), table, 0);
		}
		boolean noRecord = true;
		try {
			if (groupTree != null && groupTree.getDbBuffer() != null) {
				noRecord = groupTree.isNoRecord();
				bufferRecord = groupTree.getDbBuffer().createRecord();
				// a tree with no record has none to peek at: the peek would wait for one
				if (!noRecord) {
					groupTree.peekFirstAvailRecord(bufferRecord);
					bufferRecord.refresh(false);
				}
			}
		} catch (DSException e) {
			// A data error is logged, not thrown. If it leaves no record, the table falls back to
			// the fake tree below.
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		// With no data set, no buffer, or a failed record, the rows are laid out on a
		// TableFakeGroupTree.
		if (bufferRecord == null) {
			groupTree = new TableFakeGroupTree(table);
			bufferRecord = groupTree.fetchRecord();
		}
		env.setNoRecord(noRecord);
		layoutManager.setCurrentRecord(bufferRecord);
		// record is read back after the formulas and may then differ from bufferRecord; moveTo
		// refreshes both.
		env.calculatePLFormula(layoutManager, table, this);
		record = layoutManager.getCurrentRecord();
		env.initialFormulaValueStorage(this, parentManager);

		rows = new ArrayList();
		repeatSigns = new ArrayList();
		TableGroupInfo root = new TableGroupInfo(groupTree, table);
		root.startIndex = 0;
		collectRows(table, groupTree, root, noRecord);
		// endIndex is the row count plus one, as for subgroups; for example, 10 rows give 11.
		root.endIndex = rows.size() + 1;
		root.breakIndex = root.endIndex;
		// Repeated table headers stop repeating at the first table footer. With no footer the
		// bound is rows.size(), so they repeat on every later part.
		int footerStart = rows.size();
		for (int i = 0; i < rows.size(); i++) {
			if (((RowInfo) rows.get(i)).rowObject instanceof JetRptTableFooter) {
				footerStart = i;
				break;
			}
		}
		// Only repeating table headers before the footers get a sign. For example, a header at
		// index 0 with footers from 40 is shown again on each part that starts at rows 1 to 39.
		for (int i = 0; i < footerStart; i++) {
			RowInfo row = (RowInfo) rows.get(i);
			if (row.rowObject instanceof JetRptTableHeader && ((JetRptTableHeader) row.rowObject).repeat.get()) {
				row.repeatSign = new RepeatSign(row, footerStart);
				repeatSigns.add(row.repeatSign);
			}
		}
		groupBreaker = new TableGroupBreaker(new ArrayList(), tableEnv);

		int columns = table.getColumNum();
		// columnX[i] is the left edge of column i, and the last entry is the table width; for
		// example, widths 100 and 50 give 0, 100, 150.
		columnX = new int[columns + 1];
		for (int i = 0; i < columns; i++) {
			columnX[i + 1] = columnX[i] + table.getColumWidth(i).getUnit();
		}
		nextRow = 0;
		partNumber = 0;
		globalRow = globalRecord = -1;
		// The table counts as broken until doLayout has placed every row, and a later init keeps
		// its rows.
		stateCode = BREAKED;
	}

	/**
	 * Lists the rows of a table or group in order; each subgroup of the group runs the rows of a
	 * nested group panel, each record the detail rows.
	 */
	private void collectRows(JetContainable container, Group group, TableGroupInfo info, boolean noRecord) {
		// Without records no subgroups are walked and details get no rows. Headers and footers
		// then get record -1.
		int[] records = noRecord ? new int[0] : group.allRecords();
		int first = records.length == 0 ? -1 : records[0];
		int last = records.length == 0 ? -1 : records[records.length - 1];
		Vector children = container.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			// A level's headers always come first, on its first record, and its footers last, on
			// its last record, wherever they sit among the children.
			if (child instanceof JetRptTableHeader || child instanceof JetRptTableGroupHeader) {
				addRow((JetRptTableRowObject) child, first, info);
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptTableGroup) {
				Vector subgroups = noRecord ? null : group.getAvailSubgroups();
				for (int j = 0; subgroups != null && j < subgroups.size(); j++) {
					Group subgroup = (Group) subgroups.get(j);
					TableGroupInfo subInfo = new TableGroupInfo(subgroup, (JetRptTableGroup) child);
					info.add(subInfo);
					subInfo.startIndex = rows.size();
					// Groups that are not kept together get a start far below every row index.
					subInfo.keepStartIndex = subInfo.isKeepTogether() ? subInfo.startIndex : Integer.MIN_VALUE / 2;
					collectRows((JetRptTableGroup) child, subgroup, subInfo, false);
					// As for the root, endIndex is one past the group's last row index plus one.
					subInfo.endIndex = rows.size() + 1;
					subInfo.breakIndex = subInfo.endIndex;
					subInfo.applyRepeatSigns();
				}
			} else if (child instanceof JetRptTableDetail) {
				for (int j = 0; j < records.length; j++) {
					addRow((JetRptTableRowObject) child, records[j], info);
				}
				// a table without data shows its detail once, empty
				if (group instanceof TableFakeGroupTree) {
					addRow((JetRptTableRowObject) child, -1, info);
				}
			}
		}
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptTableFooter || child instanceof JetRptTableGroupFooter) {
				addRow((JetRptTableRowObject) child, last, info);
			}
		}
	}

	private void addRow(JetRptTableRowObject rowObject, int recordIndex, TableGroupInfo info) {
		rows.add(new RowInfo(rows.size(), rowObject, recordIndex, info));
	}

	/**
	 * Fills the space with the next rows that the rules let in.
	 */
	public JRVisiableResult doLayout(boolean lastTime) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		DSTableObject part = new DSTableObject();
		part.setTemplate(table);
		part.setTemplateIndex((short) table.getTemplateIndex());
		part.setStream(env.engine.communicator.getCurDataStreamNoLockTmp(table));
		part.setColCnt(columnX.length - 1);
		part.setX(layoutManager.spaceManager.getX());
		part.setY(layoutManager.spaceManager.getY());
		layoutManager.currentResult = part;
		int room = layoutManager.spaceManager.getContainerHeight();
		// A container without a height limit reports Integer.MAX_VALUE, which reaches the height
		// rule as 0.
		heightBreaker.reset(new Integer(room == Integer.MAX_VALUE ? 0 : room));
		groupBreaker.reset(null);
		partNumber++;
		part.setIsFirstTable(partNumber == 1);

		int y = 0;
		int count = 0;
		if (partNumber > 1) {
			for (int i = 0; i < repeatSigns.size(); i++) {
				RepeatSign sign = (RepeatSign) repeatSigns.get(i);
				// A header repeats only if it was laid out before the point where this part
				// starts, and only while its bound is not yet reached.
				if (nextRow > sign.row.rowIndex && nextRow < sign.breakIndex) {
					y = place(part, sign.row, y);
					// Repeated rows count against the height, so fewer new rows fit.
					heightBreaker.addRow(sign.row);
					count++;
				}
			}
		}
		int repeated = count;
		while (nextRow < rows.size()) {
			if (isStopped()) {
				informeChildrenStop();
			}
			RowInfo row = (RowInfo) rows.get(nextRow);
			// The record moves before the suppress test and the group rule, since both look at the
			// row's record.
			moveTo(row.recordIndex);
			groupBreaker.setRecord(record);
			// A suppressed row is passed over for good: it takes no room and is never asked about
			// again.
			if (env.isSuppressed(row.rowObject, record)) {
				nextRow++;
				continue;
			}
			// buildRow sets row.height before the rules are asked about the row. A row refused
			// here is dropped and built again at the top of the next part.
			DSTableRow dsRow = buildRow(row, y);
			// Rows placed so far beyond the repeats are counted, so the first new row always goes
			// in even if it does not fit, and each part advances. A refused row still goes in when
			// the group rule forbids a break.
			if (count > repeated && (!heightBreaker.isAvailable(row) || !groupBreaker.isAvailable(row))
					&& groupBreaker.isBreakAllowed()) {
				break;
			}
			heightBreaker.addRow(row);
			groupBreaker.addRow(row);
			part.add(dsRow);
			y += row.height;
			count++;
			nextRow++;
		}
		part.setRowCnt(count);
		part.setWidth(columnX[columnX.length - 1]);
		part.setHeight(y);
		// The state is FINISHED only when every row has been passed, suppressed rows included.
		stateCode = nextRow < rows.size() ? BREAKED : FINISHED;
		if (env.getReportCreator() != null) {
			env.updateSecurity(this);
		}
		env.setTOCNodeInfo(layoutManager, part, record);
		return part;
	}

	/** lays out a row again at y, for a repeated header; its end */
	private int place(DSTableObject part, RowInfo row, int y) throws UserException, JRScheduleException,
			DSException, JRStopEngineException {
		moveTo(row.recordIndex);
		DSTableRow dsRow = buildRow(row, y);
		part.add(dsRow);
		return y + row.height;
	}

	/**
	 * The result of a row at y: a cell for each cell template, as wide as the columns it spans,
	 * holding its objects laid out on the row's record; the row is as high as its highest cell.
	 */
	private DSTableRow buildRow(RowInfo row, int y) throws UserException, JRScheduleException, DSException,
			JRStopEngineException {
		DSTableRow dsRow = new DSTableRow();
		dsRow.setTemplate(row.rowObject);
		dsRow.setTemplateIndex((short) row.rowObject.getTemplateIndex());
		// This is read after moveTo, so it is the row's record. For a row on record -1 it is
		// whatever record the buffer was left on.
		dsRow.setRecordIndex(record.getPosition());
		dsRow.setX(0);
		dsRow.setY(y);
		int height = row.rowObject.iNHeight;
		// a header or footer row shows the summaries of its group
		JRecord rowRecord = record;
		// Detail rows skip the summaries. Headers and footers are laid out on the record the
		// summary formulas return.
		Vector summaries = row.rowObject instanceof JetRptTableDetail ? null : summaries();
		if (summaries != null && summaries.size() > 0) {
			rowRecord = env.calculatePLFormulaHF(table, row.groupInfo.group, record, summaries, this);
		}
		// the global formulas run once for each record, in layout order; their values go back to
		// the buffer, where a row laid out again reads them
		if (row.rowObject instanceof JetRptTableDetail && row.rowIndex > globalRow) {
			// A row rebuilt after a break has rowIndex <= globalRow and skips this block. A detail
			// on the same record as the last one reuses the values already in the buffer.
			JRecord withGlobals = row.recordIndex == globalRecord ? null
					: env.calculateGlobalFormulas(table, row.groupInfo.group, record, this);
			if (withGlobals != null) {
				rowRecord = withGlobals;
			}
			globalRow = row.rowIndex;
			globalRecord = row.recordIndex;
		}
		Vector cells = row.rowObject.getTableCells();
		DSTableCell[] dsCells = new DSTableCell[cells.size()];
		for (int i = 0; i < cells.size(); i++) {
			JetRptTableCell cell = (JetRptTableCell) cells.get(i);
			// Columns are clamped to the grid, and a span below 1 counts as 1. For example, start
			// 2 with span 3 on four columns covers columns 2 and 3; a start past the last column
			// gives width 0.
			int from = Math.min(Math.max(cell.getXIndex(), 0), columnX.length - 1);
			int to = Math.min(from + Math.max(cell.getColNum(), 1), columnX.length - 1);
			DSTableCell dsCell = new DSTableCell();
			dsCell.setTemplate(cell);
			dsCell.setTemplateIndex((short) cell.getTemplateIndex());
			// The written spans are at least 1 but are not clamped to the grid as the width is.
			dsCell.setColSpan(Math.max(cell.getColNum(), 1));
			dsCell.setRowSpan(Math.max(cell.getRowNum(), 1));
			dsCell.setX(columnX[from]);
			dsCell.setY(0);
			dsCell.setWidth(columnX[to] - columnX[from]);
			tableEnv.parseGroupNameFileds(cell, groupNameFields(cell, new ArrayList()), row.groupInfo.group);
			height = Math.max(height, layoutCell(cell, dsCell, rowRecord));
			dsRow.add(dsCell);
			dsCells[i] = dsCell;
		}
		// Every cell takes the height of the highest cell, set only after all the cells are laid
		// out.
		for (int i = 0; i < dsCells.length; i++) {
			dsCells[i].setHeight(height);
			dsCells[i].setFinished(true);
		}
		dsRow.setWidth(columnX[columnX.length - 1]);
		dsRow.setHeight(height);
		// The next build starts from the template height again rather than from this value.
		row.height = height;
		row.width = dsRow.getWidth();
		return dsRow;
	}

	/**
	 * Lays the objects of a cell out at their place in it, on the current record; the height they
	 * take.
	 */
	private int layoutCell(JetRptTableCell cell, DSTableCell dsCell, JRecord record) throws JRScheduleException, DSException,
			JRStopEngineException {
		BasicFlowLayoutManager cellManager = new BasicFlowLayoutManager();
		cellManager.init(cell, tableEnv);
		cellManager.setCurrentRecord(record);
		cellManager.currentResult = dsCell;
		// Only the width is bounded, so the cell's objects may grow down as far as they need.
		cellManager.setAvailableSpace(0, 0, dsCell.getWidth(), Integer.MAX_VALUE);
		int bottom = 0;
		Vector children = new Vector();
		for (int i = 0; i < cell.getChildren().size(); i++) {
			Object child = cell.getChildren().get(i);
			if (child instanceof JRObjectTemplate) {
				children.add(child);
				// a paragraph's absolutely placed objects take their place in the cell too
				if (((JRObjectTemplate) child).getObjectType() == 262178) {
					children.addAll(new ABSCompManager().getABSPosterity((Paragraph) child));
				}
			}
		}
		for (int i = 0; i < children.size(); i++) {
			JRObjectTemplate object = (JRObjectTemplate) children.get(i);
			if (env.isSuppressed(object, record)) {
				continue;
			}
			try {
				AbstractCreator creator = CreatorFactory.getCreator(object, tableEnv);
				creator.init(cellManager);
				// A nested container gets the room to the right of its x within the cell, never
				// less than 0.
				if (creator instanceof ContainerCreator && creator.layoutManager != null) {
					creator.layoutManager.setAvailableSpace(object.iNX, object.iNY,
							Math.max(0, dsCell.getWidth() - object.iNX), Integer.MAX_VALUE);
				}
				JRVisiableResult result = creator.doLayout(true);
				if (result != null) {
					result.setX(object.iNX);
					result.setY(object.iNY);
					dsCell.add(result);
					bottom = Math.max(bottom, result.getY() + result.getHeight());
				}
			} catch (JRInterruptedException e) {
				throw e;
			} catch (UserException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				}
			}
		}
		// This is the lowest bottom edge among the placed objects, or 0 when none was placed.
		return bottom;
	}

	/** Adds the group name fields (system fields of type 9) that the object holds, at any depth. */
	private static List groupNameFields(JetContainable object, List fields) {
		Vector children = object.getChildren();
		for (int i = 0; children != null && i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof JetRptSystemField && ((JetRptSystemField) child).iNFieldType == 9) {
				fields.add(child);
			} else if (child instanceof JetContainable) {
				groupNameFields((JetContainable) child, fields);
			}
		}
		return fields;
	}

	/** The summary formulas of the table, of all its groups and passes. */
	private Vector summaries() {
		Vector summaries = new Vector();
		FormulaQueue queue = env.engine.getFormulaQueue(table);
		for (int group = 0; queue != null && group < queue.getGroupSize(); group++) {
			summaries.addAll(queue.getSumFmlQueue(0, group));
			summaries.addAll(queue.getSumFmlQueue(1, group));
		}
		return summaries;
	}

	/** Moves the buffer record to a row's record; -1 keeps it where it is. */
	private void moveTo(int recordIndex) {
		// Rows on record -1, and every row of a table on the fake tree, keep the current record.
		if (recordIndex < 0 || groupTree instanceof TableFakeGroupTree) {
			return;
		}
		bufferRecord.setPosition(recordIndex);
		bufferRecord.refresh(false);
		// When init's formulas left a record other than the buffer's, that record is refreshed
		// too.
		if (record != bufferRecord) {
			record.refresh(false);
		}
	}

	/**
	 * The users that may see the current part when it holds rows of a secured group, null when
	 * everybody may.
	 */
	public String getAUL() {
		// This is null before init has created the group rule.
		return groupBreaker == null ? null : groupBreaker.getAUL();
	}

	public boolean isPublic() {
		return getAUL() == null;
	}

	public JRObjectTemplate getTemplate() {
		return table;
	}
}
