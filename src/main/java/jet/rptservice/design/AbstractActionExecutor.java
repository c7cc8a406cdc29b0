package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.ActionResultInfo;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.ActionResult;
import jet.reportLogic.service.ActionTool;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.DataContainerActionResult;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportLogic.service.ReportActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IActionParameter;
import jet.rptservice.api.IBusinessValue;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IDataSetCenter;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.api.infocenter.InfoCenterProvider;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.MemoryCacheConditionCtrlExpander;
import jet.universe.JetUUniverse;
import jet.util.DbValueComparer;
import jet.util.VersionTools;

/**
 * Base for one action run on a report template. It prepares the environment, dispatches by op
 * code, builds the result, cleans up and then calls afterAction. Subclasses supply am,
 * rptViewCenter, view and the environment hooks.
 */
public abstract class AbstractActionExecutor {

	protected static final int BUSINESS_LOGIC = 1;

	protected static final int BUSINESS_VIEW = 2;

	/**
	 * Action实现中专要的类成员
	 */
	protected ActionParameter actionParam = null;

	protected ActionManagerForService am = null;

	protected IReportViewCenter rptViewCenter = null;
	protected Hashtable props = null;
	protected JetRptReport report = null;
	protected JetRptReport view = null;

	protected int actionEnv = 0;
	
	protected DataContainerNode dcNodeRoot;
	
	protected Hashtable htMFC1;
	
	//备份数据集
	protected HashMap hmDataSetInfo;
	
	protected Hashtable valueInfoForDrillPath = null;

	private static CreateObjectService createService = null;

	protected static EditObjectService editService = null;

	private static InsertObjectService insertService = null;

	private static RemoveObjectService removeService = null;

	protected static EditObjectPropertyService editPropService = null;

	static {
		createService = new CreateObjectService();
		editService = new EditObjectService();
		insertService = new InsertObjectService();
		removeService = new RemoveObjectService();
		editPropService = new EditObjectPropertyService();
	}

	/**
	 * props starts as the parameter's properties; composite actions swap it for each sub-action.
	 */
	protected AbstractActionExecutor(ActionParameter actionParam) {
		this.actionParam = actionParam;
		this.props = this.actionParam.getProperties();
	}

	/**
	 * 执行action, 子类应该调用这个接口
	 * 
	 * @return AbstractActionRst 生成的ActionRst
	 */
	public AbstractActionRst execute()throws ConditionException, ActionException,
			JRScheduleException {

		this.actionParam.getOp();
		beforeAction(); // 在做action之前的缓存备份等工作，准备action执行的运行环境
		Object resultObject = null;

		//实际上，把Action作用在template上，生成一个结果集
		Vector vector;
		// Only JRSInvalidParameterException runs cleanUpEnvironment before being rethrown; an
		// unknown op code from dispatchOperation takes this path. Other exceptions leave execute
		// without cleanup.
		try {
			vector = collectResults();
		} catch (JRSInvalidParameterException e) {
			this.cleanUpEnvironment(); //输入参数错误, action执行终止
			throw e;
		}
		// genActionRst and the trace always get a list, never null.
		if (vector == null)
			vector = new Vector();

		// Templates are saved only when the saveTemplate system property is exactly "true" (case
		// sensitive). If saveBrowseInfo is also "true", the view center is saved too, under
		// "reportset".
		if (System.getProperty("saveTemplate") != null
				&& System.getProperty("saveTemplate").equals("true")) {
			InfoCenterProvider provider = getActionInfoCenterProvider();
			JetRptReportSet reportSet = provider.getRptSetCenter().getRptSet();
			boolean browseInfo = (System.getProperty("saveBrowseInfo") != null && System
					.getProperty("saveBrowseInfo").equals("true"));
			if (browseInfo)
				VersionTools.saveTemplate(reportSet, this.rptViewCenter,
						"reportset");
			else
				VersionTools.saveTemplate(reportSet);
		}
		JRLog.trace(6,"after do action on template, return: " + vector);

		// genActionRst runs before cleanup and takes the report and view names from rptViewCenter.
		AbstractActionRst rst = this.genActionRst(vector, this.rptViewCenter
				.getRptName(), this.rptViewCenter.getViewName());

		cleanUpEnvironment();
		// afterAction runs after cleanUpEnvironment and still reads rptViewCenter, so
		// cleanUpEnvironment must leave rptViewCenter usable.
		this.afterAction(rst.getReportSetActionResult());

		return rst;
	}

	protected abstract int getBusinessType();

	/**
	 * 在做action之前的缓存备份等工作，准备action执行的运行环境
	 * 
	 */
	protected abstract void beforeAction();

	protected void afterAction(ReportSetActionResult res) throws JRScheduleException {

		// A null result does nothing.
		if(res==null) return;
		ReportActionResult rptRst = 
			res.getReportActionResult(rptViewCenter.getRptName(),rptViewCenter.getViewName());

		if (rptRst != null) {
			DataContainerActionResult[] dataContainerActionResults = 
				rptRst.getDataContainerActionResults();

			if (dataContainerActionResults != null && dataContainerActionResults.length > 0) {

				// The expander is fetched only when at least one container result exists.
				MemoryCacheConditionCtrlExpander conditionCtrlExpander = 
					rptViewCenter.getConditionCtrlExpander();

				for (int i = 0; i < dataContainerActionResults.length; i++) {
					// Only datable containers with operation code 2 reset their condition control
					// expander, by object name.
					if(dataContainerActionResults[i].isDatableDataContainer() && 
						dataContainerActionResults[i].getOperation() == 2){
						conditionCtrlExpander.reset(dataContainerActionResults[i].getObjectName());
					}
				}
			}
		}
	}

	protected abstract JetUUniverse getUniverse();

	protected abstract InfoCenterProvider getActionInfoCenterProvider();

	public abstract ActionResult[] genFinalActionResults(String reportSetName,
			String reportName, DataContainerActionResult[] rptObjActRst,
			DataSetActionResult[] dsActRst) throws JRScheduleException;

	protected abstract AbstractActionRst genActionRst(List consoleHistoryRow,
			String rptName, String viewName) throws JRScheduleException;

	protected abstract void prepareLocalEnv();

	protected abstract void cleanUpEnvironment();

	/**
	 * 备份数据集信息和数据容器树
	 */
	protected void backupEnvironment(InfoCenterProvider infoCenterProvider) {
		
		//backup datasetinfo
		this.hmDataSetInfo = this.getBackupDataSetInfo(infoCenterProvider);

		// Dataset info is backed up first. The container tree is cloned only after
		// prepareLocalEnv, so rptViewCenter must be set by then.
		this.prepareLocalEnv();
		
		this.dcNodeRoot = this.rptViewCenter.getRootDataContainer().cloneIt();

	}
	
	protected HashMap getBackupDataSetInfo(InfoCenterProvider infoCenterProvider){
		HashMap hm = new HashMap();

		// getDataSetNames must not return null here, unlike in clearDataSetCenters, which checks
		// for null.
		String[] names = infoCenterProvider.getRptSetCenter().getDataSetNames();
		for(int i=0;i<names.length;i++){
			IDataSetCenter dsCenter = infoCenterProvider.getDataSetCenter(names[i]);
			BackupDataSetInfo info = new BackupDataSetInfo(dsCenter);
			hm.put(names[i], info);
		}
		
		return hm;
	}
	
	protected void clearDataSetCenters(InfoCenterProvider infoCenterProvider){
		String[] names = infoCenterProvider.getRptSetCenter().getDataSetNames();
		if(names!=null){
			for(int i=0;i<names.length;i++){
				IDataSetCenter dsCenter = infoCenterProvider.getDataSetCenter(names[i]);
				dsCenter.clear();
			}
		}
	}
	
	/**
	 * 按对象名字将一个DataSetActionResult的数组放入到一个Hashtable中
	 * @param dsActRst
	 * @return
	 */
	protected Hashtable dataSetActionRstToHash(DataSetActionResult[] dsActRst){
		
		// On duplicate object names the last result wins, unlike putDataSetActionRst, which
		// merges. Null or empty input gives an empty table.
		Hashtable dssrHash = new Hashtable();
		if(dsActRst!=null&&dsActRst.length>0){
			for(int i=0; i<dsActRst.length;i++){
				dssrHash.put(dsActRst[i].getObjectName(),dsActRst[i]);
			}
		}
		return dssrHash;
	}
	
	/**
	 * 将DataSetActionResult放到一个Hashtable中，如果名字相同的DataSetActionResult就做合并
	 * @param hash
	 * @param dataSetActionRst
	 */
	protected void putDataSetActionRst(Hashtable hash,DataSetActionResult dataSetActionRst){
		String dsName = dataSetActionRst.getObjectName();
		// The first result stored under a name is kept and later ones are merged into it, so that
		// first object is modified.
		if(hash.containsKey(dsName)){
			((DataSetActionResult)hash.get(dsName)).merge(dataSetActionRst);
		}else{
			hash.put(dsName,dataSetActionRst);
		}		
		
	}
	
	private Vector collectResults() throws ConditionException, ActionException,
			JRScheduleException {
		int op = this.actionParam.getOp();
		Vector vector = new Vector();
		// The shared action group is replaced before any sub-action runs, so the services stop
		// referring to the group of an earlier execution.
		this.setActionGroups(new Vector());
		// Op 125 is composite. sub_action_params must be a non-null List of IActionParameter.
		// Results merge in list order, and the undo/redo stack is cleared once after all
		// sub-actions, only when requested. am must be set by the subclass.
		if (op == 125) {
			// 组合操作: 逐个执行子操作并合并结果
			List aParams = (List)this.actionParam.getProperties().get("sub_action_params");
			for (int i = 0; i < aParams.size(); i++) {
				IActionParameter subParam = (IActionParameter) aParams.get(i);
				// Each sub-action replaces props with its own parameters and nothing restores it,
				// so after a composite run props holds the last sub-action's parameters, not the
				// outer ones.
				props = subParam.getParams();
				// The returned vector is ignored. This works only because vector is never null
				// here and mergeResults fills it in place.
				mergeResults(vector,
						this.dispatchOperation(subParam.getOp()));
			}
			if (this.actionParam.isRestartUndoRedo()) {
				// 清除undo/redo栈
				this.am.clearStack();
			}
		} else {
			vector = this.dispatchOperation(op);
		}
		return vector;
	}

	private Vector mergeResults(Vector vector,
			Vector vec) {
		// A null vector is replaced only locally, so the caller sees the new one only through the
		// return value.
		if (vector == null)
			vector = new Vector();
		if (vec == null || vec.size() == 0)
			return vector;
		
		// vector和vec都不为空
		if (vector.size() == 0) {
			vector.addAll(vec);
		} else {
			for (int i = 0; i < vec.size(); i++) {
				ActionTool.mergeResultInfo(vector, (ActionResultInfo) vec.get(i));
			}
		}
		return vector;
	}

	private void setActionGroups(Vector actionGroups) {
		AbstractActionExecutor.editService.setActionGroup(actionGroups);
		AbstractActionExecutor.insertService.setActionGroup(actionGroups);
		AbstractActionExecutor.removeService.setActionGroup(actionGroups);
		AbstractActionExecutor.editPropService.setActionGroup(actionGroups);
	}

	/**
	 * 按操作码分派到具体的action
	 * 
	 * @param ActionParam
	 *            操作码
	 * @return 该action生成的结果
	 */
	private Vector dispatchOperation(int ActionParam)
			throws ConditionException, ActionException,
			JRScheduleException {
		Vector ReturnInfo = null;
		// Some codes share a handler: 9, 10, 47 and 48; 31 to 33; 34 to 36; 37 to 39; 40 to 42;
		// 104 and 129. A null result is tolerated by both callers.
		switch (ActionParam) {
		case 0:
			ReturnInfo = this.undo();
			break;
		case 1:
			ReturnInfo = this.redo();
			break;
		case 9:
		case 10:
		case 47:
		case 48:
			ReturnInfo = this.executeOp9();
			break;
		case 11:
			ReturnInfo = this.executeOp11();
			break;
		case 22:
			ReturnInfo = this.executeOp22();
			break;
		case 23:
			ReturnInfo = this.executeOp23();
			break;
		case 24:
			ReturnInfo = this.executeOp24();
			break;
		case 25:
			ReturnInfo = this.executeOp25();
			break;
		case 26:
			ReturnInfo = this.executeOp26();
			break;
		case 27:
			ReturnInfo = this.executeOp27();
			break;
		case 31:
		case 32:
		case 33:
			ReturnInfo = this.executeOp31();
			break;
		case 34:
		case 35:
		case 36:
			ReturnInfo = this.executeOp34();
			break;
		case 37:
		case 38:
		case 39:
			ReturnInfo = this.executeOp37();
			break;
		case 40:
		case 41:
		case 42:
			ReturnInfo = this.executeOp40();
			break;
		case 43:
			ReturnInfo = this.executeOp43();
			break;
		case 50:
			ReturnInfo = this.executeOp50();
			break;
		case 51:
			ReturnInfo = this.executeOp51();
			break;
		case 52:
			ReturnInfo = this.executeOp52();
			break;
		case 53:
			ReturnInfo = this.executeOp53();
			break;
		case 54:
			ReturnInfo = this.executeOp54();
			break;
		case 55:
			ReturnInfo = this.executeOp55();
			break;
		case 56:
			ReturnInfo = this.executeOp56();
			break;
		case 57:
			ReturnInfo = this.executeOp57();
			break;
		case 58:
			ReturnInfo = this.executeOp58();
			break;
		case 61:
			ReturnInfo = this.executeOp61();
			break;
		case 62:
			ReturnInfo = this.executeOp62();
			break;
		case 63:
			ReturnInfo = this.executeOp63();
			break;
		case 64:
			ReturnInfo = this.executeOp64();
			break;
		case 65:
			ReturnInfo = this.sortGroupPanel();
			break;
		case 66:
			ReturnInfo = this.sortSectionObject();
			break;
		case 67:
			ReturnInfo = this.executeOp67();
			break;
		case 68:
			ReturnInfo = this.executeOp68();
			break;
		case 69:
			ReturnInfo = this.sortNewTable();
			break;
		case 70:
			ReturnInfo = this.setSectionSelection();
			break;
		case 71:
			ReturnInfo = this.setTableSelection();
			break;
		case 72:
			ReturnInfo = this.executeOp72();
			break;
		case 73:
			ReturnInfo = this.executeOp73();
			break;
		case 74:
			ReturnInfo = this.executeOp74();
			break;
		case 75:
			ReturnInfo = this.executeOp75();
			break;
		case 76:
			ReturnInfo = this.executeOp76();
			break;
		case 77:
			ReturnInfo = this.executeOp77();
			break;
		case 82:
			ReturnInfo = this.executeOp82();
			break;
		case 83:
			ReturnInfo = this.executeOp83();
			break;
		case 84:
			ReturnInfo = this.executeOp84();
			break;
		case 85:
			ReturnInfo = this.executeOp85();
			break;
		case 87:
			ReturnInfo = this.executeOp87();
			break;
		case 88:
			ReturnInfo = this.executeOp88();
			break;
		case 89:
			ReturnInfo = this.executeOp89();
			break;
		case 90:
			ReturnInfo = this.executeOp90();
			break;
		case 91:
			ReturnInfo = this.executeOp91();
			break;
		case 92:
			ReturnInfo = this.executeOp92();
			break;
		case 93:
			ReturnInfo = this.executeOp93();
			break;
		case 94:
			ReturnInfo = this.executeOp94();
			break;
		case 95:
			ReturnInfo = this.executeOp95();
			break;
		case 96:
			ReturnInfo = this.executeOp96();
			break;
		case 97:
			ReturnInfo = this.executeOp97();
			break;
		case 98:
			ReturnInfo = this.executeOp98();
			break;
		case 99:
			ReturnInfo = this.executeOp99();
			break;
		case 100:
			ReturnInfo = this.executeOp100();
			break;
		case 101:
			ReturnInfo = this.executeOp101();
			break;
		case 102:
			ReturnInfo = this.executeOp102();
			break;
		case 103:
			ReturnInfo = this.executeOp103();
			break;
		case 104:
		case 129:
			ReturnInfo = this.executeOp104();
			break;
		case 105:
			ReturnInfo = this.executeOp105();
			break;
		case 106:
			ReturnInfo = this.executeOp106();
			break;
		case 107:
			ReturnInfo = this.executeOp107();
			break;
		case 112:
			ReturnInfo = this.executeOp112();
			break;
		case 113:
			ReturnInfo = this.executeOp113();
			break;
		case 114:
			ReturnInfo = this.executeOp114();
			break;
		case 115:
			ReturnInfo = this.executeOp115();
			break;
		case 116:
			ReturnInfo = this.executeOp116();
			break;
		case 117:
			ReturnInfo = this.executeOp117();
			break;
		case 118:
			ReturnInfo = this.executeOp118();
			break;
		case 119:
			ReturnInfo = this.executeOp119();
			break;
		case 120:
			ReturnInfo = this.executeOp120();
			break;
		case 121:
			ReturnInfo = this.executeOp121();
			break;
		case 122:
			ReturnInfo = this.executeOp122();
			break;
		case 124:
			ReturnInfo = this.executeOp124();
			break;
		case 126:
			ReturnInfo = this.executeOp126();
			break;
		case 127:
			ReturnInfo = this.executeOp127();
			break;
		case 128:
			ReturnInfo = this.executeOp128();
			break;
		case 130:
			ReturnInfo = this.executeOp130();
			break;
		case 131:
			ReturnInfo = this.executeOp131();
			break;
		case 132:
			ReturnInfo = this.executeOp132();
			break;
		case 133:
			ReturnInfo = this.executeOp133();
			break;
		case 134:
			ReturnInfo = this.executeOp134();
			break;
		case 135:
			ReturnInfo = this.executeOp135();
			break;
		case 136:
			ReturnInfo = this.executeOp136();
			break;
		case 138:
			ReturnInfo = this.executeOp138();
			break;
		case 140:
			ReturnInfo = this.executeOp140();
			break;
		case 141:
			ReturnInfo = this.executeOp141();
			break;
		default:
			// Unknown codes throw error 250020 with the code as argument. This includes 125 when
			// it appears as a sub-action.
			throw new JRSInvalidParameterException(250020, new Object[]{
					new Integer(ActionParam) }, null);
		}
		return ReturnInfo;
	}

	// 查找对象自身或其最近的JetRptNewTable父对象
	private JetRptNewTable getOwnerNewTable(JetRptObject obj) {
		// This returns obj itself if it matches, else the nearest matching ancestor, else null.
		// obj must not be null, and every parent must be a JetRptObject or the cast throws. The
		// same rules hold for the three lookups below.
		if (obj instanceof JetRptNewTable) {
			return (JetRptNewTable) obj;
		}
		for (JetRptObject parent = (JetRptObject) obj.getParent(); parent != null; parent = (JetRptObject) parent.getParent()) {
			if (parent instanceof JetRptNewTable) {
				return (JetRptNewTable) parent;
			}
		}
		return null;
	}

	// 查找对象自身或其最近的JetRptSectionObject父对象
	private JetRptSectionObject getOwnerSection(JetRptObject obj) {
		if (obj instanceof JetRptSectionObject) {
			return (JetRptSectionObject) obj;
		}
		for (JetRptObject parent = (JetRptObject) obj.getParent(); parent != null; parent = (JetRptObject) parent.getParent()) {
			if (parent instanceof JetRptSectionObject) {
				return (JetRptSectionObject) parent;
			}
		}
		return null;
	}

	// 查找对象自身或其最近的JetRptTabular父对象
	private JetRptTabular getOwnerTabular(JetRptObject obj) {
		if (obj instanceof JetRptTabular) {
			return (JetRptTabular) obj;
		}
		for (JetRptObject parent = (JetRptObject) obj.getParent(); parent != null; parent = (JetRptObject) parent.getParent()) {
			if (parent instanceof JetRptTabular) {
				return (JetRptTabular) parent;
			}
		}
		return null;
	}

	// 查找对象自身或其最近的JetRptCTCrossTab父对象
	private JetRptCTCrossTab getOwnerCrossTab(JetRptObject obj) {
		if (obj instanceof JetRptCTCrossTab) {
			return (JetRptCTCrossTab) obj;
		}
		for (JetRptObject parent = (JetRptObject) obj.getParent(); parent != null; parent = (JetRptObject) parent.getParent()) {
			if (parent instanceof JetRptCTCrossTab) {
				return (JetRptCTCrossTab) parent;
			}
		}
		return null;
	}

	// 将IBusinessValue列表转换为等值比较的DbValueComparer列表
	private List toDbValueComparers(List values) {
		// Null gives null and empty gives an empty list. Every element must be an IBusinessValue,
		// and each comparer gets operator 0.
		if (values == null) {
			return null;
		}
		ArrayList comparers = new ArrayList();
		for (IBusinessValue value : (List<IBusinessValue>) values) {
			DbValueComparer comparer = new DbValueComparer();
			comparer.columnName = value.getQualifyName();
			comparer.operator = 0;
			comparer.value = value.getValue();
			comparers.add(comparer);
		}
		return comparers;
	}

	private Vector sortGroupPanel() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String groupBySortType = (String) props.get("groupby_sort_type");
		String[] fieldNames = (String[]) props.get("field_name");
		String[] sortTypes = (String[]) props.get("sort_type");
		// comp_name must name a JetRptGroupPanel in view. Otherwise the cast fails, or a null
		// panel throws when its properties are read.
		JetRptGroupPanel panel = (JetRptGroupPanel) view.nameToObject(compName);
		Hashtable values = new Hashtable();
		Hashtable changedByOther = new Hashtable();
		if (groupBySortType != null) {
			values.put(panel.groupOrder.getName(), groupBySortType);
			changedByOther.put(panel.groupOrder.getName(), false);
			values.put(panel.groupType.getName(), String.valueOf(0));
			changedByOther.put(panel.groupType.getName(), false);
		}
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();
		// sort_type must be at least as long as field_name, or this throws
		// ArrayIndexOutOfBoundsException. A null field_name leaves the sort properties unchanged;
		// an empty array writes empty sortBy and sortOrder.
		for (int i = 0; fieldNames != null && i < fieldNames.length; i++) {
			sortBy.addElement(fieldNames[i]);
			sortOrder.addElement(sortTypes[i]);
		}
		if (fieldNames != null) {
			values.put(panel.sortBy.getName(), sortBy);
			changedByOther.put(panel.sortBy.getName(), false);
			values.put(panel.sortOrder.getName(), sortOrder);
			changedByOther.put(panel.sortOrder.getName(), false);
			// When both groupby_sort_type and field_name are given, this overwrites the "0" put
			// above, so the group type ends as "1".
			values.put(panel.groupType.getName(), String.valueOf(1));
			changedByOther.put(panel.groupType.getName(), false);
		}
		// Every property written here has changedByOther set to false.
		return editPropService.editObjectProperties(am, view, panel, values, changedByOther, rptViewCenter);
	}

	private Vector sortSectionObject() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("field_name");
		String[] sortTypes = (String[]) props.get("sort_type");
		JetRptSectionObject section = (JetRptSectionObject) view.nameToObject(compName);
		Hashtable values = new Hashtable();
		Hashtable changedByOther = new Hashtable();
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();
		for (int i = 0; fieldNames != null && i < fieldNames.length; i++) {
			sortBy.addElement(fieldNames[i]);
			sortOrder.addElement(sortTypes[i]);
		}
		if (fieldNames != null) {
			values.put(section.sortBy.getName(), sortBy);
			changedByOther.put(section.sortBy.getName(), false);
			values.put(section.sortOrder.getName(), sortOrder);
			changedByOther.put(section.sortOrder.getName(), false);
		}
		return editPropService.editObjectProperties(am, view, section, values, changedByOther, rptViewCenter);
	}

	private Vector sortNewTable() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("field_name");
		String[] sortTypes = (String[]) props.get("sort_type");
		JetRptNewTable table = (JetRptNewTable) view.nameToObject(compName);
		Hashtable values = new Hashtable();
		Hashtable changedByOther = new Hashtable();
		Vector sortBy = new Vector();
		Vector sortOrder = new Vector();
		for (int i = 0; fieldNames != null && i < fieldNames.length; i++) {
			sortBy.addElement(fieldNames[i]);
			sortOrder.addElement(sortTypes[i]);
		}
		if (fieldNames != null) {
			values.put(table.sortBy.getName(), sortBy);
			changedByOther.put(table.sortBy.getName(), false);
			values.put(table.sortOrder.getName(), sortOrder);
			changedByOther.put(table.sortOrder.getName(), false);
		}
		return editPropService.editObjectProperties(am, view, table, values, changedByOther, rptViewCenter);
	}

	private Vector setSectionSelection() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String selectType = (String) props.get("select_type");
		String startPosition = (String) props.get("start_position");
		String value = (String) props.get("value");
		JetRptSectionObject section = (JetRptSectionObject) view.nameToObject(compName);
		int count = -1;
		int notNumber = 0;
		// parseInt accepts only a plain int. "abc", " 5" or "99999999999" (beyond int range) all
		// count as not a number.
		if (value != null) {
			try {
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				notNumber = 1;
			}
		}
		Hashtable values = new Hashtable();
		Hashtable changedByOther = new Hashtable();
		// select_type is required. Hashtable rejects null values, so a missing one throws
		// NullPointerException.
		values.put(section.selectType.getName(), selectType);
		changedByOther.put(section.selectType.getName(), false);
		if (startPosition != null) {
			values.put(section.selectStartPosition.getName(), startPosition);
			// The start position keeps the property's current changed-by-other flag instead of
			// forcing false.
			changedByOther.put(section.selectStartPosition.getName(), section.selectStartPosition.isChangeByOther());
		}
		// A missing value stores "-1". "10" is stored as the string "10". A non-number keeps the
		// current selectN value and flags it as changed by other.
		if (value == null) {
			values.put(section.selectN.getName(), "-1");
			changedByOther.put(section.selectN.getName(), false);
		} else if (notNumber != 0) {
			// 非数字的值保留原有设置
			values.put(section.selectN.getName(), section.selectN.getInspValue());
			changedByOther.put(section.selectN.getName(), true);
		} else {
			values.put(section.selectN.getName(), value);
			changedByOther.put(section.selectN.getName(), false);
		}
		return editPropService.editObjectProperties(am, view, section, values, changedByOther, rptViewCenter);
	}

	private Vector setTableSelection() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String selectType = (String) props.get("select_type");
		String startPosition = (String) props.get("start_position");
		String value = (String) props.get("value");
		JetRptNewTable table = (JetRptNewTable) view.nameToObject(compName);
		int count = -1;
		int notNumber = 0;
		if (value != null) {
			try {
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				notNumber = 1;
			}
		}
		Hashtable values = new Hashtable();
		Hashtable changedByOther = new Hashtable();
		// select_type is required for the same reason as in setSectionSelection.
		values.put(table.selectType.getName(), selectType);
		changedByOther.put(table.selectType.getName(), false);
		if (startPosition != null) {
			values.put(table.selectStartPosition.getName(), startPosition);
			changedByOther.put(table.selectStartPosition.getName(), table.selectStartPosition.isChangeByOther());
		}
		// Same value rules as setSectionSelection: missing gives "-1", a number is stored as
		// given, anything else keeps the current value.
		if (value == null) {
			values.put(table.selectN.getName(), "-1");
			changedByOther.put(table.selectN.getName(), false);
		} else if (notNumber != 0) {
			// 非数字的值保留原有设置
			values.put(table.selectN.getName(), table.selectN.getInspValue());
			changedByOther.put(table.selectN.getName(), true);
		} else {
			values.put(table.selectN.getName(), value);
			changedByOther.put(table.selectN.getName(), false);
		}
		return editPropService.editObjectProperties(am, view, table, values, changedByOther, rptViewCenter);
	}
}
