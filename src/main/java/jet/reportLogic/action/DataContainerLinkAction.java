/*
 * Records a change to a data container's link settings (link rows, conditions and separator
 * strings) so that it can be undone and redone. prepareToFormat stores the report, the target and
 * the three new vectors in savedArgs. edit passes the vectors to formatDataContainerLink and
 * appends the array that call returns. undo passes slots 0 to 2 of that stored array back to the
 * same call. When getOriginalObject yields a different object from the target, that object is
 * formatted instead and the view logic refreshes it from the target.
 */
package jet.reportLogic.action;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;

/**
 * 数据容器的连接关系
 * 
 */
public class DataContainerLinkAction extends AtomicAction implements Editable, UndoRedoable {
	/**
	 * Indices used both into savedArgs and into the arrays returned by formatDataContainerLink.
	 */
	private static final int ARG_0 = 0;
	private static final int ARG_1 = 1;
	private static final int ARG_2 = 2;

	public static final int EDIT_DATACONTAINER_LINK_FORMAT = 124;

	private DataContainerLogic containerLogic;
	private BasicComponentLogic componentLogic;
	private ViewLogic viewLogic;
	private IReport report;
	private JetContainable target;
	private int formatType;
	private boolean refreshObject;
	private boolean undoable;
	/**
	 * Slots 0 to 2 hold the new vectors; each edit appends its returned array after them, so slot
	 * 3 is the array from the first edit.
	 */
	private List savedArgs;

	public DataContainerLinkAction() {
		super(-1);
	}

	private void init(int type) {
		actionType = type;
		switch (actionType) {
		// Only type 4 loads containerLogic and viewLogic, which edit and undo rely on.
		case 4:
			containerLogic = ObjectLogicFactory.getDataContainerLogic();
			viewLogic = ObjectLogicFactory.getViewLogic();
			break;
		}
		refreshObject = false;
		undoable = false;
	}

	/**
	 * 建立Dataconatiner的连接关系的 操作
	 * 
	 * @param reportObj
	 *            User's Report Object
	 * @param container
	 *            Target Dataconatiner
	 * @param linkRows
	 * @param linkCondition
	 * @param seperateStrings
	 */
	public void prepareToFormat(Object reportObj, JetRptDataContainer container, Vector linkRows, Vector linkCondition, Vector seperateStrings) {
		init(4);
		formatType = EDIT_DATACONTAINER_LINK_FORMAT;
		report = (reportObj == null) ? null : (IReport) reportObj;
		target = container;
		savedArgs = new LinkedList();
		savedArgs.add(linkRows);
		savedArgs.add(linkCondition);
		savedArgs.add(seperateStrings);
	}

	@Override
	protected Object doAtomicAction() {
		switch (actionType) {
		case 4:
			edit();
			undoable = true;
			break;
		}
		return target;
	};

	protected void export() {
	}

	@Override
	public void edit() {
		Object actTarget = getOriginalObject(report, target);
		// Reference comparison: formatting a distinct original object also requires refreshing its
		// view from the target.
		if (actTarget != target) {
			Object[] obj = containerLogic.formatDataContainerLink((JetRptDataContainer) actTarget, (Vector) savedArgs.get(ARG_0),
					(Vector) savedArgs.get(ARG_1), (Vector) savedArgs.get(ARG_2));
			savedArgs.add(obj);
			viewLogic.refreshObject((JetRptObject) actTarget, (JetRptObject) target);
		} else {
			Object[] obj = containerLogic.formatDataContainerLink((JetRptDataContainer) target, (Vector) savedArgs.get(ARG_0),
					(Vector) savedArgs.get(ARG_1), (Vector) savedArgs.get(ARG_2));
			savedArgs.add(obj);
		}
	}

	@Override
	public Object undo() {
		Object rtnValue = target;
		switch (actionType) {
		case 4: {
			// Slot 3 is read even after redo has appended further arrays, so undo always uses the
			// array returned by the first edit.
			Object[] originalArgs = (Object[]) savedArgs.get(3);
			Object actTarget = getOriginalObject(report, target);
			if (actTarget != target) {
				containerLogic.formatDataContainerLink((JetRptDataContainer) actTarget, (Vector) originalArgs[ARG_0], (Vector) originalArgs[ARG_1],
						(Vector) originalArgs[ARG_2]);
				viewLogic.refreshObject((JetRptObject) actTarget, (JetRptObject) target);
			} else {
				containerLogic.formatDataContainerLink((JetRptDataContainer) target, (Vector) originalArgs[ARG_0], (Vector) originalArgs[ARG_1],
						(Vector) originalArgs[ARG_2]);
				savedArgs.add(originalArgs);
			}
			undoable = false;
			// refreshObject serves as the redo flag reported by isRedoable.
			refreshObject = true;
			break;
		}
		}
		return rtnValue;
	}

	@Override
	public Object redo() {
		// Rerunning doAtomicAction calls edit again, which appends another returned array to
		// savedArgs.
		Object rtnValue = doAtomicAction();
		undoable = true;
		refreshObject = false;
		return rtnValue;
	}

	@Override
	public AtomicAction getConverse() {
		return null;
	}

	@Override
	public boolean isUndoable() {
		return undoable;
	}

	@Override
	public boolean isRedoable() {
		return refreshObject;
	}
}
