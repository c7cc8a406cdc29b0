/*
 * Records edits to a data container's filter or sort so that they can be undone and redone. Each
 * prepare method first calls init to set the mode and the target container. It then packs the new
 * value, the value now in effect and any needed context into args. edit and undo switch on mode,
 * and then on the length of args or a type code, to choose which slot to apply. doAtomicAction
 * runs edit once and marks the action undoable, while undo and redo swap the undoable and redoable
 * flags. A prepare method must run before any of these, because they read mode, container and
 * args.
 */
package jet.reportLogic.action;

import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.infocenter.IReportViewCenter;

/**
 * 数据容器的Filter或Sort操作
 * 数据容器的filter或sort不是容器的直接子节点，这里在处理时候需要进行特殊处理。
 * 
 */
public class DataContainerFilterAction extends AtomicAction implements Editable, UndoRedoable {
	/**
	 * Mode values stored in mode and switched on by edit and undo; with any other mode both leave
	 * the container untouched.
	 */
	public static final int EDIT_FILTER = 106;
	public static final int EDIT_BROWSER_FILTER = 107;
	public static final int EDIT_BROWSER_SORT = 108;
	private int mode;

	private JetRptDataContainer container;
	/**
	 * Layout depends on the prepare method: three slots [new, old, type code] for container
	 * filters, two slots [new, old] for filter-form browse filters and sort children, four slots
	 * led by the view center for report-view edits, and seven for sort vectors; the apply and
	 * restore methods tell these apart by length.
	 */
	private Object[] args;

	/**
	 * Set by doAtomicAction and redo and cleared by undo; redoable is set only by undo and cleared
	 * by redo.
	 */
	private boolean undoable;
	private boolean redoable;

	public DataContainerFilterAction() {
		super(-1);
	}

	private void init(int mode, Object obj) {
		actionType = 4;
		this.mode = mode;
		// The cast is unchecked, so obj must be a JetRptDataContainer or a ClassCastException is
		// thrown.
		container = (JetRptDataContainer) obj;
	}

	// 设置Container的Filter
	public void prepareToSet(Object obj, Object obj1) throws ActionException {
		clearBrowserJetFilterExpression();
		init(EDIT_FILTER, obj);
		JetFilterExpression right = (JetFilterExpression) obj1;
		// The filter in effect is read before anything changes, so restoreFilter can put it back
		// from args[1].
		JetFilterExpression left = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).getJetFilterExpression(container);

		// Code 17 routes applyFilter and restoreFilter to the ordinary filter calls, and 257
		// routes them to the drill-filter calls.
		args = new Object[] { right, left, new Integer(17) };
	}

	public void prepareToSetDrillFilter(Object obj, Object obj1) throws ActionException {
		clearBrowserJetFilterExpression();
		init(EDIT_FILTER, obj);
		JetFilterExpression right = (JetFilterExpression) obj1;
		// Same layout as prepareToSet, but the drill filter is saved as the old value.
		JetFilterExpression left = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).getDrillJetFilterExpression(container);
		args = new Object[] {right, left, new Integer(257)};
	}
	
	// 设置Container在Report中的Browser期间的Filter
	public void prepareToSetBrowserFilter(Object obj, IReportViewCenter reportCenter, Object obj1) throws ActionException {
		clearBrowserJetFilterExpression();
		init(EDIT_BROWSER_FILTER, obj);

		// The container's own instance name goes first, followed by any descendants from the view
		// center; a null result counts as empty, so descendants a and b give [container, a, b].
		String tempInstName[] = reportCenter.getDescendant(container.getInstName());
		if (tempInstName == null)
			tempInstName = new String[0];
		String instNames[] = new String[tempInstName.length + 1];
		System.arraycopy(tempInstName, 0, instNames, 1, tempInstName.length);
		instNames[0] = container.getInstName();

		// args[2] is the new filter, cast to IBooleanExpression on apply, and args[3] is the
		// browse filter that was in effect, which restoreBrowserFilter reinstates.
		args = new Object[] { reportCenter, instNames, (IExpression) obj1,
				reportCenter.getBrowseFilter(container.getInstName()) };
	}
	
	//增加Filter Form中的BrowserFilter的undo/redo
	public void prepareToSetBrowserFilter(Object refObj, Object jetFilter) throws ActionException{
		clearBrowserJetFilterExpression();
		init(EDIT_BROWSER_FILTER, refObj);
		JetFilterExpression right = (JetFilterExpression) jetFilter;
		JetFilterExpression left = ((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).getBrowserJetFilterExpression(container, 4098);

		// This two-slot layout makes applyBrowserFilter and restoreBrowserFilter take the
		// filter-logic branch instead of the view-center branch.
		args = new Object[] { right, left};
	}

	// 设置Container在Report中的Browser期间的Sort
	public void prepareToSetBrowserSort(Object obj, IReportViewCenter reportCenter, JetRptSortContainer sc) throws ActionException {
		clearBrowserJetFilterExpression();
		init(EDIT_BROWSER_SORT, obj);

		String tempInstName[] = reportCenter.getDescendant(((JetObject) obj).getInstName());
		if (tempInstName == null)
			tempInstName = new String[0];
		String instNames[] = new String[tempInstName.length + 1];
		System.arraycopy(tempInstName, 0, instNames, 1, tempInstName.length);
		instNames[0] = ((JetObject) obj).getInstName();

		// Four slots route applySort and restoreSort to the view-center branch, which installs
		// args[2] on apply and args[3] on restore.
		args = new Object[] { reportCenter, instNames, sc, reportCenter.getBrowseSortContainer(container.getInstName()) };
	}

	public void prepareToSetBrowserSort(Object obj, IReportViewCenter reportCenter, Vector sortBy, Vector sortOrder) throws ActionException {
		clearBrowserJetFilterExpression();
		JetObject jobj = (JetObject) obj;
		// Walks up the parents until a data container is found, so obj may be a panel nested
		// inside the container.
		while (!(jobj instanceof JetRptDataContainer)) {
			jobj = (JetObject) jobj.getParent();
		}
		init(EDIT_BROWSER_SORT, jobj);

		// remember the current sort
		Vector oldSortBy = new Vector();
		Vector oldSortOrder = new Vector();
		
		
		DataSet dataSet = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
		// Resource type 2 keeps its sort fields in blSortBy and other types keep them in sortBy;
		// applySort and restoreSort repeat this test so they write to the same list.
		if(dataSet.getDataResourceType() == 2){
			//数据库中服务请用blSort
			oldSortBy.addAll(((JetRptGroupPanel)obj).blSortBy.get());
		} else {
			//其他数据应该用已定义的sort（数据库服务不同之处）
			oldSortBy.addAll(((JetRptGroupPanel)obj).sortBy.get());
		}
		oldSortOrder.addAll(((JetRptGroupPanel)obj).sortOrder.get());
		
		//get inst names
		String tempInstName[] = reportCenter.getDescendant(jobj.getInstName());
		if (tempInstName == null)
			tempInstName = new String[0];
		String instNames[] = new String[tempInstName.length + 1];
		System.arraycopy(tempInstName, 0, instNames, 1, tempInstName.length);
		instNames[0] = jobj.getInstName();
		
		// Slots 3 and 4 are the new sortBy and sortOrder, and slots 5 and 6 are the old ones,
		// which restoreSort reads.
		args = new Object[] {obj, reportCenter, instNames, sortBy, sortOrder, oldSortBy, oldSortOrder};
	}
	
	public void prepareToSetBrowserSort(Object refObj, Vector afterContainers) throws ActionException{
		clearBrowserJetFilterExpression();
		init(EDIT_BROWSER_SORT, refObj);
		Vector beforeContainers = new Vector();
		beforeContainers.addAll(container.getChildren());
		// Keeps only the container's sort children, scanning backward so that removing by index
		// does not skip the next element.
		for(int i = beforeContainers.size() - 1;i>=0;i--){
			if(!(beforeContainers.get(i) instanceof JetRptSortContainer) && !(beforeContainers.get(i) instanceof JetRptSort)){
				beforeContainers.remove(i);
			}
		}
		args = new Object[] { afterContainers,beforeContainers};
	}

	@Override
	protected Object doAtomicAction() {
		// The container is changed before undoable is set, so an exception from edit leaves the
		// action not undoable.
		edit();
		undoable = true;
		return container;
	}

	@Override
	protected Vector getActionResultInfo() {
		ActionResultInfo ari = new ActionResultInfo(container);
		// The info is appended to the inherited rstInfo list, which is also the return value.
		rstInfo.add(ari);
		// Browser edits tag the result with action type 15 and operation 4; for browse filters the
		// container's filter controls are also recorded as removed.
		if (mode == EDIT_BROWSER_FILTER || mode == EDIT_BROWSER_SORT) {
			ari.setActionType(15);
			ari.setOperation(4);
			if (mode == EDIT_BROWSER_FILTER) {
				// record the filter controls of the container
				recordRemovedFilterControls(getContainerFilters(container));
			}
		}
		return rstInfo;
	}

	protected void export() {
		return;
	}

	@Override
	public void edit() {
		switch (mode) {
		case EDIT_FILTER:
			applyFilter();
			break;
		case EDIT_BROWSER_FILTER:
			applyBrowserFilter();
			break;
		case EDIT_BROWSER_SORT:
			applySort();
			break;
		default:
			return;
		}
	}

	@Override
	public Object undo() {
		switch (mode) {
		case EDIT_FILTER:
			restoreFilter();
			break;
		case EDIT_BROWSER_FILTER:
			restoreBrowserFilter();
			break;
		case EDIT_BROWSER_SORT:
			restoreSort();
			break;
		default:
			break;
		}
		undoable = false;
		redoable = true;
		return container;
	}

	@Override
	public Object redo() {
		edit();
		undoable = true;
		redoable = false;
		return container;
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
		return redoable;
	}

	private void applyFilter() {
		// args[2] is 17 from prepareToSet or 257 from prepareToSetDrillFilter; any other code
		// changes nothing.
		int type = ((Integer) args[2]).intValue();

		switch (type) {
		case 17:
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearJetFilterExpression(container);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
				.setJetFilterExpresstion(container, (JetFilterExpression) args[0]);
			break;

		case 257:
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearDrillJetFilterExpression(container);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic())
				.setDrillJetFilterExpression(container, (JetFilterExpression) args[0]);
			break;

		default:
			break;

		}

	}

	private void restoreFilter() {
		int type = ((Integer) args[2]).intValue();

		switch (type) {
		// Mirrors applyFilter, but reinstates args[1], the expression saved at prepare time.
		case 17:
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearJetFilterExpression(container);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setJetFilterExpresstion(container,
					(JetFilterExpression) args[1]);
			break;

		case 257:
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearDrillJetFilterExpression(container);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setDrillJetFilterExpression(container,
					(JetFilterExpression) args[1]);
			break;

		default:
			break;

		}
	}

	private void applyBrowserFilter() {
		// Length 2 comes from the filter-form overload; otherwise the four-slot view-center layout
		// is assumed.
		if (args.length == 2)// 报表中过滤控件编辑redo形式
		{
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearBrowserJetFilterExpression(container, 4098);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(container, (JetFilterExpression) args[0], 4098);
		} else// 报表视图时编辑redo形式
		{
			((IReportViewCenter) args[0]).setBrowseFilter(container.getInstName(), (IBooleanExpression) args[2]);
		}
	}

	private void restoreBrowserFilter() {
		if (args.length == 2)// 报表中过滤控件编辑undo形式
		{
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).clearBrowserJetFilterExpression(container, 4098);
			((JetFilterExpLogic) ObjectLogicFactory.getDataContainerLogic()).setBrowserJetFilterExpression(container, (JetFilterExpression) args[1], 4098);
		} else {
			// args[0]是ReportViewCenter, args[3]是原有的Browse Filter
			((IReportViewCenter) args[0]).setBrowseFilter(container.getInstName(), (IBooleanExpression) args[3]);
		}
	}

	private void applySort() {
		// Redo first removes the previous sort children held in args[1] and then adds each child
		// in args[0] to the container, in list order.
		if (this.args.length == 2)// redo AddContainer ContraryOperation
		{
			BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
			Vector xx = (Vector) args[0];
			Vector yy = (Vector) args[1];
			if(yy != null)
			{
				for (int i = 0; i < yy.size(); ++i) {
					basicLogic.remove((JetObject)yy.get(i));
				}
			}
			if(xx != null)
			{
				for (int i = 0; i < xx.size(); ++i) {
					basicLogic.add(container, (JetObject) xx.get(i));
				}
			}
		} else if (this.args.length == 4) // report view process
		{
			((IReportViewCenter) args[0]).setBrowsSortContainer(container.getInstName(), (JetRptSortContainer) args[2]);
		} else {// normal
			JetRptGroupPanel temp = (JetRptGroupPanel) args[0];
			DataSet md = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
			// When a new sortBy was given, copies of it and of sortOrder replace the panel's
			// lists; when none was given, the existing lists are emptied in place.
			if (args[3] != null) {
				Vector vct1 = new Vector();
				vct1.addAll((Vector) args[3]);
				if(md.getDataResourceType() == 2){
					temp.blSortBy.set(vct1);
				} else {
					temp.sortBy.set(vct1);
				}
				vct1 = new Vector();
				vct1.addAll((Vector) args[4]);
				temp.sortOrder.set(vct1);
			} else if ((temp.sortBy.get() != null || temp.blSortBy.get()!=null)&& temp.sortOrder.get() != null) {
				temp.blSortBy.get().clear();
				temp.sortBy.get().clear();
				temp.sortOrder.get().clear();

			}
			// groupType becomes 1 when either sort list has entries and 0 otherwise; for example,
			// after clearing, both sizes are 0, so groupType is 0.
			if (temp.sortBy.get().size() > 0||temp.blSortBy.get().size()>0) {
				temp.groupType.set(Integer.valueOf(1));
			} else {
				temp.groupType.set(Integer.valueOf(0));
			}
		}

	}

	private void restoreSort() {
		if (this.args.length == 2)// undo AddContainer ContraryOperation
		{
			BasicComponentLogic basicLogic = ObjectLogicFactory.getBasicComponentLogic();
			Vector xx = (Vector) args[0];
			Vector yy = (Vector) args[1];
			if(xx != null)
			{
				for (int i = 0; i < xx.size(); ++i) {
					basicLogic.remove((JetObject)xx.get(i));
				}
			}
			if(yy != null)
			{
				for (int i = 0; i < yy.size(); ++i) {
					basicLogic.add(container, (JetObject)yy.get(i));
				}
			}
		} else if (this.args.length == 4) {
			((IReportViewCenter) args[0]).setBrowsSortContainer(container.getInstName(), (JetRptSortContainer) args[3]);
		} else {
			DataSet md = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(container);
			JetRptGroupPanel temp = (JetRptGroupPanel) args[0];
			Vector vct1 = new Vector();
			// The saved lists in args[5] and args[6] are copied into fresh vectors, so the panel
			// never shares them and a later undo restores the same entries.
			vct1.addAll((Vector) args[5]);
			if(md.getDataResourceType() == 2){
				temp.blSortBy.set(vct1);
			} else {
				temp.sortBy.set(vct1);
			}
			vct1 = new Vector();
			vct1.addAll((Vector) args[6]);
			temp.sortOrder.set(vct1);

			if (temp.sortBy.get().size() > 0||temp.blSortBy.get().size()>0) {
				temp.groupType.set(Integer.valueOf(1));
			} else {
				temp.groupType.set(Integer.valueOf(0));
			}
		}

	}

	private void clearBrowserJetFilterExpression() throws ActionException {
	}
}
