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
import jet.rptservice.api.EngineConstant;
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
import java.util.Enumeration;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptSectionPagePanel;
import jet.report.filter.convert.CvJetExpression;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupHeader;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectLogic.JetFilterExpLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.rptservice.api.IBusinessActionValueInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.groupengine.GroupConstant;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.rptservice.api.IDataSourceInfo;
import jet.universe.businesslogic.BLNode;
import jet.util.TreeIterater;
import java.util.Map;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetProperty;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.reportLogic.builder.CreateDataSetActionBuilder;
import jet.reportLogic.builder.SetDataSetFilterActionBuilder;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.SimpleComponentLogic;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUResourceEntity;
import jet.util.IntVector;
import chart.ChartDefinition;
import guitools.toolkit.Unit;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptSortContainer;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import chart.properties.ChartPlatformProperties;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.EditPropertyActionBuilder;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.TabularLogic;
import jet.rptservice.engine.infocenter.GoToInfoCenter;
import jet.util.ReportFormat;
import jet.naming.EnumerationConstant;
import jet.report.JetRptContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.rptservice.exception.JRSCanNotInsertDataException;
import jet.universe.JetUQueriable;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.FontSets;
import jet.util.JStringToolKit;
import jet.util.TextBreaker;
import java.sql.Types;
import jet.controls.JetReference;
import jet.report.JetRptRefParameterField;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableInfo;
import java.util.Iterator;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import com.mirevo.dataservice.expression.tuple.MultiLogicExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.AndImpl;
import com.mirevo.datatypes.DataTypeUtils;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.tuple.IMultiLogicExpression;
import jet.dataengine.api.expression.tuple.op.IBinaryLogicOperator;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IParameter;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.report.JetRptFilterControl;
import jet.report.OnScreenFilter;
import jet.reportLogic.builder.CreateFilterControlActionBuilder;
import jet.reportLogic.builder.CreateNavigationActionBuilder;
import jet.reportLogic.builder.CreateParamFormActionBuilder;
import jet.reportLogic.objectInfo.FilterControlInfo;
import jet.reportLogic.objectInfo.ParamFormInfo;
import jet.rptservice.api.IDrillFilter;
import jet.rptservice.api.exception.JRInvalidActionException;
import jet.universe.JetUDatabase;
import toolkit.db.gui.MappingSQLType;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.impl.BasicValidationService;
import java.security.acl.Permission;
import jet.report.JetRptSort;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.TableLogic;
import jet.rptservice.design.validation.ActionValidator;
import jet.rptservice.design.validation.BLSecurityValidationContext;
import jet.rptservice.security.AccessController;
import jet.rptservice.security.AccessControllerFactory;

/**
 * Handlers dereference am, report, view and rptViewCenter without null checks, so these fields
 * must be filled in before execute or validateAction is called. Subclasses supply the universe,
 * the info center provider, the business type, the result builders and the two abstract handlers
 * LinkToDetail and changeRptStyle.
 */
public abstract class AbstractActionExecutor {

	/**
	 * The value getBusinessType returns for business logic. findDataSourceInfo compares against 1
	 * and, in that case, resolves a business logic for each query while scanning.
	 */
	protected static final int BUSINESS_LOGIC = 1;

	/**
	 * The value getBusinessType returns for business views. findDataSourceInfo compares against 2
	 * and then asks the data set logic for a business view by data source and query name.
	 */
	protected static final int BUSINESS_VIEW = 2;

	/**
	 * Action实现中专要的类成员
	 */
	protected ActionParameter actionParam = null;
    
    /**
     * 操作报表时使用的动作管理器
     */
    protected ActionManagerForService am = null;
    
    /**
     * 报表查看中心的引用
     */
    protected IReportViewCenter rptViewCenter = null;

	/**
	 * Parameter table that every handler reads by key. The constructor fills it from the action
	 * parameter, and a combined action replaces it with each sub-action's own table in turn, so
	 * after a combined run it holds the last sub-action's parameters.
	 */
	protected Hashtable props = null;
    /**
     * 交给Service进行修改的报表
     */
    protected JetRptReport report = null;
    /**
     * 用于按名称查找对象的报表
     */
    protected JetRptReport view = null;

	/**
	 * Compared with EngineConstant.ACTION_ENV_STUDIO to choose studio defaults in editProperties,
	 * editMultipleProperties and findReusableDataSet. It starts at 0 and is handed on to
	 * getOrCreateDataSet from prepareDataSetInfo.
	 */
	protected int actionEnv = 0;
	
	/**
	 * Holds the clone of the view center's root data container tree that backupEnvironment takes
	 * after prepareLocalEnv has run.
	 */
	protected DataContainerNode dcNodeRoot;
	
	protected Hashtable htMFC1;
	
	//备份数据集
	protected HashMap hmDataSetInfo;

	/**
	 * drillUp stores the clicked value here, keyed by the Integer position of the current group
	 * level among the container's group panels. The table starts null and is written without being
	 * created in drillUp.
	 */
	protected Hashtable valueInfoForDrillPath = null;

	/**
	 * Created once in the static block. Not referenced by the handlers shown, which use
	 * createObjectService or objectCreateService for object creation.
	 */
	private static CreateObjectService createService = null;

	/**
	 * Shared edit service that most handlers call. setActionGroups gives it a new action group
	 * vector at the start of every action.
	 */
	protected static EditObjectService editService;

	/**
	 * Shared insert service used by insertTitledField, insertFormattedFields and insertPicture. It
	 * receives the same action group vector as the other services.
	 */
	private static InsertObjectService insertService = null;

	/**
	 * Shared remove service used by removeDBFields, removeGroupOnSectionObject and
	 * removeComponent.
	 */
	private static RemoveObjectService removeService = null;
    /**
     * 用于编辑对象属性的Service
     */
    protected static EditObjectPropertyService editPropService;

	static {
		// All services are static, so one set of service objects, together with the action group
		// vector placed on them, is shared by every executor instance in the process.
		createService = new CreateObjectService();
		editService = new EditObjectService();
		insertService = new InsertObjectService();
		removeService = new RemoveObjectService();
		editPropService = new EditObjectPropertyService();
	}

	/**
	 * The action parameter is kept for its op code, undo/redo flag and sub-actions, and its
	 * property table is cached in props, which is what the handlers read.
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
		// Only JRSInvalidParameterException gets special handling here: the environment is cleaned
		// up and the exception is rethrown. Other exceptions from the handlers leave execute
		// without cleanUpEnvironment or afterAction being called.
		try {
			vector = collectResults();
		} catch (JRSInvalidParameterException e) {
			this.cleanUpEnvironment(); //输入参数错误, action执行终止
			throw e;
		}
		// Handlers may return null, for example a drill from an unsupported source or a removal
		// that found no matching header. An empty vector is used instead, so genActionRst always
		// receives a list.
		if (vector == null)
			vector = new Vector();

		// Debug switch. When the system property saveTemplate is the string "true", the report set
		// is saved through VersionTools after the action. When saveBrowseInfo is also "true", the
		// view center is passed along under the name "reportset" so browse state is saved with it.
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

		// The merged results are wrapped for the report and view names currently held by
		// rptViewCenter.
		AbstractActionRst rst = this.genActionRst(vector, this.rptViewCenter
				.getRptName(), this.rptViewCenter.getViewName());

		// cleanUpEnvironment runs before afterAction, so afterAction only works with the result
		// object and rptViewCenter and must not depend on state that cleanup releases.
		cleanUpEnvironment();
		this.afterAction(rst.getReportSetActionResult());

		return rst;
	}

	/**
	 * Expected to return 1 or 2, matching BUSINESS_LOGIC or BUSINESS_VIEW. findDataSourceInfo maps
	 * any other value to resource type 0 and then finds no business logic during its scan.
	 */
	protected abstract int getBusinessType();

	/**
	 * 在做action之前的缓存备份等工作，准备action执行的运行环境
	 * 
	 */
	protected abstract void beforeAction();

	/**
	 * Looks up the result for the current report and view. Each data container result that is
	 * datable and carries operation 2 has its condition-control expander reset by object name. A
	 * null result set, a missing report result or an empty array changes nothing.
	 */
	protected void afterAction(ReportSetActionResult res) throws JRScheduleException {

		if(res==null) return;
		ReportActionResult rptRst = 
			res.getReportActionResult(rptViewCenter.getRptName(),rptViewCenter.getViewName());

		if (rptRst != null) {
			DataContainerActionResult[] dataContainerActionResults = 
				rptRst.getDataContainerActionResults();

			if (dataContainerActionResults != null && dataContainerActionResults.length > 0) {

				MemoryCacheConditionCtrlExpander conditionCtrlExpander = 
					rptViewCenter.getConditionCtrlExpander();

				for (int i = 0; i < dataContainerActionResults.length; i++) {
					if(dataContainerActionResults[i].isDatableDataContainer() && 
						dataContainerActionResults[i].getOperation() == 2){
						conditionCtrlExpander.reset(dataContainerActionResults[i].getObjectName());
					}
				}
			}
		}
	}

	/**
	 * Universe used to build new data sets, resolve data source names in findDataSourceInfo, and
	 * find parameter resources in insertParameterForm.
	 */
	protected abstract JetUUniverse getUniverse();

	/**
	 * Gives access to the report set center and to each data set's center. It is used for drill
	 * value lookups, data set creation and reuse, and backups.
	 */
	protected abstract InfoCenterProvider getActionInfoCenterProvider();

	public abstract ActionResult[] genFinalActionResults(String reportSetName,
			String reportName, DataContainerActionResult[] rptObjActRst,
			DataSetActionResult[] dsActRst) throws JRScheduleException;

	/**
	 * Builds the value returned by execute from the merged ActionResultInfo list. execute passes
	 * the report and view names of rptViewCenter.
	 */
	protected abstract AbstractActionRst genActionRst(List consoleHistoryRow,
			String rptName, String viewName) throws JRScheduleException;

	/**
	 * Called by backupEnvironment after the data set backup and before the data container tree is
	 * cloned.
	 */
	protected abstract void prepareLocalEnv();

	/**
	 * Called at the end of every successful execute, and also when collectResults fails with a
	 * parameter error.
	 */
	protected abstract void cleanUpEnvironment();

	/**
	 * 备份数据集信息和数据容器树
	 */
	protected void backupEnvironment(InfoCenterProvider infoCenterProvider) {
		
		//backup datasetinfo
		this.hmDataSetInfo = this.getBackupDataSetInfo(infoCenterProvider);

		// The order matters. Data set info is captured first, then prepareLocalEnv runs, then the
		// container tree is cloned. Anything prepareLocalEnv changes therefore appears in the
		// clone but not in the data set backup.
		this.prepareLocalEnv();
		
		this.dcNodeRoot = this.rptViewCenter.getRootDataContainer().cloneIt();

	}
	
	/**
	 * Builds a map from each data set name in the report set to a BackupDataSetInfo made from that
	 * data set's center. A report set with no data sets gives an empty map.
	 */
	protected HashMap getBackupDataSetInfo(InfoCenterProvider infoCenterProvider){
		HashMap hm = new HashMap();

		String[] names = infoCenterProvider.getRptSetCenter().getDataSetNames();
		for(int i=0;i<names.length;i++){
			IDataSetCenter dsCenter = infoCenterProvider.getDataSetCenter(names[i]);
			BackupDataSetInfo info = new BackupDataSetInfo(dsCenter);
			hm.put(names[i], info);
		}
		
		return hm;
	}
	
	/**
	 * Clears the center of every data set the report set names. A null name array is skipped.
	 */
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
		
		// Entries are keyed by object name, so a later result with the same name replaces an
		// earlier one. Use putDataSetActionRst when such results should be merged instead.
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
		// An existing entry absorbs the new result through merge and stays in the table. The first
		// result object stored under a name therefore collects all later ones, and the new object
		// itself is not stored.
		String dsName = dataSetActionRst.getObjectName();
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
		// A fresh action group vector is handed to the edit, insert, remove and property services
		// at the start of each action, so groups recorded by an earlier action are not carried
		// into this one.
		this.setActionGroups(new Vector());
		// Op COMBINE_ACTIONS (125) is composite. sub_action_params must be a non-null List of IActionParameter.
		// Results merge in list order, and the undo/redo stack is cleared once after all
		// sub-actions, only when requested. am must be set by the subclass.
		if (op == EngineConstant.COMBINE_ACTIONS) {
			// 组合操作: 逐个执行子操作并合并结果
			List aParams = (List)this.actionParam.getProperties().get("sub_action_params");
			// Each sub-action replaces props before its handler runs, so the handler reads that
			// sub-action's parameters. props is not restored afterwards. A sub-action that throws
			// stops the loop, and the undo/redo stack is then left as it was.
			for (int i = 0; i < aParams.size(); i++) {
				IActionParameter subParam = (IActionParameter) aParams.get(i);
				props = subParam.getParams();
				mergeResults(vector,
						this.dispatchOperation(subParam.getOp()));
			}
			if (this.actionParam.isRestartUndoRedo()) {
				// 清除undo/redo栈
				this.am.clearStack();
			}
		} else {
			// For a single action the handler's vector is returned as it is, possibly null.
			// execute turns null into an empty vector.
			vector = this.dispatchOperation(op);
		}
		return vector;
	}

	/**
	 * Merges vec into vector and returns the target. A null target is replaced by a new vector, so
	 * callers must use the return value. An empty target takes all of vec directly; otherwise each
	 * entry of vec goes through ActionTool.mergeResultInfo against the accumulated list. Example:
	 * vector null and vec [a, b] gives a new vector [a, b]; vector [a] and vec null returns [a]
	 * unchanged.
	 */
	private Vector mergeResults(Vector vector,
			Vector vec) {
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

	/**
	 * All four services receive the same vector object, so actions they record during this call
	 * land in one shared group list.
	 */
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
		switch (ActionParam) {
		case EngineConstant.UNDO:
			ReturnInfo = this.undo();
			break;
		case EngineConstant.REDO:
			ReturnInfo = this.redo();
			break;
		// Component and data set filters and sorts all go through setDataContainerFilter, which
		// reads only comp_name and filter_expression. The expression therefore carries the whole
		// difference between these four codes.
		case EngineConstant.FILTER_COMPONENT:
		case EngineConstant.SORT_DETAIL:
		case EngineConstant.FILTER_DATASET:
		case EngineConstant.SORT_DATASET:
			ReturnInfo = this.setDataContainerFilter();
			break;
		case EngineConstant.CHANGE_PROPERTIES:
			ReturnInfo = this.editProperties();
			break;
		case EngineConstant.ROTATE_CROSSTAB:
			ReturnInfo = this.pivotCtTable();
			break;
		case EngineConstant.PIVOT_ON_CROSSTAB:
			ReturnInfo = this.moveOrPivotCtColumns();
			break;
		case EngineConstant.INSERT_CROSSTAB_MEASURE:
			ReturnInfo = this.insertCtAggregations();
			break;
		case EngineConstant.INSERT_DIMENSION_ON_CROSSTAB:
			ReturnInfo = this.insertDimensionOnCrosstab();
			break;
		case EngineConstant.INSERT_GROUP_ON_TABLE:
			ReturnInfo = this.insertTableGroup();
			break;
		case EngineConstant.INSERT_GROUP_ON_SECTION_OBJECT:
			ReturnInfo = this.insertGroupOnSectionObject();
			break;
		// The crosstab, table group and section group forms of each drill kind share one handler.
		// The handler looks at the type of the drill source (group panel or crosstab header field)
		// to decide which service call to make.
		case EngineConstant.DRILL_TO_ON_CROSSTAB:
		case EngineConstant.DRILL_TO_ON_TABLE_GROUP:
		case EngineConstant.DRILL_TO_ON_SECTION_GROUP:
			ReturnInfo = this.drillToOther();
			break;
		case EngineConstant.DRILL_TO_BY_VALUE_ON_CROSSTAB:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_TABLE_GROUP:
		case EngineConstant.DRILL_TO_BY_VALUE_ON_SECTION_GROUP:
			ReturnInfo = this.drillToByValue();
			break;
		case EngineConstant.DRILL_DOWN_ON_CROSSTAB:
		case EngineConstant.DRILL_DOWN_ON_TABLE_GROUP:
		case EngineConstant.DRILL_DOWN_ON_SECTION_GROUP:
			ReturnInfo = this.drillDown();
			break;
		case EngineConstant.DRILL_TO_DETAIL_ON_CROSSTAB:
		case EngineConstant.DRILL_TO_DETAIL_ON_TABLE_GROUP:
		case EngineConstant.DRILL_TO_DETAIL_ON_SECTION_GROUP:
			ReturnInfo = this.drillToDetail2();
			break;
		case EngineConstant.RESET_REPORT:
			ReturnInfo = this.resetReport();
			break;
		case EngineConstant.GROUP_BY:
			ReturnInfo = this.insertGroup();
			break;
		case EngineConstant.PIVOT_GROUP_PANEL:
			ReturnInfo = this.pivotGroupsByOrder();
			break;
		case EngineConstant.PIVOT_TABLE_GROUP:
			ReturnInfo = this.pivotTableGroupsHeaders();
			break;
		case EngineConstant.CHANGE_TABLE_COLUMN:
			ReturnInfo = this.moveTableColumn();
			break;
		case EngineConstant.MERGE_TABULAR_CELL:
			ReturnInfo = this.mergeTabularCell();
			break;
		case EngineConstant.SPLIT_TABULAR_CELL:
			ReturnInfo = this.splitTabularCell();
			break;
		case EngineConstant.MERGE_TABLE_CELL:
			ReturnInfo = this.mergeTableCell();
			break;
		case EngineConstant.MOVE_COMPONENT:
			ReturnInfo = this.moveComponent();
			break;
		case EngineConstant.RESIZE_COMPONENT:
			ReturnInfo = this.resizeComponent();
			break;
		case EngineConstant.RESIZE_TABLE_ROW_OR_COLUMN:
			ReturnInfo = this.resizeTableRowOrColumn();
			break;
		case EngineConstant.UNMERGE_TABULAR_CELL:
			ReturnInfo = this.unmergeTabularCell();
			break;
		case EngineConstant.REMOVE_CROSSTAB_MEASURE:
			ReturnInfo = this.removeCrosstabMeasure();
			break;
		case EngineConstant.REMOVE_DIMENSION_ON_CROSSTAB:
			ReturnInfo = this.removeCTDimensions();
			break;
		case EngineConstant.REMOVE_GROUP_ON_TABLE:
			ReturnInfo = this.removeTableGroup();
			break;
		case EngineConstant.REMOVE_GROUP_ON_SECTION_OBJECT:
			ReturnInfo = this.removeGroupOnSectionObject();
			break;
		case EngineConstant.SORT_GROUP:
			ReturnInfo = this.sortGroupPanel();
			break;
		case EngineConstant.SORT_ON_SECTIONOBJECT:
			ReturnInfo = this.sortSectionObject();
			break;
		case EngineConstant.SORT_ON_CROSSTAB:
			ReturnInfo = this.sortOnCrosstab();
			break;
		case EngineConstant.NAVIGATOR:
			ReturnInfo = this.setCurrentBlockIndex();
			break;
		case EngineConstant.SORT_ON_TABLE:
			ReturnInfo = this.sortNewTable();
			break;
		case EngineConstant.TOP_N_ON_SECTIONOBJECT:
			ReturnInfo = this.setSectionSelection();
			break;
		case EngineConstant.TOP_N_ON_TABLE:
			ReturnInfo = this.setTableSelection();
			break;
		case EngineConstant.TOP_N_ON_GROUP:
			ReturnInfo = this.editGroupPanelProperties();
			break;
		case EngineConstant.INSERT_DBFIELDS:
			ReturnInfo = this.insertTitledField();
			break;
		case EngineConstant.REMOVE_DBFIELDS:
			ReturnInfo = this.removeDBFields();
			break;
		case EngineConstant.INSERT_TABLE_COLUMN:
			ReturnInfo = this.insertTableColumn();
			break;
		case EngineConstant.REMOVE_TABLE_COLUMN:
			ReturnInfo = this.removeTableColumn();
			break;
		case EngineConstant.RENAME_REPORT_SHEET:
			ReturnInfo = this.renameReportSheet();
			break;
		case EngineConstant.BROWSE_SORT:
			ReturnInfo = this.browseSort();
			break;
		case EngineConstant.BROWSE_SORT_OTHER:
			ReturnInfo = this.browseSortOther();
			break;
		case EngineConstant.BROWSE_FILTER:
			ReturnInfo = this.browseFilter();
			break;
		case EngineConstant.RESET_SECTION:
			ReturnInfo = this.resetGoTo();
			break;
		case EngineConstant.LINK_TO_DETAIL:
			ReturnInfo = this.LinkToDetail();
			break;
		case EngineConstant.CHANGE_REPORT_STYLE:
			ReturnInfo = this.changeRptStyle();
			break;
		case EngineConstant.ROTATE_TABLE:
			ReturnInfo = this.rotateTable();
			break;
		case EngineConstant.CROSSTAB_TO_CHART:
			ReturnInfo = this.crosstabToChart();
			break;
		case EngineConstant.CHART_TO_CROSSTAB:
			ReturnInfo = this.chartToCrosstab();
			break;
		case EngineConstant.INSERT_TABLE:
			ReturnInfo = this.insertTable();
			break;
		case EngineConstant.INSERT_TABULA:
			ReturnInfo = this.insertTabular();
			break;
		case EngineConstant.INSERT_CROSSTAB:
			ReturnInfo = this.insertCrosstab();
			break;
		case EngineConstant.INSERT_CHART:
			ReturnInfo = this.insertChart();
			break;
		case EngineConstant.INSERT_SECTIONOBJECT:
			ReturnInfo = this.insertSectionObject();
			break;
		case EngineConstant.FORMAT_CHART:
			ReturnInfo = this.editChart();
			break;
		case EngineConstant.BIND_DATA_ON_TABLE_COLUMN:
			ReturnInfo = this.bindDataOnTableColumn();
			break;
		case EngineConstant.REMOVE_COMPONENT:
			ReturnInfo = this.removeComponent();
			break;
		case EngineConstant.SHOW_TABLE_COLUMN:
			ReturnInfo = this.showTableColumn();
			break;
		case EngineConstant.HIDE_TABLE_COLUMN:
			ReturnInfo = this.hideTableColumn();
			break;
		case EngineConstant.DRILL_BACK_TO:
			ReturnInfo = this.drillBackTo();
			break;
		case EngineConstant.EDIT_PRE_FILTER:
			ReturnInfo = this.editPreFilter();
			break;
		// Field inserts and parameter-control inserts are built the same way, from the
		// DisplayFieldInfo array under field_ifno. createFieldFor picks the field kind from each
		// info's field type.
		case EngineConstant.INSERT_FIELDS:
		case EngineConstant.INSERT_PARAMETER_CONTROL:
			ReturnInfo = this.insertFormattedFields();
			break;
		case EngineConstant.INSERT_PICTURE:
			ReturnInfo = this.insertPicture();
			break;
		case EngineConstant.CHANGE_ZORDER:
			ReturnInfo = this.changeZOrder();
			break;
		case EngineConstant.REPLACE_CONDITION_FORMAT:
			ReturnInfo = this.replaceConditionFormat();
			break;
		case EngineConstant.CONVERT_COLUMN_DETAIL_TO_GROUP:
			ReturnInfo = this.convertColumnDetailToGroup();
			break;
		case EngineConstant.CONVERT_COLUMN_GROUP_TO_DETAIL:
			ReturnInfo = this.convertColumnGroupToDetail();
			break;
		case EngineConstant.FORMAT_TABLE_GROUP:
			ReturnInfo = this.formatTableGroup();
			break;
		case EngineConstant.CHANGE_MULTI_COMP_PROPERTIES:
			ReturnInfo = this.editMultipleProperties();
			break;
		case EngineConstant.CHANGE_TABLE_GROUP_HEADER_TO_VERTICAL:
			ReturnInfo = this.changeTableGroupHeaderToVertical();
			break;
		case EngineConstant.CHANGE_TABLE_GROUP_COLUMN_TO_HORIZONTAL:
			ReturnInfo = this.changeTableGroupColumnToHorizontal();
			break;
		case EngineConstant.SORT_CROSSTAB_DIMENTION:
			ReturnInfo = this.sortCrosstabDimension();
			break;
		case EngineConstant.FORMAT_TABLE:
			ReturnInfo = this.formatTable();
			break;
		case EngineConstant.FORMAT_CROSSTAB:
			ReturnInfo = this.formatCrosstab();
			break;
		case EngineConstant.AGGRAGATE_ON_TABLE_DC:
			ReturnInfo = this.aggregateOnTableDC();
			break;
		case EngineConstant.INSERT_MULTI_MEDIA_OBJECT:
			ReturnInfo = this.insertMultiMediaObject();
			break;
		case EngineConstant.SET_CURRENT_VALUES:
			ReturnInfo = this.setCurrentValues();
			break;
		case EngineConstant.DRILL_UP:
			ReturnInfo = this.drillUp();
			break;
		case EngineConstant.SET_DRILL_FILTER:
			ReturnInfo = this.setDrillFilter();
			break;
		case EngineConstant.INSERT_PARAMETER_FORM:
			ReturnInfo = this.insertParameterForm();
			break;
		case EngineConstant.INSERT_FILTER_CONTROL:
			ReturnInfo = this.insertFilterControl();
			break;
		case EngineConstant.INSERT_NAVIGATION:
			ReturnInfo = this.insertNavigation();
			break;
		case EngineConstant.DO_NAVIGATE:
			ReturnInfo = this.doNavigate();
			break;
		case EngineConstant.ON_SCREEN_FILTER:
			ReturnInfo = this.onScreenFilter();
			break;
		case EngineConstant.CLEAR_FILTER_CONTROL_SELECTION:
			ReturnInfo = this.clearFilterControlSelection();
			break;
		case EngineConstant.EDIT_OBJECT_LINK_TO_REPORT_PROPERTIES:
			ReturnInfo = this.editObjectLinkToReportProperties();
			break;
		case EngineConstant.BROWSE_FILTERS:
			ReturnInfo = this.browseFilters();
			break;
		case EngineConstant.CHANGE_FILTER_CONTROL_COLUMN:
			ReturnInfo = this.changeFilterControlColumn();
			break;
		case EngineConstant.MOVE_TABLE_GROUP:
			ReturnInfo = this.moveTableGroup();
			break;
		case EngineConstant.SLIDER_FILTER:
			ReturnInfo = this.sliderFilter();
			break;
		case EngineConstant.INSERT_GOOGLE_MAP:
			ReturnInfo = this.insertGoogleMap();
			break;
		case EngineConstant.FORMAT_GOOGLE_MAP:
			ReturnInfo = this.formatGoogleMap();
			break;
		// Codes without a handler, including COMBINE_ACTIONS when it appears as a sub-action, end
		// here with error 250020.
		default:
			throw new JRSInvalidParameterException(250020, new Object[]{
					new Integer(ActionParam) }, null);
		}
		return ReturnInfo;
	}

	// 查找对象自身或其最近的JetRptNewTable父对象
	private JetRptNewTable getOwnerNewTable(JetRptObject obj) {
		// Walks up getParent starting from obj itself. Every parent is cast to JetRptObject, and
		// the walk stops at the first null parent, so an object with no table ancestor yields
		// null.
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
		// Same upward walk as getOwnerNewTable. insertTitledField relies on a null result to keep
		// its default horizontal layout.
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
		// Same upward walk. resizeComponent uses it to find the tabular that owns a resized
		// tabular cell.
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
		// Same upward walk. The crosstab resize and drill paths use it to reach the crosstab that
		// holds a header, aggregation or label field.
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
		// A null list stays null and an empty list gives an empty list. Each comparer takes its
		// column from the value's qualified name and its value unchanged, and every entry uses
		// operator 0.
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

	/**
	 * Builds one property edit on the named group panel. With groupby_sort_type, groupOrder gets
	 * that value and groupType becomes "0". With field_name, sortBy and sortOrder get parallel
	 * vectors and groupType becomes "1". When both are given the later put wins, so groupType ends
	 * as "1". All changed-by-other flags are false.
	 */
	private Vector sortGroupPanel() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String groupBySortType = (String) props.get("groupby_sort_type");
		String[] fieldNames = (String[]) props.get("field_name");
		String[] sortTypes = (String[]) props.get("sort_type");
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
		// sort_type must have at least as many entries as field_name, because the i-th sort type
		// goes with the i-th field. Example: fields [a, b] with types [asc, desc] give sortBy [a,
		// b] and sortOrder [asc, desc].
		for (int i = 0; fieldNames != null && i < fieldNames.length; i++) {
			sortBy.addElement(fieldNames[i]);
			sortOrder.addElement(sortTypes[i]);
		}
		if (fieldNames != null) {
			values.put(panel.sortBy.getName(), sortBy);
			changedByOther.put(panel.sortBy.getName(), false);
			values.put(panel.sortOrder.getName(), sortOrder);
			changedByOther.put(panel.sortOrder.getName(), false);
			values.put(panel.groupType.getName(), String.valueOf(1));
			changedByOther.put(panel.groupType.getName(), false);
		}
		return editPropService.editObjectProperties(am, view, panel, values, changedByOther, rptViewCenter);
	}

	/**
	 * Same pattern as sortGroupPanel without the group settings. When field_name is absent the
	 * edit is still sent, with empty tables.
	 */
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

	/**
	 * Same pattern for a table's sortBy and sortOrder. The named object must be a JetRptNewTable
	 * or the cast fails.
	 */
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

	/**
	 * Top-N selection on a section object. A null value writes "-1" to selectN. A value that is
	 * not an integer writes back selectN's current inspector value, flagged as changed by other.
	 * An integer string is written as given. Example: "abc" keeps the old setting, and "10" sets
	 * selectN to "10".
	 */
	private Vector setSectionSelection() throws JRScheduleException {
		String compName = (String) props.get("comp_name");
		String selectType = (String) props.get("select_type");
		String startPosition = (String) props.get("start_position");
		String value = (String) props.get("value");
		JetRptSectionObject section = (JetRptSectionObject) view.nameToObject(compName);
		int count = -1;
		int notNumber = 0;
		// The parse only classifies the value; the number itself is not kept, and the original
		// string is what gets written.
		if (value != null) {
			try {
				Integer.parseInt(value);
			} catch (NumberFormatException e) {
				notNumber = 1;
			}
		}
		Hashtable values = new Hashtable();
		Hashtable changedByOther = new Hashtable();
		values.put(section.selectType.getName(), selectType);
		changedByOther.put(section.selectType.getName(), false);
		if (startPosition != null) {
			values.put(section.selectStartPosition.getName(), startPosition);
			// The start position keeps whatever changed-by-other state the property already had,
			// instead of being forced to false like selectType.
			changedByOther.put(section.selectStartPosition.getName(), section.selectStartPosition.isChangeByOther());
		}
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

	/**
	 * Same rules as setSectionSelection, applied to a table's selectType, selectStartPosition and
	 * selectN properties.
	 */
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
		values.put(table.selectType.getName(), selectType);
		changedByOther.put(table.selectType.getName(), false);
		if (startPosition != null) {
			values.put(table.selectStartPosition.getName(), startPosition);
			changedByOther.put(table.selectStartPosition.getName(), table.selectStartPosition.isChangeByOther());
		}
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
    /**
     * Creation service used by insertGroup and insertTabular. It is separate from createService
     * and objectCreateService, which other handlers use.
     */
    private static CreateObjectService createObjectService = null;
    /**
     * Insert service used by insertGroup and insertTabular. It is separate from insertService and
     * objectInsertService, which other handlers use.
     */
    private static InsertObjectService insertObjectService = null;

    /**
     *<p>在插入新的表格和图形的时候，需要设置的数据集信息</p>
     */
    private class  DataSetInfo
    {
        /**
         *  容器当前对应的数据集
         */
        DataSet dataSet;
        /**
         *  备份数据集
         */
        DataSet backupDataSet;
        
        /**
         * 数据集是否已改变
         */
        boolean changed;
    }

    /**
     * Result of increasingContainer. It says whether the container may grow
     * (is_increase_container, true by default) and whether page columns are adjusted
     * (auto_set_page, false by default).
     */
    private class IncreasingContainerInfo {
        boolean increaseContainer = true;
        boolean increaseColumns = false;
    }

    /**
     * Top-N on a group panel. selectType, selectStartPosition and selectN follow the same rules as
     * setSectionSelection, and groupType is always set to "1" in the same edit.
     */
    private Vector editGroupPanelProperties() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        String selectType = (String)props.get("select_type");
        String startPosition = (String)props.get("start_position");
        String value = (String)props.get("value");

        int posValue = -1;
        boolean errorValue = false;

        JetRptGroupPanel pGroupPanel = (JetRptGroupPanel)view.nameToObject(compName);
        Hashtable properties = new Hashtable();
        Hashtable changeStates = new Hashtable();

        properties.put(pGroupPanel.selectType.getName(), selectType);
        changeStates.put(pGroupPanel.selectType.getName(), Boolean.valueOf(false));

        if (startPosition != null)
        {
            properties.put(pGroupPanel.selectStartPosition.getName(), startPosition);
            changeStates.put(pGroupPanel.selectStartPosition.getName(), Boolean.valueOf(pGroupPanel.selectStartPosition.isChangeByOther()));
        }

        if (value == null)
        {
            properties.put(pGroupPanel.selectN.getName(), "-1");
            changeStates.put(pGroupPanel.selectN.getName(), Boolean.valueOf(false));
        }
        else
        {
            // The parsed number is not kept. The parse only decides between keeping the panel's
            // current selectN and writing the given string.
            try
            {
                int posValue1 = Integer.parseInt(value);
            }
            catch (NumberFormatException e)
            {
                errorValue = true;
            }

            if (errorValue)
            {
                properties.put(pGroupPanel.selectN.getName(), pGroupPanel.selectN.getInspValue());
                changeStates.put(pGroupPanel.selectN.getName(), Boolean.valueOf(true));
            }
            else
            {
                properties.put(pGroupPanel.selectN.getName(), value);
                changeStates.put(pGroupPanel.selectN.getName(), Boolean.valueOf(false));
            }
        }

        properties.put(pGroupPanel.groupType.getName(), String.valueOf(1));
        changeStates.put(pGroupPanel.groupType.getName(), Boolean.valueOf(false));
        return editPropService.editObjectProperties(am, view, pGroupPanel, properties, changeStates, rptViewCenter);
    }

    private Vector drillToByValue() throws  ConditionException, JRScheduleException
    {
        String drillSource = (String)props.get("drill_source");
        String drillDestination = (String)props.get("drill_destination");
        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        // value_info must be present. Its value list is turned into comparers that buildExpression
        // later combines into a filter for the clicked values.
        List refValues = toDbValueComparers(valueInfo.getValueList());

        JetRptObject pxparent = (JetRptObject)view.nameToObject(drillSource);
        JetRptObject pxChild = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

        InfoCenterProvider center = getActionInfoCenterProvider();
        IDataSetCenter dataSetCenter = null;

        // The data set of the component named in value_info picks the data set center. A missing
        // center and a center without a data set both end in error 250004 with that component
        // name.
        DataSet _dataSet = ReportTools.getDataSet(pxChild);
        if(_dataSet != null)
            dataSetCenter = center.getDataSetCenter(_dataSet.getName());

        DataSet dataSet;
        if(dataSetCenter == null)
        {
            JRLog.error(1, "invalid component name: " +  valueInfo.getObjectName());
            throw new JRScheduleException(250004, new String[] { valueInfo.getObjectName() }, null);
        }
        else
        {
            dataSet = dataSetCenter.getDataSet();

            if(null == dataSet)
            {
                JRLog.error(1, "dataset is null: " +  valueInfo.getObjectName());
                throw new JRScheduleException(250004, new String[] { valueInfo.getObjectName() }, null);
            }
        }

        // buildExpression returns null for an empty value list, so a drill with no clicked values
        // carries no value filter into the service call.
        IExpression expression = buildExpression(refValues, dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), resourceTypeCode(dataSet));

        // Only group panels and crosstab header fields can be drilled from. Any other drill_source
        // type returns null, which execute turns into an empty result.
        if(pxparent instanceof JetRptGroupPanel || pxparent instanceof JetRptCTHdDBField)
        {
            Vector vect = null;
            String blName = null;
            String drillDest = drillDestination;
            DataSet aDataSet = null;
            Vector vGPNames = null;

            if(pxparent instanceof JetRptGroupPanel)
            {
                vGPNames = groupPanelNames(ReportTools.getDataContainer(pxparent, true));
                Integer IPos = new Integer(vGPNames.indexOf(pxparent.getInstName()));
                JetRptDataContainer container = ReportTools.getDataContainer(pxparent, true);
                ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
                int refTable = 1;
                JetFilterExpLogic logic = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();

                // The group's container may already carry a drill filter from earlier drills. Only
                // when both that filter and the value filter exist are they joined with AND;
                // otherwise the value filter alone, possibly null, is passed on.
                CvJetExpression converter = new CvJetExpression();
                IExpression expA = converter.cvExpression(logic.getDrillJetFilterExpression(ReportTools.getDataContainer(pxparent, true)));

                if(null != expA && null != expression)
                    expression = ExpressionToolKit.buildAndExpression(expA, expression);

                // blName stays null here, so drill_destination alone names the new grouping for
                // the group panel.
                vect = editService.drillGroupToOther(am, report, pxparent, blName, drillDest, expression, rptViewCenter);
            }
            else
            {
                // Crosstab branch. The header's axis flag and depth tell the service which header
                // level to drill. The destination's reference mapping name supplies the resource
                // properties for the new header field.
                JetRptCTHdDBField pHDF = (JetRptCTHdDBField)pxparent;
                JetRptCTCrossTab pCT = getOwnerCrossTab(pHDF);
                // drill_destination must resolve to a DataElementInfo in the data set, because its
                // reference mapping name is read without a null check.
                String refMappingName = ((DataElementInfo)findBLNodeByQualifyName(dataSet, drillDest)).getRefMappingName();
                Hashtable gpProps = getResourceProperties(dataSet, refMappingName, null);
                vect = editService.drillCTColumnToOther(am, report, pCT, pHDF.isXheader.get(), pHDF.depth.get(), "",
                                blName, drillDest, gpProps, expression, rptViewCenter);

            }
            return vect;
        }
        else
            return null;
    }

    // Get the names of all the group panels of the data container.
    private Vector groupPanelNames(JetRptDataContainer container)
    {
        Vector names = new Vector();
        Vector gpVect = new Vector();
        // Section objects list their group panels directly; other containers are walked with
        // collectGroupPanels. Callers use positions in this list, so its order matters.
        if (container instanceof JetRptSectionObject) {
            gpVect = ((JetRptSectionObject) container).getGroupPanels();
        } else {
            gpVect = collectGroupPanels(container);
        }
        for (int i = 0; i < gpVect.size(); i++) {
            names.add(((JetRptGroupPanel) gpVect.elementAt(i)).getInstName());
        }
        return names;
    }

    /**
     * Collect all the group panels owned by the specific object
     * @param pObj JetRptObject
     * @return Vector
     */
    private Vector collectGroupPanels(JetRptObject pObj)
    {
        Vector vGPs = new Vector();
        Vector vChildren = null;

        vChildren = pObj.getChildren();
        Enumeration pEnum = vChildren.elements();

        // The walk follows one chain. On reaching a section page panel or a group panel it
        // switches the enumeration to that object's children and does not return to the remaining
        // siblings. Example: children [detail, GP1 containing GP2] give [GP1, GP2].
        while(pEnum.hasMoreElements())
        {
            Object obj = pEnum.nextElement();

            if(obj instanceof JetRptSectionPagePanel)
            {
                JetRptObject pPage = (JetRptObject)obj;
                vChildren = pPage.getChildren();
                pEnum = vChildren.elements();
            }
            else if(obj instanceof JetRptGroupPanel)
            {
                vGPs.addElement(obj);
                JetRptGroupPanel pGP = (JetRptGroupPanel)obj;
                vChildren = pGP.getChildren();
                pEnum = vChildren.elements();
            }
        }
        return vGPs;
    }

    /**
     * Maps the data set's resource type to the code buildExpression expects: 1 becomes 0, 2
     * becomes 1, and any other type, including 0, becomes -1.
     */
    private int resourceTypeCode(DataSet ds)
    {
        int code = -1;

        switch (ds.getDataResourceType())
        {
            case 1:
                code = 0;
                break;

            case 2:
                code = 1;
                break;

            default:
                break;
        }

        return code;
    }

    /**
     * Same steps as drillToByValue, using drill_destination directly as the destination name.
     */
    private Vector drillDown() throws  ConditionException, JRScheduleException
    {
        String drillSource = (String)props.get("drill_source");
        String drillDestination = (String)props.get("drill_destination");
        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");

        // The same value conversion and data set lookup as drillToByValue. Missing centers or data
        // sets end in error 250004.
        List refValues = toDbValueComparers(valueInfo.getValueList());
        String blName = null;

        JetRptObject pxparent = (JetRptObject)view.nameToObject(drillSource);
        JetRptObject pxChild = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

        InfoCenterProvider center = getActionInfoCenterProvider();
        IDataSetCenter dataSetCenter = null;

        DataSet _dataSet = ReportTools.getDataSet(pxChild);
        if(_dataSet != null)
            dataSetCenter = center.getDataSetCenter(_dataSet.getName());

        DataSet dataSet;
        if(dataSetCenter == null)
        {
            JRLog.error(1, "invalid component name: " +  valueInfo.getObjectName());
            throw new JRScheduleException(250004, new String[] { valueInfo.getObjectName() }, null);
        }
        else
        {
            dataSet = dataSetCenter.getDataSet();

            if(null == dataSet)
            {
                JRLog.error(1, "dataset is null: " +  valueInfo.getObjectName());
                throw new JRScheduleException(250004, new String[] { valueInfo.getObjectName() }, null);
            }
        }

        IExpression expression = buildExpression(refValues, dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), resourceTypeCode(dataSet));

        if(pxparent instanceof JetRptGroupPanel || pxparent instanceof JetRptCTHdDBField)
        {
            Vector vect = null;
            DataSet aDataSet = null;
            Vector vGPNames = null;

            if(pxparent instanceof JetRptGroupPanel)
            {
                vGPNames = groupPanelNames(ReportTools.getDataContainer(pxparent, true));
                Integer IPos = new Integer(vGPNames.indexOf(pxparent.getInstName()));
                JetRptDataContainer container = ReportTools.getDataContainer(pxparent, true);
                ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container);
                int refTable = 1;
                JetFilterExpLogic logic = (JetFilterExpLogic)ObjectLogicFactory.getDataContainerLogic();

                CvJetExpression converter = new CvJetExpression();
                IExpression expA = converter.cvExpression(logic.getDrillJetFilterExpression(ReportTools.getDataContainer(pxparent, true)));

                if(null != expA && null != expression)
                    expression = ExpressionToolKit.buildAndExpression(expA, expression);

                // As in drillToByValue, blName is null, so only drill_destination names the new
                // grouping.
                vect = editService.drillGroupToOther(am, report, pxparent, blName, drillDestination, expression, rptViewCenter);
            }
            else
            {
                JetRptCTHdDBField pHDF = (JetRptCTHdDBField)pxparent;
                JetRptCTCrossTab pCT = getOwnerCrossTab(pHDF);
                // The destination must resolve to a DataElementInfo, whose reference mapping name
                // supplies the header field's resource properties.
                String refMappingName = ((DataElementInfo)findBLNodeByQualifyName(dataSet, drillDestination)).getRefMappingName();
                Hashtable gpProps = getResourceProperties(dataSet, refMappingName, null);
                vect = editService.drillCTColumnToOther(am, report, pCT, pHDF.isXheader.get(), pHDF.depth.get(), "",
                                blName, drillDestination, gpProps, expression, rptViewCenter);

            }
            return vect;
        }
        else
            return null;
    }

    /**
     * Drill from the group panel or crosstab holding the component to detail
     * @return Vector
     */
    private Vector drillToDetail2() throws ConditionException, JRScheduleException
    {
        IBusinessActionValueInfo valueInfo = (IBusinessActionValueInfo)props.get("value_info");
        List groupList = valueInfo.getValueList();
        List refValues = toDbValueComparers(groupList);
        JetRptObject component = (JetRptObject)view.nameToObject(valueInfo.getObjectName());

        InfoCenterProvider center = this.getActionInfoCenterProvider();
        IDataSetCenter dataSetCenter = null;

        DataSet _dataSet = ReportTools.getDataSet(component);
        if(_dataSet != null)
            dataSetCenter = center.getDataSetCenter(_dataSet.getName());

        DataSet dataSet;
        if(dataSetCenter == null)
        {
            JRLog.error(1, "invalid component name: "
                                + valueInfo.getObjectName());
            throw new JRScheduleException(250004, new String[] { valueInfo.getObjectName() }, null);
        }
        else
        {
            dataSet = dataSetCenter.getDataSet();

            if(null == dataSet)
            {
                JRLog.error(1, "dataset is null: "
                            + valueInfo.getObjectName());
                throw new JRScheduleException(250004, new String[] { valueInfo.getObjectName() }, null);
            }
        }

        IExpression expression = buildExpression(refValues, dataSet.getCurrentUniverse(),
                dataSet.getDataSourceName(), dataSet.getQueryName(), resourceTypeCode(dataSet));

        // mappingNames and qualifyNames stay index-aligned with the value list, so the i-th
        // entries describe the i-th clicked value.
        String[] mappingNames = new String[groupList.size()];
        String[] qualifyNames = new String[groupList.size()];

        for (int i = 0; i < groupList.size(); i++)
        {
            IBusinessValue value = (IBusinessValue)groupList.get(i);
            mappingNames[i] = value.getMappingName();
            qualifyNames[i] = value.getQualifyName();
        }

        // The component itself or its nearest ancestor that is a group panel or crosstab becomes
        // the drill anchor handed to the service.
        JetRptObject parent = component;
        while(!(parent instanceof JetRptGroupPanel)
                     && !(parent instanceof JetRptCTCrossTab))
        {
            parent = (JetRptObject)parent.getParent();
        }

        // An empty array fills the first name slot. The clicked values reach the service through
        // the two name arrays and the built expression.
        Vector vect = editService.drillToDetail(am, report, parent, new String[]{}, mappingNames,
            qualifyNames, expression, rptViewCenter);
        return (Vector)vect;
    }

    /**
     * Returns null for an empty value list. Otherwise ReportTools builds the filter from the
     * comparers for the given universe, data source, data set name and resource code, with null as
     * its first argument.
     */
    private IExpression buildExpression(List pRefValues, JetUUniverse pOLU, String pDataSourceName, String pDataSetName, int pInstCode) throws ConditionException, JRScheduleException
    {
        if(pRefValues.size() <= 0)
            return null;

        return ReportTools.getExpression(null, pRefValues, pOLU, pDataSourceName, pDataSetName, pInstCode );
    }

    private Vector moveOrPivotCtColumns() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        Vector dimensions = (Vector)props.get("dimensions");
        String sPos = (String)props.get("position_index");
        String ifRow = (String)props.get("if_row");

        // position_index must be an integer string, or a NumberFormatException leaves the handler.
        int pos = Integer.parseInt(sPos);                // position

        // 1 when the target is a column, 0 when it is a row
        int direction = 0;
        // if_row must be present. Only "column" (in any case) sets direction 1; every other value
        // counts as a row target.
        JetRptObject ctcolumn = (JetRptObject)view.nameToObject(compName);
        if (ifRow.equalsIgnoreCase("column"))
        {
            direction = 1;
        }

        Vector vect = null;
        // An empty dimension list returns null without any service call.
        if (dimensions.size() > 0)
        {
            int[] depths = new int[dimensions.size()];

            for (int i = 0; i < dimensions.size(); i++)
            {
                JetRptCTHdDBField pHdField = (JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(i));
                depths[i] = pHdField.depth.get();
            }

            // The first dimension decides the case. A column header with a "column" target moves
            // columns, a row header with a row target moves rows, and any mismatch pivots all
            // named dimensions to the other axis at position_index.
            JetRptCTHdDBField pHDtemp = (JetRptCTHdDBField)view.nameToObject((String)dimensions.elementAt(0));

            if (pHDtemp.isXheader.get() && direction != 0)
                vect = editService.moveCTColumns(am, report, ctcolumn, depths, pos, rptViewCenter);
            else if (!pHDtemp.isXheader.get() && direction == 0)
                vect = editService.moveCTRows(am, report, ctcolumn, depths, pos, rptViewCenter);
            else
                vect = editService.pivotCTColumns(am, report, ctcolumn, (String[])(String[])dimensions.toArray(new String[1]), pos, rptViewCenter);
        }
        return vect;
    }

    private Vector pivotCtTable() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        JetRptObject ctcolumn = (JetRptObject)view.nameToObject(compName);

        // Passes the named crosstab to the edit service's pivotCT without further parameters.
        return editService.pivotCT(am, report, ctcolumn, rptViewCenter);
    }

    private Vector moveTableColumn()
    {
        String compName = (String)props.get("comp_name");

        String start = (String)props.get("from_index");
        String end = (String)props.get("to_index");
        String isInsertbefore = (String)props.get("is_before");
        JetRptNewTable pTable = (JetRptNewTable)view.nameToObject(compName);

        int startColumn = Integer.parseInt(start);
        int endColumn = Integer.parseInt(end);
        int numColumns = 1;

        int[] dstColumn = new int[numColumns];
        dstColumn[0] = startColumn;

        int isPassFlag = 98;
        int offset = endColumn - startColumn;

        // Turns a from/to pair into a one-column move: flag 98 when to is not below from, 99
        // otherwise, and offset = |to - from| minus one when the column lands on the near side.
        // Example: from 2 to 5 with is_before "true" gives 98 and offset 2; from 5 to 2 with
        // is_before "false" gives 99 and offset 2.
        if (offset < 0)
        {
            isPassFlag = 99;
            offset = -offset;

            if (isInsertbefore.compareToIgnoreCase("false") == 0)
                offset --;
        }
        else
        {
            if (isInsertbefore.compareToIgnoreCase("false") != 0)
                offset --;
        }

        return editService.moveTableColumns(am, report, pTable, dstColumn, offset, isPassFlag, rptViewCenter);
    }

    private Vector insertGroup() throws JRScheduleException
    {
        String groupName = (String)props.get("group_name");
        String fieldName = (String)props.get("field_name");
        String ifUp = (String)props.get("if_up");
        String dhtmlView = (String)props.get("dhtml_view");

        int blIndex = -1;
        String blName = null;
        JetRptObject obj = (JetRptObject)view.nameToObject(groupName);
        String byName = null;
        // With dhtml_view the field name is passed as a business-layer name (blName); without it,
        // as a physical name (byName). The other slot stays null.
        if (dhtmlView != null)
            blName = fieldName;
        else
            byName = fieldName;

        // Check if it is the group panel or table group
        Vector vect = null;
        // Only table groups and group panels are handled. Any other named object returns null.
        if (obj instanceof JetRptTableGroup)
        {
            // Find the table and insert the table group
            JetRptNewTable pTable = getOwnerNewTable(obj);

            JetRptTableGroup pTableGroup = (JetRptTableGroup)obj;
            TableGroupParamsInfo info = new TableGroupParamsInfo(report, pTable);

            // Direction 98 when if_up is "false", otherwise 99. The new group creates a group
            // column with no reference location, an indent of -1 and name location 0, relative to
            // the named group.
            int direction = 99;

            if (ifUp.equalsIgnoreCase("false"))
                direction = 98;

            info.setBlName(blName);
            info.setByName(byName);
            info.setCreateGC(true);
            info.setDirection(direction);
            info.setGcRefLocation(-1);
            info.setGcRefLocDirection(98);
            info.setIndentSize(-1);
            info.setRefGroup(pTableGroup);
            info.setGpNameLocation(0);
            vect = editService.insertTableGroup(am, info, false, false, rptViewCenter);
        }
        else if (obj instanceof JetRptGroupPanel)
        {
            JetRptGroupPanel pGroupPanel = (JetRptGroupPanel)obj;
            JetRptGroupPanel pNewGroup = null;

            // The new panel is built with the same blName/byName split. A false if_up inserts it
            // at the named panel; anything else adds it there instead. blIndex -1 is passed as the
            // index in both cases.
            pNewGroup = (JetRptGroupPanel)createObjectService.createGroupPanel(
                    blName, byName, true, true, true, null);

            // Check if insert before or add into
            if (ifUp.equalsIgnoreCase("false"))
            {
                vect = insertObjectService.insertGroupPanel(am, report, pGroupPanel, pNewGroup,
                        blIndex, rptViewCenter);
            }
            else
            {
                vect = insertObjectService.addGroupPanel(am, report, pGroupPanel, pNewGroup,
                        blIndex, rptViewCenter);
            }
        }
        return vect;
    }

    /**
     * Pivot two group panels' position
     * @return Vector
     */
    private Vector pivotGroupsByOrder() throws JRScheduleException
    {
        String source = (String)props.get("source_group_header_name");
        String destination = (String)props.get("destination_group_header_name");
        String direction = (String)props.get("direction");

        JetRptObject gpHeader1 = (JetRptObject)view.nameToObject(source);
        JetRptObject gpHeader2 = (JetRptObject)view.nameToObject(destination);
        JetRptGroupPanel pGroupPanel1 = null;
        JetRptGroupPanel pGroupPanel2 = null;

        // Both names must be group header panels, and their parent group panels are what get
        // pivoted. If either is not a header, null is returned with no service call.
        if(gpHeader1 instanceof JetRptGroupHeaderPanel)
            pGroupPanel1 = (JetRptGroupPanel)gpHeader1.getParent();

        if(gpHeader2 instanceof JetRptGroupHeaderPanel)
            pGroupPanel2 = (JetRptGroupPanel)gpHeader2.getParent();

        // direction must be an integer string and is passed through unchanged.
        int dir = Integer.parseInt(direction);

        Vector vect = null;
        if(pGroupPanel1 != null && pGroupPanel2 != null)
            vect = editService.pivotGroups(am, report, pGroupPanel1,
                            pGroupPanel2, dir, rptViewCenter);

        return vect;
    }

    /**
     * Pivot the position between two table groups' header
     * @return Vector
     */
    private Vector pivotTableGroupsHeaders() throws JRScheduleException
    {
        // Get the two actors
        String source = (String)props.get("source_group_header_name");
        String destination = (String)props.get("destination_group_header_name");

        // Get the two objects to pivot
        JetRptObject gpHeader1 = (JetRptObject)view.nameToObject(source);
        JetRptObject gpHeader2 = (JetRptObject)view.nameToObject(destination);
        JetRptTableGroup pTableGroup1 = null;
        JetRptTableGroup pTableGroup2 = null;

        // Both names must be table group headers; their parent table groups are swapped within the
        // table that owns the first one. Otherwise null is returned.
        if(gpHeader1 instanceof JetRptTableGroupHeader)
            pTableGroup1 = (JetRptTableGroup)gpHeader1.getParent();

        if(gpHeader2 instanceof JetRptTableGroupHeader)
            pTableGroup2 = (JetRptTableGroup)gpHeader2.getParent();

        Vector vect = null;

        if (pTableGroup1 != null && pTableGroup2 != null)
        {
            // Find the table and pivot the groups
            JetRptNewTable pTable = getOwnerNewTable(pTableGroup1);
            vect = editService.pivotTableGroups(am, report, pTable, pTableGroup1, pTableGroup2,
                    rptViewCenter);
        }
        return vect;
    }

    /**
     * Move the group  up or down
     * @return Vector
     */
    private Vector moveTableGroup() throws JRScheduleException
    {
        // Get the names of the groups
        String moveNode = (String)props.get("source_group_name");
        String destNode = (String)props.get("destination_group_name");
        String ifUp = (String)props.get("if_up");

        // Get the two groups
        JetRptTableGroup pTableGroup1 = (JetRptTableGroup)view.nameToObject(moveNode);
        JetRptTableGroup pTableGroup2 = (JetRptTableGroup)view.nameToObject(destNode);

        // Check if move up or down
        boolean fUp = Tools.parseBoolean(ifUp, false);

        // if_up defaults to false. Direction 97 is used when it is true, 96 otherwise, and both go
        // to moveTableGroup as they are.
        int direction = 96;

        if (fUp)
            direction = 97;

        Vector vect = null;

        if (pTableGroup1 != null && pTableGroup2 != null)
        {
            JetRptNewTable pTable = getOwnerNewTable(pTableGroup1);
            // Find the table and move the group
            vect = editService.moveTableGroup(am, report, pTable, pTableGroup1, pTableGroup2,
                    direction, rptViewCenter);
        }
        else
        {
            // A name that does not resolve to a table group reports both names in error 250004.
            String[] params = new String[] {moveNode, destNode};
            throw new JRScheduleException(250004, params, null);
        }
        return vect;
    }

    /**
     * Add aggregation fields to CrossTab.
     * @return Vector
     */
    private Vector insertCtAggregations() throws JRScheduleException
    {
        String compName = (String)props.get("comp_name");
        String[] function = (String[])(String[])props.get("measure_name");
        String sPos = (String)props.get("position_index");

        JetRptCTCrossTab pCTTable = (JetRptCTCrossTab)view.nameToObject(compName);
        String aggFunc;
        String[] refField;
        String[] fieldName;

        // Passing true skips the usability check in prepareDataSetInfo, so a crosstab whose data
        // set comes from another source is not refused here.
        DataSetInfo pDatasetRet = prepareDataSetInfo(pCTTable, true);

        DataSet pOriginalDataSet = pDatasetRet.dataSet;
        DataSet pBackupDataSet = pDatasetRet.backupDataSet;
        boolean bIsUsedByDocObj = pDatasetRet.changed;

        refField = null;
        fieldName = null;
        // With a changed data set each measure name is resolved to its MeasureInfo, which supplies
        // the reference mapping name as the field and the aggregation function.
        if(bIsUsedByDocObj)
        {
            fieldName = new String[function.length];
            refField = new String[function.length];
            for (int i = 0; i < function.length; i++)
            {
                MeasureInfo info = findMeasureInfo(pBackupDataSet, function[i]);
                fieldName[i] = info.getRefMappingName();
                refField[i] = info.getAggFunction();
            }
        }
        else
        {
            fieldName = function;
        }

        // position_index must be an integer. All new summary fields are inserted together at that
        // position.
        int pos = Integer.parseInt(sPos);
        aggFunc = null;
        Vector vect = new Vector();
        for (int i = 0;  i < fieldName.length; i++)
        {
            CTSumFldInfo info = new CTSumFldInfo();
            info.set_relativeField(fieldName[i]);
            info.set_blColumnName(function[i]);
            info.set_aggFunc(refField[i]);

            // Each measure name must resolve to a DataElementInfo. Its reference mapping name keys
            // the default format, the alignments and the resource properties.
            DataElementInfo x = (DataElementInfo)findBLNodeByQualifyName(pBackupDataSet, function[i]);

            String strDefaultFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(pBackupDataSet, x.getRefMappingName(), refField[i]);

            String strDefaultVAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(pBackupDataSet, x.getRefMappingName(), refField[i]);

            String strDefaultHAlignment = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(pBackupDataSet, x.getRefMappingName(), refField[i]);

            Hashtable hProp = getResourceProperties(pBackupDataSet, x.getRefMappingName(), refField[i]);
            info.setProperties(hProp);
            // The property with ID 800 receives the default format, 979 the horizontal alignment
            // and 1760 the vertical alignment. They are set after setProperties, so they win over
            // same-named keys copied from hProp.
            info.setProperty(PropertyNameConstant.getNameByID(800),strDefaultFormat);
            info.setProperty(PropertyNameConstant.getNameByID(979),strDefaultHAlignment);
            info.setProperty(PropertyNameConstant.getNameByID(1760),strDefaultVAlignment);

           vect.add(info);
        }

        // The container is taken from the crosstab's parent before the insert, because the insert
        // may replace objects in the tree.
        JetRptDataContainer container = ReportTools.getDataContainer(((JetRptObject)pCTTable.getParent()), true);

        // The dataset rebuild starts before the insert and is completed after it. bindDataSet
        // receives the flag returned here.
        boolean isRebuild = shouldBindDataSet(container, pBackupDataSet, pOriginalDataSet);

        // Add the aggregations.
        IncreasingContainerInfo pIncInfo = increasingContainer();
        Vector vRet = editService.insertCTAggregations(am, report,
                                                    pCTTable, vect, pos, pIncInfo.increaseContainer , pIncInfo.increaseColumns, rptViewCenter);

        // After the insert the crosstab is looked up again by instance name. The data container
        // found from it gets the backup data set when isRebuild is true.
        container = ReportTools.getDataContainer((JetRptObject)view.nameToObject(pCTTable.getInstName()), true);
        bindDataSet(container, pBackupDataSet, isRebuild);


        return vRet;
    }
    /**
     * 用于创建对象的Service
     */
    private static CreateObjectService objectCreateService;
    /**
     * 用于插入对象Service
     */
    private static InsertObjectService objectInsertService;

	private Vector removeDBFields() throws JRScheduleException {
		String objId = (String) props.get("comp_name");
		String[] fieldIds = (String[]) props.get("field_names");

		JetRptObject container = (JetRptObject) view.nameToObject(objId);
		if (container == null) {
			throw new JRSInvalidParameterException(250004, new String[] { objId }, null);
		}

		Vector removed = new Vector();
		JetRptField field;
		// Each field name is looked up inside the named container, not across the whole view. Any
		// missing name aborts with 250004 before anything is removed.
		for (int i = 0; i < fieldIds.length; i++) {
			field = (JetRptField) (container).nameToObject(fieldIds[i]);
			if (field == null) {
				throw new JRSInvalidParameterException(250004, new String[] { fieldIds[i] },
						null);
			} else {
				removed.add(field);
			}
		}

		// All found fields go to the remove service in one call, so they are removed as a single
		// action.
		return removeService.removeObjects(am, report, removed, rptViewCenter);
	}

	/**
	 * Inserts a group into a table, using the group field, reference group,
	 * indent and group column settings found in props.
	 */
	private Vector insertTableGroup() throws JRScheduleException {
		String objId = (String) props.get("comp_name");
		String groupFieldId = (String) props.get("group_name");
		String specRefId = (String) props.get("group_panel_name");
		String goOver = (String) props.get("if_up");
		String filter = (String) props.get("vertical_to_detail");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");
		String strCreateGC = (String) props.get("create_group_column");
		String strGCAtIndex = (String) props.get("group_column_reference_index");
		String strGCAtIfBefore = (String) props.get("group_column_reference_direction_if_before");
		String strGNLocation = (String) props.get("group_name_location");
		// Defaults: no group column unless create_group_column is given (a given value that is not
		// a recognised boolean counts as true), reference column index -1, insert before the
		// reference column, and group name location 0.
		boolean createGC = (strCreateGC == null) ? false : Tools.parseBoolean(strCreateGC, true);
		int gcAt = (strGCAtIndex == null) ? -1 : Integer.parseInt(strGCAtIndex);
		boolean gcAtIfBefore = (strGCAtIfBefore == null) ? true : Tools.parseBoolean(strGCAtIfBefore, true);
		int gnLoc = (strGNLocation == null) ? 0 : Integer.parseInt(strGNLocation);
		String studioEnvStr = (String) props.get("is_studio_env");

		JetRptNewTable table = (JetRptNewTable) view.nameToObject(objId);
		DataSetInfo dataSetInfo = prepareDataSetInfo(table, false);
		DataSet oldDataSet = dataSetInfo.dataSet;
		DataSet dataSet = dataSetInfo.backupDataSet;
		boolean changedDataSet = dataSetInfo.changed;

		String refBLName = null;
		String refByName = null;
		// With a changed data set the group field is a business-layer name and the physical name
		// is blank. Otherwise it is the physical name and blName stays null.
		if (changedDataSet) {
			refBLName = groupFieldId;
			refByName = "";
		} else {
			refByName = groupFieldId;
		}

		// The backup data set is bound to the table before the group is inserted. The bind
		// decision is made on the container found from the table's parent.
		bindDataSet(table, dataSet, shouldBindDataSet(findBindDataContainer((JetRptObject) table.getParent()), dataSet, oldDataSet));

		JetRptTableGroup specReferTo = null;
		int direction = 98;
		// Without a reference group the direction stays 98. With one, if_up "true" gives 99, so
		// if_up must be present whenever group_panel_name is.
		if (specRefId != null) {
			specReferTo = (JetRptTableGroup) view.nameToObject(specRefId);
			if (goOver.equalsIgnoreCase("true")) {
				direction = 99;
			}
		}
		boolean indentGPname = Tools.parseBoolean(iGroupName, false);
		// indent_size is required even when indenting is off. In that case 6000 is used and
		// indent_size is never parsed. Example: indent_group_name "false" with indent_size "300"
		// gives 6000.
		int indentSize = 6000;
		if (iSize == null) {
			throw new JRSInvalidParameterException();
		} else if (indentGPname) {
			indentSize = Integer.parseInt(iSize);
		}

		String gcTitleName = "";
		// The group column title is the display name of the group field's data element, or empty
		// when the data set does not know that name.
		BLNode node = dataSet.getRefDataElement(groupFieldId);
		if (node != null) {
			gcTitleName = node.getDisplayName();
		}
		TableGroupParamsInfo paramsInfo = new TableGroupParamsInfo(report, table);
		paramsInfo.setGcTitleName(gcTitleName);
		paramsInfo.setBlName(refBLName);
		paramsInfo.setByName(refByName);
		paramsInfo.setCreateGC(createGC);
		paramsInfo.setDirection(direction);
		paramsInfo.setGcRefLocation(gcAt);
		// The reference direction is 99 for before the reference column and 98 for after it.
		if (gcAtIfBefore) {
			paramsInfo.setGcRefLocDirection(99);
		} else {
			paramsInfo.setGcRefLocDirection(98);
		}
		paramsInfo.setIndentSize(indentSize);
		paramsInfo.setRefGroup(specReferTo);
		paramsInfo.setGpNameLocation(gnLoc);
		paramsInfo.setStudioEnv(Tools.parseBoolean(studioEnvStr, false));

		// Growth flags come from is_increase_container and auto_set_page.
		IncreasingContainerInfo icInfo = increasingContainer();

		return editService.insertTableGroup(am, paramsInfo, icInfo.increaseContainer, icInfo.increaseColumns,
				rptViewCenter);
	}

	/**
	 * Inserts a new group panel into a section object, either relative to a
	 * referenced group panel or at the first detail position.
	 */
	private Vector insertGroupOnSectionObject() throws JRScheduleException {
		String objectId = (String) props.get("comp_name");
		String fieldId = (String) props.get("group_name");
		String refPGId = (String) props.get("header_name");
		String aboveTo = (String) props.get("if_up");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");

		// The data set is rebound only when shouldBindDataSet reports a change for the parent container.
		JetRptSectionObject spo = (JetRptSectionObject) view.nameToObject(objectId);
		DataSetInfo dataSetInfo = prepareDataSetInfo(spo, false);
		DataSet oldDataSet = dataSetInfo.dataSet;
		DataSet dataSet = dataSetInfo.backupDataSet;
		boolean changedDataSet = dataSetInfo.changed;

		String refBLName = null;
		String refByName = null;
		// Here a changed data set puts the field into refByName and otherwise into refBLName.
		// createGroupPanel receives the two in (refByName, refBLName) order.
		if (changedDataSet) {
			refByName = fieldId;
		} else {
			refBLName = fieldId;
		}

		bindDataSet(spo, dataSet, shouldBindDataSet(findBindDataContainer((JetRptObject) spo.getParent()), dataSet, oldDataSet));

		JetRptGroupPanel parentGP = null;
		// header_name must name a group header panel for its group panel to become the anchor. Any
		// other object is ignored, and the default location is used.
		if (refPGId != null) {
			final JetRptObject temp = (JetRptObject) view.nameToObject(refPGId);
			if (temp instanceof JetRptGroupHeaderPanel) {
				parentGP = (JetRptGroupPanel) temp.getParent();
			}
		}
		JetRptGroupPanel newGP = (JetRptGroupPanel) objectCreateService.createGroupPanel(refByName, refBLName, true,
				true, true, null);
		// indent_size must parse even when it is not used. Without indenting the size becomes
		// 6000.
		boolean IndentGPName = Tools.parseBoolean(iGroupName, false);
		int indentsize = Integer.parseInt(iSize);
		if (!IndentGPName) {
			indentsize = 6000;
		}
		JetRptObject locObject;

		Vector more = null;
		// With no anchor, the first of its group panels is used, else the first detail panel.
		// If neither exists, nothing is inserted and null is returned.
		if (parentGP == null) {
			Vector v = collectGroupPanels(spo);
			if (v.size() > 0) {
				locObject = (JetRptObject) v.elementAt(0);
			} else {
				locObject = findFirstDetailPanel(spo);
			}

			if (locObject != null)
				more = objectInsertService.insertGroupPanel(am, report, locObject, newGP, indentsize,
						rptViewCenter);
		} else {
			// if_up "true" inserts at the anchor group panel itself. Otherwise the new panel goes
			// to the anchor's first nested group or detail panel; if there is none, nothing is
			// inserted and null is returned.
			if (Tools.parseBoolean(aboveTo, false)) {
				more = objectInsertService.insertGroupPanel(am, report, parentGP, newGP, indentsize,
						rptViewCenter);
			} else {
				locObject = findFirstGroupOrDetailPanel(parentGP);
				if (locObject != null)
					more = objectInsertService.insertGroupPanel(am, report, locObject, newGP, indentsize,
							rptViewCenter);
			}

		}
		return more;
	}

	private JetRptField findFirstField(JetRptGroupPanel gPanel) {
		// Returns the first system or DB field that a TreeIterater visits in the group panel, or
		// null when there is none.
		final TreeIterater treeIterator = new TreeIterater(gPanel, false);

		JetObject tempObject;
		while ((tempObject = (JetObject) treeIterator.next()) != null) {
			if (tempObject instanceof JetRptSystemField || tempObject instanceof JetRptDBField) {
				return (JetRptField) tempObject;
			}
		}

		return null;
	}

	/**
	 * Returns the first group or detail panel, looking into section page panels.
	 */
	private JetRptObject findFirstGroupOrDetailPanel(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptGroupPanel || child instanceof JetRptDetailPanel) {
				return child;
			} else if (child instanceof JetRptSectionPagePanel) {
				// A section page panel ends the scan. Its subtree result is returned even when it
				// is null, and later siblings are not checked.
				return findFirstGroupOrDetailPanel((JetContainable) child);
			}
		}
		return null;
	}

	private JetRptObject findFirstDetailPanel(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptDetailPanel || child instanceof JetRptTableDetail) {
				return child;
			} else if (child instanceof JetRptSectionPagePanel || child instanceof JetRptGroupPanel) {
				// Depth-first search that descends into the first section page panel or group
				// panel it meets and returns that subtree's result, even when it is null. Detail
				// panels and table details both count as hits.
				return findFirstDetailPanel((JetContainable) child);
			}
		}
		return null;
	}

	/**
	 * Looks only at direct children and returns the first header panel or table header, or null.
	 */
	private JetRptObject getHeader(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptHeaderPanel || child instanceof JetRptTableHeader) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Looks only at direct children and returns the first footer panel or table footer, or null.
	 */
	private JetRptObject getFooter(final JetContainable container) {
		JetRptObject child;
		Vector objects = container.getChildren();
		for (int i = 0; i < objects.size(); i++) {
			child = (JetRptObject) objects.elementAt(i);
			if (child instanceof JetRptFooterPanel || child instanceof JetRptTableFooter) {
				return child;
			}
		}
		return null;
	}

	private Vector removeCrosstabMeasure() throws JRScheduleException {
		String ctId = (String) props.get("comp_name");
		String[] mNames = (String[]) props.get("measure_name");
		int[] mIndex = new int[mNames.length];

		JetRptCTCrossTab ct = (JetRptCTCrossTab) view.nameToObject(ctId);

		for (int i = 0; i < mNames.length; i++) {
			JetRptCTAggField field = (JetRptCTAggField) view.nameToObject(mNames[i]);
			// Measures are removed by their index property, so every name must resolve to a
			// crosstab aggregation field.
			mIndex[i] = field.index.get();
		}

		return editService.removeCTAggregations(am, report, ct, mIndex, rptViewCenter);
	}

	private Vector removeCTDimensions() throws JRScheduleException {
		String ctId = (String) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("dimension_names");
		String ifRow = (String) props.get("if_row");

		JetRptCTCrossTab ct = (JetRptCTCrossTab) view.nameToObject(ctId);
		Vector res = null;
		int[] fIndex = new int[fieldNames.length];

		for (int i = 0; i < fieldNames.length; i++) {
			JetRptCTHdDBField field = (JetRptCTHdDBField) view.nameToObject(fieldNames[i]);
			// Dimensions are removed by header depth. if_row "row" or "column" picks the axis, and
			// any other value returns null without removal.
			fIndex[i] = field.depth.get();
		}

		if (ifRow.equals("row")) {
			res = editService.removeCTRows(am, report, ct, fIndex, rptViewCenter);
		} else if (ifRow.equals("column")) {
			res = editService.removeCTColumns(am, report, ct, fIndex, rptViewCenter);
		}

		return res;
	}

	private Vector removeTableGroup() {
		String tableId = (String) props.get("comp_name");
		String groupPanelId = (String) props.get("header_name");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");

		// The indent flag defaults to false, and then 6000 is used. indent_size must still be an
		// integer string.
		boolean IndentDCs = Tools.parseBoolean(iGroupName, false);
		int indentsize = Integer.parseInt(iSize);
		if (!IndentDCs) {
			indentsize = 6000;
		}

		JetRptNewTable table = (JetRptNewTable) view.nameToObject(tableId);

		JetRptObject temp = (JetRptObject) view.nameToObject(groupPanelId);
		Vector res = null;
		// header_name must be a table group header, and its parent table group is removed from the
		// named table. Any other object returns null.
		if (temp instanceof JetRptTableGroupHeader) {
			JetRptTableGroup tg = (JetRptTableGroup) temp.getParent();

			res = editService.removeTableGroup(am, report, table, tg, indentsize, rptViewCenter);
		}
		return res;
	}

	private Vector removeGroupOnSectionObject() {
		String groupPanelId = (String) props.get("header_name");
		String ifRemoveChildren = (String) props.get("if_remove_children");
		String iGroupName = (String) props.get("indent_group_name");
		String iSize = (String) props.get("indent_size");

		boolean IndentDCs = Tools.parseBoolean(iGroupName, false);
		int indentsize = Integer.parseInt(iSize);
		if (!IndentDCs) {
			indentsize = 6000;
		}

		// if_remove_children must be present. Only "true", in any case, sets the flag passed to
		// removeGroupPanel.
		boolean ifRemove = false;
		if (ifRemoveChildren.equalsIgnoreCase("true")) {
			ifRemove = true;
		}

		JetRptObject temp = (JetRptObject) view.nameToObject(groupPanelId);
		Vector res = null;
		// Only a group header panel leads to removal of its group panel; other objects return
		// null.
		if (temp instanceof JetRptGroupHeaderPanel) {
			JetRptGroupPanel gp = (JetRptGroupPanel) temp.getParent();
			res = removeService.removeGroupPanel(am, report, gp, ifRemove, indentsize, rptViewCenter);
		}

		return res;
	}

	private Vector sortOnCrosstab() throws JRScheduleException {
		String[] dtId = (String[]) props.get("comp_name");
		String[] fieldNames = (String[]) props.get("field_name");
		String[] sortTypes = (String[]) props.get("sort_type");
		String[] isBlColumnName = (String[]) props.get("is_bl_column_name");

		// comp_name here is an array of crosstab header names, with field_name and sort_type
		// parallel to it. Flags default to false for indices that is_bl_column_name does not
		// cover.
		boolean[] isBlFieldNames = new boolean[dtId.length];
		if (isBlColumnName != null) {
			for (int i = 0; i < isBlColumnName.length; i++) {
				isBlFieldNames[i] = Tools.parseBoolean(isBlColumnName[i], false);
			}
		}

		// This local props shadows the field. From here on it maps each header field to its own
		// property table.
		Hashtable props = new Hashtable();
		Hashtable changeFlag = new Hashtable();
		JetRptCTHdDBField field = null;

		for (int i = 0; i < dtId.length; i++) {
			field = (JetRptCTHdDBField) view.nameToObject(dtId[i]);

			Hashtable map = new Hashtable();
			Hashtable cMap = new Hashtable();
			// A business-layer column sorts through blOrderBy, a physical column through orderby.
			// The sort order string is converted by GroupConstant.
			if (isBlFieldNames[i]) {
				map.put(field.blOrderBy.getName(), fieldNames[i]);
				cMap.put(field.blOrderBy.getName(), Boolean.valueOf(false));
			} else {
				map.put(field.orderby.getName(), fieldNames[i]);
				cMap.put(field.orderby.getName(), Boolean.valueOf(false));
			}
			map.put(field.sortOrder.getName(), new Integer(GroupConstant.getOrderForString(sortTypes[i])));
			cMap.put(field.sortOrder.getName(), Boolean.valueOf(false));

			props.put(field, map);
			changeFlag.put(field, cMap);
		}
		// All header edits go to the property service in one call, so they form a single action.
		return editPropService.editObjectsProperties(am, report, props, changeFlag, rptViewCenter);
	}

	private boolean isDataSetUsable(DataSet dataSet, IDataSourceInfo sourceInfo, final JetRptObject obj) {
		JRLog.trace(6, "oldDataset.getDataSourceName()--------------" + dataSet.getDataSourceName()
				+ "\noldDataset.getQueryName()------------" + dataSet.getQueryName() + "\noldDataset.getBlName()-----"
				+ dataSet.getBlName() + "\ndatasetBlName" + sourceInfo);
		// True when the data set comes from the same source as sourceInfo, or when the target's
		// data container is blank. prepareDataSetInfo refuses the insert otherwise.
		return isSameDataSource(dataSet, sourceInfo)
				|| ObjectLogicFactory.getDataContainerLogic().isBlankDataContainer(ReportTools.getDataContainer(obj, true));
	}

	/**
	 * Whether the data set uses the same resource type, data source, query and
	 * business view as the given source info.
	 */
	private boolean isSameDataSource(DataSet oldDataSet, IDataSourceInfo sourceInfo) {
		// A null data set gives false. The names are compared with equals on the data set's
		// values, so those must be non-null when the data set exists.
		return oldDataSet != null && oldDataSet.getDataResourceType() == sourceInfo.getDataResourceType()
				&& oldDataSet.getDataSourceName().equals(sourceInfo.getDataSourceName())
				&& oldDataSet.getQueryName().equals(sourceInfo.getQueryName())
				&& oldDataSet.getBlName().equals(sourceInfo.getBLName());
	}

	private MeasureInfo findMeasureInfo(DataSet dataSet, String blColumnName) {
		BLNode rtProps = findBLNodeByQualifyName(dataSet, blColumnName);
		if (rtProps == null) {
			return null;
		}
		// Element type 5 is the one cast to MeasureInfo. Unresolved names and other types give
		// null.
		if (rtProps.getElementType() == 5) {
			return (MeasureInfo) rtProps;
		}
		return null;
	}

	private String findRefMappingName(DataSet dataSet, String blColumnName) {
		BLNode rtProps = findBLNodeByQualifyName(dataSet, blColumnName);
		String refMappingName = null;
		if (rtProps != null) {
			int type = rtProps.getElementType();
			// Types 7, 4 and 5 are cast to DataElementInfo for their reference mapping name;
			// anything else yields null.
			if (type == 7 || type == 4 || type == 5) {
				refMappingName = ((DataElementInfo) rtProps).getRefMappingName();
			}
		}
		return refMappingName;
	}

	private BLNode findBLNodeByQualifyName(DataSet dataSet, String blColumnName) {
		// Resolves a business-layer qualified name within a scope built from the view and the data
		// set, through the on-the-fly formula and measure logic.
		Scope scopeF = new Scope(view, dataSet);
		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scopeF, blColumnName);
	}

	private BLNode findBLNodeByQualifyName(JetUUniverse universe, String dataSourceName, String queryName,
			String blName, int dataSourceType, String bLQualifyName) {
		// Same lookup with the scope built from explicit universe, source, query, business layer
		// and type instead of a data set.
		Scope scopeF = new Scope(view, universe, dataSourceName, queryName, blName, dataSourceType);

		return ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getBLNodeByBLQualifyName(scopeF, bLQualifyName);
	}

	private BLNode findBLNodeByDisplayName(DataSet dataSet, String bLQualifyName) {
		Scope scopeF = new Scope(view, dataSet);
		// Looks up by qualified display name rather than by qualified business-layer name.
		return scopeF.getBLNodeByQualifiedDisplayName(bLQualifyName);
	}

	private BLNode findBLNodeByDisplayName(JetUUniverse universe, String dataSourceName, String queryName, String blName,
			int dataSourceType, String bLQualifyName) {
		Scope scopeF = new Scope(view, universe, dataSourceName, queryName, blName, dataSourceType);
		return scopeF.getBLNodeByQualifiedDisplayName(bLQualifyName);
	}

	private Vector insertDimensionOnCrosstab() throws JRScheduleException {
		final String objecitID = (String) props.get("comp_name");
		String[] dfNames = (String[]) props.get("dimension_names");
		String name = (String) props.get("if_row");
		int movePosition = Integer.parseInt((String) props.get("position_index"));

		JetRptCTCrossTab crossTab = (JetRptCTCrossTab) view.nameToObject(objecitID);

		DataSetInfo dataSetInfo = prepareDataSetInfo(crossTab, false);
		DataSet oldDataSet = dataSetInfo.dataSet;
		DataSet dataSet = dataSetInfo.backupDataSet;
		boolean changedDataSet = dataSetInfo.changed;
		String[] newdfName = null;
		// With a changed data set the physical-name array is fresh and holds nulls, so only
		// blColumnName carries each dimension name.
		if (changedDataSet) {
			newdfName = new String[dfNames.length];
		} else {
			newdfName = dfNames;
		}
		// The bind decision uses the crosstab's parent container. The data set is bound to the
		// crosstab's container before the insert.
		boolean isBuild = shouldBindDataSet(findBindDataContainer((JetRptObject) crossTab.getParent()), dataSet, oldDataSet);
		bindDataSet(findBindDataContainer((JetRptObject) view.nameToObject(crossTab.getInstName())), dataSet, isBuild);

		CTHdFldInfo field = null;
		Vector fields = new Vector();

		for (int i = 0; i < dfNames.length; i++) {
			// if_row "row" builds row headers (second argument false); any other value builds
			// column headers (true).
			if (name.equals("row")) {
				field = new CTHdFldInfo(newdfName[i], false);
			} else {
				field = new CTHdFldInfo(newdfName[i], true);
			}
			field.set_blColumnName(dfNames[i]);
			// Every dimension must resolve to a DataElementInfo. Its resource properties are
			// copied onto the header info as strings.
			Hashtable fieldP = getResourceProperties(dataSet,
					((DataElementInfo) findBLNodeByQualifyName(dataSet, dfNames[i])).getRefMappingName(), null);
			Enumeration keys = fieldP.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				field.setProperty(key, (String) fieldP.get(key));
			}
			fields.add(field);
		}

		IncreasingContainerInfo icInfo = this.increasingContainer();

		Vector num = null;
		// Only "row" and "column" are accepted. Any other value throws 250004 after the field
		// infos have been built.
		if (name.equals("row")) {
			num = editService.insertCTRows(am, report, crossTab, fields, movePosition,
					icInfo.increaseContainer, icInfo.increaseColumns, rptViewCenter);
		} else if (name.equals("column")) {
			num = editService.insertCTColumns(am, report, crossTab, fields, movePosition,
					icInfo.increaseContainer, icInfo.increaseColumns, rptViewCenter);
		} else {
			throw new JRSInvalidParameterException(250004,
					new String[] { name }, null);
		}
		return num;
	}

	private boolean shouldBindDataSet(JetRptDataContainer container, DataSet oldDataSet, DataSet dataSet) {
		// Decides whether a container must be bound to the candidate data set, the first data set
		// argument. Identical objects give false. Otherwise, with D the container's data set: D
		// and candidate both present gives true if they differ, else true unless the container is
		// a business-logic container; D present and candidate null gives false; D null gives true
		// exactly when the candidate is non-null.
		if (oldDataSet == dataSet)
			return false;
		DataSet newDataSet = ReportTools.getDataSet((JetRptObject) container);
		if (newDataSet != null) {
			if (oldDataSet != null) {
				if (oldDataSet != newDataSet)
					return true;
				else
					return ObjectLogicFactory.getDataContainerLogic().getDataContainerType(container) != DataContainerLogic.TYPE_BL_DATACONTAINER;
			} else
				return false;
		} else {
			if (oldDataSet == null)
				return false;
			else
				return true;
		}
	}

	private void bindDataSet(JetRptDataContainer container, DataSet dataSet, boolean build) {
		// Points the container at the data set and turns data inheritance off. Nothing happens for
		// a null container, a null data set or a false build flag.
		if (container == null || dataSet == null || !build)
			return;
		if (build) {
			container.dataSet.setObject(dataSet);
			container.dataInherit.set(false);
		}
	}

	private Vector sortCrosstabDimension()
		throws JRScheduleException
	{
		String cellId = (String)props.get("comp_name");
		String[] colNames = (String[])(String[])props.get("field_name");
		String[] sortTypes = (String[])(String[])props.get("sort_type");

		JetRptCTCrossTab crosstab = null;
		// A failed lookup is rethrown as a parameter error wrapping the cause.
		try
		{
			crosstab = (JetRptCTCrossTab)view.nameToObject(cellId);
		}
		catch (Exception lEx)
		{
			throw new JRSInvalidParameterException(lEx);
		}
		Vector cellIds = new Vector();
		Vector HdColumnNames = new Vector();
		Vector Sorts = new Vector();
		Vector allFields = new Vector();
		// Collects every header field in the crosstab. Each requested column name may match
		// several of them, and all matches get the same sort.
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(crosstab,JetRptCTHdDBField.class,allFields);
		DataSet set  = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(crosstab);
		for(int i=0;i<colNames.length;i++)
		{
			String colName = colNames[i];
			String sortType = sortTypes[i];
			// Matches are appended in parallel, so cellIds, HdColumnNames and Sorts keep one entry
			// per matched header.
			Vector tmp = getHeaderNamesForColumn(set, colName,allFields);
			for(int j=0;j<tmp.size();j++)
			{
				cellIds.add((String)tmp.elementAt(j));
				HdColumnNames.add(colName);
				Sorts.add(sortType);
			}
		}

		// Resource type 0 works on physical column names and orderby. Any other type works on
		// business-layer names and blOrderBy. This choice must agree with the one in
		// getHeaderNamesForColumn, or names found in one set would be written into the other.
		int columnMode = 1;//blcolumn
		if(set.getDataResourceType() == 0)
			columnMode = 0;//Column
		Hashtable props = new Hashtable();
		Hashtable propValueIsProp = new Hashtable();
		for(int i=0;i<cellIds.size();i++)
		{
			JetRptCTHdDBField field = null;
			field = (JetRptCTHdDBField)view.nameToObject((String)cellIds.get(i));
			Hashtable aProp = new Hashtable();
			Hashtable aPropValueIsProp = new Hashtable();
			if(columnMode == 0)
			{
				aProp.put(field.orderby.getName(),HdColumnNames.get(i));
				aPropValueIsProp.put(field.orderby.getName(),Boolean.FALSE);
			}
			else
			{
				aProp.put(field.blOrderBy.getName(),HdColumnNames.get(i));
				aPropValueIsProp.put(field.blOrderBy.getName(),Boolean.FALSE);
			}
			aProp.put(field.sortOrder.getName(),new Integer(GroupConstant.getOrderForString((String)Sorts.get(i))));
			aPropValueIsProp.put(field.sortOrder.getName(),Boolean.FALSE);
			props.put(field,aProp);
			propValueIsProp.put(field,aPropValueIsProp);
		}

		return editPropService.editObjectsProperties(am ,report, props, propValueIsProp, rptViewCenter);
	}

	private Vector getHeaderNamesForColumn(DataSet dataSet,String colName, Vector fields)
	{
		Vector colObjects = new Vector();
		int columnMode = 1;
		// Resource type 0 compares colName with columnName; any other type compares it with
		// blColumnName. Matching headers' instance names are returned in field order.
		if(dataSet.getDataResourceType() == 0)
			columnMode = 0;
		for(int i=0;i<fields.size();i++)
		{
			JetRptCTHdDBField field = (JetRptCTHdDBField)fields.elementAt(i);
			String cName = null;
			if(columnMode == 1)
				cName = field.blColumnName.get();
			else
				cName = field.columnName.get();
			if(cName.equals(colName))
			{
				colObjects.add(field.getInstName());
			}
		}
		return colObjects;
	}

	private Vector setCurrentBlockIndex()
	{
		String compName = (String)props.get("comp_name");
		String gapIndex = (String)props.get("value");
		String rowIndex = (String)props.get("col_value");
		Hashtable property = new Hashtable();
		Hashtable isProp = new Hashtable();
		JetRptObject obj = (JetRptObject)view.nameToObject(compName);
		// Table detail, detail panel and group panel take value as currentBlockIndex. A crosstab
		// takes value as its row block index and col_value as its column block index. Other
		// objects are sent with empty tables.
		if(obj instanceof JetRptTableDetail)
		{
			JetRptTableDetail table = (JetRptTableDetail)obj;
			property.put(table.currentBlockIndex.getName(),gapIndex);
			isProp.put(table.currentBlockIndex.getName(),Boolean.FALSE);
		}
		else if(obj instanceof JetRptDetailPanel)
		{

			JetRptDetailPanel table = (JetRptDetailPanel)obj;
			property.put(table.currentBlockIndex.getName(),gapIndex);
			isProp.put(table.currentBlockIndex.getName(),Boolean.FALSE);
		}
		else if(obj instanceof JetRptGroupPanel)
		{

			JetRptGroupPanel table = (JetRptGroupPanel)obj;
			property.put(table.currentBlockIndex.getName(),gapIndex);
			isProp.put(table.currentBlockIndex.getName(),Boolean.FALSE);
		}
		else if(obj instanceof JetRptCTCrossTab)
		{
			JetRptCTCrossTab crosstab = (JetRptCTCrossTab)obj;

			property.put(crosstab.currentRowBlockIndex.getName(),gapIndex);
			isProp.put(crosstab.currentRowBlockIndex.getName(),Boolean.FALSE);

			property.put(crosstab.currentColBlockIndex.getName(),rowIndex);
			isProp.put(crosstab.currentColBlockIndex.getName(),Boolean.FALSE);

		}

		return editPropService.editObjectProperties(am, view, obj, property, isProp, rptViewCenter);
	}

	private Vector insertTableColumn() throws JRScheduleException
	{
		String cellId = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");
		String isBefore = (String)props.get("is_before");
		String[] fieldNames = (String[])(String[])props.get("field_names");
		DisplayFieldInfo[] infos = (DisplayFieldInfo[])(DisplayFieldInfo[])props.get("field_ifno");
		String value_type = (String)props.get("column_type");
		int reportType = 3;
		// column_type defaults to 3. A value that is not an integer becomes a parameter error.
		if(value_type != null)
		{
			try
			{
				reportType = Integer.parseInt(value_type);
			}
			catch (Exception ex)
			{
				throw new JRSInvalidParameterException(ex);
			}
		}
		JetRptObject obj = (JetRptObject)view.nameToObject(cellId);
		DataSetInfo info = prepareDataSetInfo(obj, false);
		DataSet dataSet = info.dataSet;
		DataSet backupDataSet = info.backupDataSet;
		DataSet originDataSet = backupDataSet;
		boolean changed = info.changed;
		// is_increase_table defaults to true and is passed to the service as increaseTable.
		boolean increaseTable = Tools.parseBoolean((String)props.get("is_increase_table"), true);
		String aggExp = null;
		JetUResourceEntity gMap = null;
		// Builds infos from field_names when none are supplied. With changed data each name is a
		// business-layer name and its element gives display name, aggregation and resource;
		// otherwise the name is physical and the resource is looked up in the data source. Every
		// info gets field type 10 and resource properties.
		if(infos == null && fieldNames != null)
		{
			infos = new DisplayFieldInfo[fieldNames.length];
			String fieldName = null;
			String blName = null;
			String showFieldName = null;
			for(int i=0;i<fieldNames.length;i++)
			{
				if(changed)
				{
					blName = fieldNames[i];
					DataElementInfo m = null;
					m = (DataElementInfo)findBLNodeByQualifyName(dataSet, fieldNames[i]);
					if(m != null)
					{
						showFieldName = m.getDisplayName();
						if(m instanceof JetRptFlyMeasure)
							aggExp = ((JetRptFlyMeasure)m).getAggFunction();
						else if(m instanceof MeasureInfo)
							aggExp = ((MeasureInfo)m).getAggFunction();

						gMap = findResourceEntity(dataSet, m);
					}
				}
				else
				{
					fieldName = fieldNames[i];
					showFieldName = fieldName;
					gMap = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName);
				}
				infos[i] = new DisplayFieldInfo(blName,fieldName, showFieldName,null);
				infos[i].setFieldType(10);
				copyResourceProperties(infos[i], gMap,aggExp);
			}
		}
		else if(infos != null)
		{
			// Supplied infos keep their names. With changed data their display name is replaced by
			// the element's, and their resource and aggregation come from it; otherwise the
			// resource is found by the info's field name.
			for(int j = 0;j<infos.length;j++)
			{
				if(changed)
				{
					DataElementInfo m = null;
					m = (DataElementInfo)findBLNodeByQualifyName(dataSet, infos[j].getBLName());
					if(m != null)
					{
						if(m instanceof JetRptFlyMeasure)
							aggExp = ((JetRptFlyMeasure)m).getAggFunction();
						else if(m instanceof MeasureInfo)
							aggExp = ((MeasureInfo)m).getAggFunction();
						gMap = findResourceEntity(dataSet, m);
						infos[j].setDisplayName(m.getDisplayName());
					}
				}
				else
					gMap = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(infos[j].getFieldName());
				copyResourceProperties(infos[j], gMap, aggExp);
			}
		}
		int col = Integer.parseInt(columnIndex);
		int removeIndex = -1;
		int insertIndex;
		// 99 inserts before the column and 98 after it.
		if (Tools.parseBoolean(isBefore, false))
		{
			insertIndex = 99;
		}
		else
		{
			insertIndex = 98;
		}
		Vector maps = new Vector();
		Vector bindData = new Vector();
		SimpleComponentLogic l = ObjectLogicFactory.getSimpleComponentLogic();
		for(int i =0;infos != null && i<infos.length;i++)
		{
			// maps gets the data fields built from the backup data set and bindData gets the
			// matching title text fields, index for index.
			maps.add(createFieldFor(originDataSet, infos[i]));
			JetRptField aField = l.createTextField(infos[i].getDisplayName());
			// This is the same 6000 by 1037 default size that getResourceProperties writes for unit-0
			// Width and Height.
			aField.width.setUnitValue(6000);
			aField.height.setUnitValue(1037);
			// createFieldFor has already stored the default position on the info when it was
			// missing, so the title takes the same position as its data field.
			String position = (String)infos[i].getProperty("position");
			aField.position.set(position);
			// Font size, font name and alignments given as strings in the info override the
			// title's defaults.
			applyInfoStyle(aField, infos[i]);

			bindData.add(aField);
		}

		// The source container is taken before the column insert, and the target container is
		// looked up again by instance name afterwards rather than reused from obj. The flag
		// returned by shouldBindDataSet is handed on to bindDataSet.
		JetRptDataContainer sourceContainer = this.findBindDataContainer((JetRptObject)obj.getParent());
		boolean isUseStyle = this.shouldBindDataSet(sourceContainer,backupDataSet,dataSet);

		IncreasingContainerInfo increaseInfo = this.increasingContainer();
		// Data fields, titles and all flags go to the edit service in one call, so the column is
		// inserted as one action.
		Vector temp = editService.insertTableColumnsWithData(am, report,obj,col,insertIndex,maps,bindData,reportType,increaseTable,increaseInfo.increaseContainer,increaseInfo.increaseColumns,rptViewCenter);
		DataSet parentDataSet = backupDataSet;
		JetRptDataContainer targetContainer = this.findBindDataContainer((JetRptObject)this.view.nameToObject(obj.getInstName()));
		this.bindDataSet(targetContainer,parentDataSet,isUseStyle);

		return temp;
	}

	private void copyResourceProperties(DisplayFieldInfo info, JetUResourceEntity resourceEntity,String aggExp)
	{
		String value = null;
		Hashtable props = resourceEntity.getProperties();
		Enumeration keyEnum = props.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			JetProperty prop = (JetProperty)props.get(key);
			// Copies each property of the resource entity that is not column-bound into the info
			// as a unit string. Keys the info already has are kept.
			if(!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable) && info.getProperty(key) == null)
			{
				value = prop.toUnitString();
				if(value != null)
					info.setProperty(key,value);
			}
		}
		// A blank property 800 gets the default format for the entity and aggregation. Otherwise a
		// non-blank 1760 is reset to the default vertical alignment, or else a non-blank 979 to
		// the default horizontal alignment.
		if(isBlank((String)info.getProperty(PropertyNameConstant.getNameByID(800))))
			info.setProperty(PropertyNameConstant.getNameByID(800),ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,aggExp));
		else if(!isBlank((String)info.getProperty(PropertyNameConstant.getNameByID(1760))))
		{
			info.setProperty(PropertyNameConstant.getNameByID(1760),ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggExp));
		}
		else if(!isBlank((String)info.getProperty(PropertyNameConstant.getNameByID(979))))
		{
			info.setProperty(PropertyNameConstant.getNameByID(979),ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggExp));
		}
	}

	/**
	 * Same copying rules as copyResourceProperties, applied to a Map.
	 */
	private void copyResourcePropertiesToMap(Map map, JetUResourceEntity resourceEntity,String aggExp)
	{
		String value = null;
		Hashtable props = resourceEntity.getProperties();
		Enumeration keyEnum = props.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			JetProperty prop = (JetProperty)props.get(key);
			if(!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable) && map.get(key) == null)
			{
				value = prop.toUnitString();
				if(value != null)
					map.put(key,value);
			}
		}
		if(isBlank((String)map.get(PropertyNameConstant.getNameByID(800))))
			map.put(PropertyNameConstant.getNameByID(800),ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,aggExp));
		else if(!isBlank((String)map.get(PropertyNameConstant.getNameByID(1760))))
		{
			map.put(PropertyNameConstant.getNameByID(1760),ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggExp));
		}
		else if(!isBlank((String)map.get(PropertyNameConstant.getNameByID(979))))
		{
			map.put(PropertyNameConstant.getNameByID(979),ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggExp));
		}
	}

	private boolean isBlank(String value)
	{
		// null or whitespace-only counts as blank.
		if(value == null || value.trim().length() == 0)
			return true;
		return false;
	}

	private Vector getStylePropertyNames(JetRptField field)
	{
		Vector tmp = new Vector();
		// The four style keys that applyResourceStyle and applyInfoStyle share: font size, font
		// name, vertical alignment and horizontal alignment.
		tmp.add(field.fontSize.getName());
		tmp.add(field.fontName.getName());
		tmp.add(field.VAlignment.getName());
		tmp.add(field.HAlignment.getName());
		return tmp;
	}

	private void applyResourceStyle(JetUResourceEntity resourceEntity,String aggExp,JetRptField field)
	{
		Vector colNames = getStylePropertyNames(field);
		// Copies the resource's values for the four style keys onto the field, then overrides both
		// alignments with the defaults for the aggregation function.
		Hashtable styles = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(resourceEntity,colNames,false);
		ObjectLogicFactory.getDataSetLogic().setFieldStyleProps(field, styles);
		field.HAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(resourceEntity,aggExp));
		field.VAlignment.set(ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(resourceEntity,aggExp));
	}

	private void applyInfoStyle(JetRptField field, DisplayFieldInfo info)
	{
		Vector colNames = getStylePropertyNames(field);
		for(int i=0;i<colNames.size();i++)
		{
			String key = (String)colNames.elementAt(i);
			Object obj = info.getProperty(key);
			// Only values held as Strings are applied, through setUnitValue on the same-named
			// property.
			if(obj != null && obj instanceof String)
				field.nameToProperty(key).setUnitValue((String)obj);
		}
	}

	private Hashtable getResourceProperties(DataSet dataSet,String fieldName,String aggExp)
	{
		Hashtable props = new Hashtable();
		// Collects the resource entity's non-column properties as strings keyed by property name.
		// An unknown field returns an empty table.
		JetUResourceEntity gMap = dataSet.getCurrentUniverse().getDatabase(dataSet.getDataSourceName()).getResourceByName(fieldName);
		if(gMap == null)
			return props;
		Hashtable gMapProps = gMap.getProperties();
		Enumeration keyEnum = gMapProps.keys();
		while(keyEnum.hasMoreElements())
		{
			String key = (String)keyEnum.nextElement();
			JetProperty prop = (JetProperty)gMapProps.get(key);
			if(!(prop instanceof JetColumnable) && !(prop instanceof JetBLColumnable))
			{
				String propName = prop.getName();
				// Width and Height in unit 0 are replaced by 6000 and 1037. Example: a stored
				// Width of 2000 in unit 0 comes out as "6000".
				if(propName.compareTo("Width") == 0 && ((JetUnitNumber)prop).getUnit() == 0)
					props.put(propName,String.valueOf(6000));
				else if(propName.compareTo("Height") == 0 && ((JetUnitNumber)prop).getUnit() == 0)
					props.put(propName,String.valueOf(1037));
				else if(propName.compareTo("Format") == 0)
				{
					// Format takes the data set's default when an aggregation is given or the
					// stored format is blank. Otherwise the stored format is kept.
					String defaultValue = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(dataSet,fieldName,aggExp);
					String format = ((JetStringList)prop).get();
					if(aggExp != null || (format == null || format.trim().length()<=0))
						props.put(propName,defaultValue);
					else
						props.put(propName,prop.toUnitString());
				}
				else
					props.put(prop.getName(),prop.toUnitString());
			}
		}
		return props;
	}

	private JetRptDataContainer findBindDataContainer(JetRptObject sourceObject)
	{
		return ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(sourceObject);
	}

	/**
	 * Returns null for null info. It reuses a data set found by findReusableDataSet, otherwise
	 * builds a new one, sets its pre-expression, adds it to the report set and applies the filter.
	 * query stays null, so builder type 1 is used.
	 */
	private DataSet getOrCreateDataSet(DataSet parentDataSet,
		IDataSourceInfo info,IExpressionInfo expressionInfo,int actionEnv)
		throws JRSInvalidParameterException
	{
		if(info == null)
			return null;
		DataSet newDataSet = null;
		// never assigned, so the plain reference builder is always used
		JetUDemandQuery query = null;
		JetUUniverse universe = this.getUniverse();
		try
		{
			newDataSet = (JetRptDataSet)findReusableDataSet(parentDataSet,info,expressionInfo, actionEnv);
		}
		catch (ConditionException ex)
		{
			throw new JRSInvalidParameterException(ex);
		}
		if(newDataSet != null)
			return newDataSet;
		// datas holds, in this order, the universe file name, data source, query, business layer
		// name and resource type.
		String[] datas = new String[5];
		datas[0] = universe.getFullFileName();
		datas[1] = info.getDataSourceName();
		datas[2] = info.getQueryName();
		datas[3] = info.getBLName();
		datas[4] = String.valueOf(info.getDataResourceType());
		CreateDataSetActionBuilder builder = null;
		if(query instanceof JetUDemandQuery)
			builder = new CreateDataSetActionBuilder(4,datas);
		else
			builder = new CreateDataSetActionBuilder(1,datas);
		// The builder's first result is taken as the new data set.
		newDataSet = (JetRptDataSet)builder.build().doAction().elementAt(0);
		try
		{
			newDataSet.setPreIExpression(expressionInfo);
		}
		catch (ConditionException ex1)
		{
			throw new JRSInvalidParameterException(ex1);
		}
		Vector newVector = new Vector();
		newVector.add(newDataSet);
		// The new data set is registered with the report set through the insert service before the
		// filter is applied, so the filter action works on a registered data set.
		objectInsertService.addDataSets(am, this.getActionInfoCenterProvider().getRptSetCenter().getRptSet(),newVector,rptViewCenter);
		if(newDataSet != null)
		{
			try
			{
				// The same expression info that became the pre-expression is applied again through
				// SetDataSetFilterActionBuilder with flag true.
				new SetDataSetFilterActionBuilder(newDataSet,
				expressionInfo,true).build().doAction();
				return newDataSet;
			}
			catch (ConditionException ex)
			{
				throw new JRSInvalidParameterException(ex);
			}
		}
		return newDataSet;
	}

	/**
	 * Looks for an existing data set to reuse. In the studio environment, the parent is reused only when it
	 * matches and exactly one container uses it, and other sets qualify only when no container
	 * uses them. In any other environment, a matching parent is always reused. Other candidates
	 * must also have mapping list type 1 and no expression. Returns null when nothing fits.
	 */
	private DataSet findReusableDataSet(DataSet parentDataSet, IDataSourceInfo info,IExpressionInfo expressionInfo, int actionEnv)
		throws ConditionException
	{
		IExpression iExp = null;
		if(expressionInfo != null)
			iExp = expressionInfo.getIExp();
		JetRptReportSet reportSet = this.getActionInfoCenterProvider().getRptSetCenter().getRptSet();
		String[] ids = reportSet.getDataSetIds();
		DataSet dataSet = null;
		if(actionEnv == EngineConstant.ACTION_ENV_STUDIO)
		{
			if(matchesDataSource(parentDataSet,info,iExp))
			{
				Vector usedContainer = ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)parentDataSet);
				if(usedContainer.size() == 1)
					return parentDataSet;
			}
			// Data set ids are scanned in report set order, so the first qualifying data set is
			// returned.
			for(int i=0;i<ids.length;i++)
			{
				dataSet = reportSet.getDataSet(ids[i]);
				if(dataSet != parentDataSet)
				{
					Vector usedContainer = ObjectLogicFactory.getDataSetLogic().getDataContainers((JetRptDataSet)dataSet);
					if((usedContainer == null || usedContainer.size() == 0) && matchesDataSource(dataSet,info,iExp))
					{
						if(dataSet.getMappingListType() == 1)
						{
							IExpression expression = dataSet.getIExpression(false);
							if(expression == null)
								return dataSet;
						}
					}

				}
			}
		}
		else
		{
			// Outside the studio a matching parent is returned at once, even when other containers
			// share it.
			if(matchesDataSource(parentDataSet,info,iExp))
				return parentDataSet;
			for(int i=0;i<ids.length;i++)
			{
				dataSet = reportSet.getDataSet(ids[i]);
				if(dataSet != parentDataSet)
				{
					if(matchesDataSource(dataSet,info,iExp))
					{
						if(dataSet.getMappingListType() == 1)
						{
							IExpression expression = dataSet.getIExpression(false);
							if(expression == null)
								return dataSet;
						}
					}
				}
			}
		}
		return null;
	}

	private boolean matchesDataSource(DataSet dataSet, IDataSourceInfo info,IExpression iExp)
		throws ConditionException
	{
		if(dataSet != null)
		{
			// Equality here treats two nulls as equal for the data source, query and business
			// layer names, and requires the same resource type.
			if(equalsOrBothNull(dataSet.getDataSourceName(),info.getDataSourceName()) &&
				equalsOrBothNull(dataSet.getQueryName(),info.getQueryName()) &&
				equalsOrBothNull(dataSet.getBlName(),info.getBLName()) &&
			dataSet.getDataResourceType() == info.getDataResourceType())
			{
				// Pre-expressions are compared with equals; both missing counts as a match, and
				// only one missing counts as a mismatch.
				IExpression preIExp = dataSet.getPreIExpression(false);
				return expressionsEqual(preIExp,iExp);
			}
		}
		return false;
	}

	private boolean equalsOrBothNull(String str1, String str2)
	{
		// Two nulls are equal; one null is not.
		if(str1 == null && str2 == null)
			return true;
		else if(str1 != null && str2 != null)
		{
			return str1.equals(str2);
		}
		return false;
	}

	private boolean expressionsEqual(IExpression preIExp, IExpression iExp)
	{
		// Same null rule as equalsOrBothNull, with equals used when both expressions exist.
		if(preIExp == null && iExp == null)
			return true;
		else if(preIExp != null && iExp != null)
		{
			return preIExp.equals(iExp);
		}
		return false;
	}
	
	private Vector removeTableColumn() throws JRScheduleException
	{
		String cellId = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");
		// column_index must be an integer and is removed as a one-element index array.
		int col = Integer.parseInt(columnIndex);
		int ids[] = new int[]{col};
		JetRptObject obj = (JetRptObject)view.nameToObject(cellId);
		return editService.removeTableColumns(am, report, obj, ids, rptViewCenter);
	}

	private Vector mergeTabularCell()
	{
		String cellId = (String)props.get("comp_name");
		String[] columnIndex = (String[])(String[])props.get("cell_ids");
		String isProportion = (String)props.get("keep_other_cell_size");
		JetRptObject obj = (JetRptObject)view.nameToObject(cellId);
		IntVector cellIds = new IntVector();
		for(int i=0;i<columnIndex.length;i++)
		{
			// cell_ids are integer strings identifying tabular cells.
			cellIds.addElement(Integer.parseInt(columnIndex[i]));
		}
		// keep_other_cell_size defaults to false.
		boolean proportion = Tools.parseBoolean(isProportion,false);
		return editService.mergeTabulaCells(am, report, obj, cellIds, proportion,rptViewCenter);
	}
	
	
	private Vector splitTabularCell() {
		String comp_name = (String) props.get("comp_name");
		String cell_id = (String) props.get("cell_id");
		String rowNum = (String) props.get("row_num");
		String colNum = (String) props.get("col_num");
		String percentage = (String) props.get("split_tabular_cell_by_percentage");
		double[] x_percentage = (double[]) props.get("x_percentage");
		double[] y_percentage = (double[]) props.get("y_percentage");
		boolean isResizeTabular = Tools.parseBoolean((String) props
				.get("resize_tabular"), false);
		JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
		int host_cell_id = Integer.parseInt(cell_id);
		boolean isPercentage = Tools.parseBoolean(percentage, false);
		IncreasingContainerInfo increasingInfo = increasingContainer();
		// Percentage mode passes the x and y percentage arrays from props. Otherwise row_num and
		// col_num must be integer strings. resize_tabular defaults to false.
		if (isPercentage) {
			return editService.splitTabulaCell(am, report, comp, host_cell_id, x_percentage, y_percentage, increasingInfo.increaseContainer,
					increasingInfo.increaseColumns, isResizeTabular, rptViewCenter);

		} else {
			int row_num = Integer.parseInt(rowNum);
			int col_num = Integer.parseInt(colNum);
			return editService.splitTabulaCell(am, report, comp, host_cell_id, row_num, col_num, increasingInfo.increaseContainer,
					increasingInfo.increaseColumns, isResizeTabular, rptViewCenter);

		}
	}
	
	private Vector mergeTableCell() {
		String comp_name = (String) props.get("comp_name");
		String[] cell_ids = (String[]) props.get("cell_ids");
		JetRptObject table = (JetRptObject) view.nameToObject(comp_name);
		Vector cs = new Vector();
		for(int i=0; i<cell_ids.length; i++){
			// Each cell id is looked up in the whole view, and the result is added as it is.
			cs.addElement(view.nameToObject(cell_ids[i]));
		}
		return editService.mergeTableCells(am, report, table, cs, rptViewCenter);
	}

	private Vector unmergeTabularCell() {
		String comp_name = (String) props.get("comp_name");
		String cell_id = (String) props.get("cell_id");
		JetRptObject table = (JetRptObject) view.nameToObject(comp_name);
		// cell_id must name a table cell, which is passed with the table to unmergeTableCell.
		JetRptTableCell cell = (JetRptTableCell) view.nameToObject(cell_id);
		return editService.unmergeTableCell(am, report, table, cell, rptViewCenter);
	}

	private Vector moveComponent() throws ActionException, JRScheduleException {
		String[] comp_names = (String[]) props.get("comp_name");
		String to_container_name = (String) props.get("to_container_name");
		if(comp_names.length == 0){
			throw new JRSInvalidParameterException(250004,
					new String[]{ " comp name:"+comp_names}, null);
		}
		JetRptObject tacmMoved = null;
		Vector components = new Vector();
		for(int i=0; i<comp_names.length; i++){
			JetRptObject comp  = (JetRptObject)view.nameToObject(comp_names[i]);
			// Without to_container_name the first component's parent becomes the target. A
			// paragraph replace element is stepped over to its own parent.
			if(i==0 && to_container_name ==null){
			tacmMoved = (JetRptObject)comp.getParent();	
			if(tacmMoved instanceof JetRptParaReplaceElement){
				tacmMoved = (JetRptObject)((JetRptObject)comp.getParent()).getParent();
			}
			
			}	
			components.addElement(comp);
		}	
		if(to_container_name !=null){
		tacmMoved = (JetRptObject)view.nameToObject(to_container_name);
		}
		Vector result = null;
		// insertPosition decides between a flow replacement and a coordinate move for the target
		// container.
		InsertingInfo insertInfo = this.insertPosition(tacmMoved);
		IncreasingContainerInfo fieldInfo = this.increasingContainer();
		if(!insertInfo.replace){
			String horizontal_size = (String) props.get("horizontal_size");
			String vertical_size = (String) props.get("vertical_size");
			String child_component = (String)props.get("child_component");
			
			// horizontal_size and vertical_size are pixel offsets that must be integer strings.
			// They are converted to units before the call.
			int size = Integer.parseInt(horizontal_size);
			int vSize = Integer.parseInt(vertical_size);
			// With no container name the components move inside their panel. With one, they move
			// to another panel only when the named container is containable; otherwise the result
			// stays null.
			if(to_container_name ==null){
			result = editService.moveObjectsInSamePanel(am, report, components, 
					null, Unit.convertPixelToUnit(size), Unit.convertPixelToUnit(vSize), fieldInfo.increaseContainer, rptViewCenter);	
			}else{
				JetRptObject container = (JetRptObject)view.nameToObject(to_container_name);
				int beforeOrAfter = -1;
				if( container instanceof JetContainable){
					JetRptObject	replace_view =null;
					// child_component only switches beforeOrAfter from -1 to 0. The looked-up
					// object itself is not passed on.
					if(child_component!=null){
						replace_view = (JetRptObject)view.nameToObject(child_component);
						beforeOrAfter = 0;
					}
				result =editService.moveObjectsToOtherPanel(am, report, components, null, tacmMoved, beforeOrAfter,
						Unit.convertPixelToUnit(size), Unit.convertPixelToUnit(vSize), fieldInfo.increaseContainer, rptViewCenter);	
				}
			}
			
		}else{
			// Replacement path. The one container, one list of components, and the source and
			// target indexes from insertPosition are each wrapped in one-element vectors.
			Vector containers = new Vector();
			containers.add(tacmMoved);
			Vector components_list  = new Vector();
			components_list.add(components);
			Vector beforein = new Vector();
			Vector after_in =  new Vector();
			beforein.add( insertInfo.sourceIndex);
			after_in.add(insertInfo.targetIndex);
			result = editService.moveObjectsToFlowParent(am, report, containers, components_list, 
					beforein, after_in, true, fieldInfo.increaseContainer, rptViewCenter);
		}
		return result;
	}

	private Vector resizeComponent() throws ActionException, JRScheduleException {
	String[] comp_names = (String[]) props.get("comp_name");
			String reference_point = (String) props.get("reference_point");
			String horizontal_size = (String) props.get("horizontal_size");
			String vertical_size = (String) props.get("vertical_size");
			String s_resize_tabular = (String) props.get("resize_tabular");
			JetRptObject component = (JetRptObject) view.nameToObject(comp_names[0]); // base component
			int referPoint = Integer.parseInt(reference_point);
			int size = Integer.parseInt(horizontal_size);
			int vertical = Integer.parseInt(vertical_size);
			Vector result = null;
			Vector components = new Vector();
			IncreasingContainerInfo fieldInfo = this.increasingContainer();
			// Sizes are pixel integers converted to units per call. Every component is handled by
			// its kind.
			for (int i = 0; i < comp_names.length; i++) {
				JetRptObject comp = (JetRptObject) view.nameToObject(comp_names[i]);
				// Crosstab header fields: column headers change height and row headers change
				// width, at their own depth, in the crosstab that owns the first named component.
				if (comp instanceof JetRptCTHdDBField) { 
					if (((JetRptCTHdDBField) comp).isXheader.get()) { //x
						result = editService.setCTClmHeaderDBFieldHeight(am, report,  this.getOwnerCrossTab(
										component), ((JetRptCTHdDBField) comp).depth.get(), Unit.convertPixelToUnit(vertical), fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					} else { 
						result = editService.setCTRowHeaderDBFieldWidth(am, report,  this.getOwnerCrossTab(
								component), ((JetRptCTHdDBField) comp).depth.get(), Unit.convertPixelToUnit(size),fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					}
				} else if (comp instanceof JetRptCTAggField) { // aggregation
					JetRptCTAggField aggField = (JetRptCTAggField) comp;
					JetRptCTCrossTab cl = this.getOwnerCrossTab(aggField);
					// Height and width are each changed only when they differ from the field's
					// current values, and the two service results are merged.
					if(vertical != aggField.height.get()){
						result = editService.setCTAggFieldHeight(am, report, cl, aggField.ydepth.get(),
							aggField.index.get(), Unit.convertPixelToUnit(vertical),fieldInfo.increaseContainer, fieldInfo.increaseColumns,
							rptViewCenter);
					}
					if(size != aggField.width.get() ){
					Vector v = editService.setCTAggFieldWidth(am, report, cl, aggField.xdepth.get(),
							aggField.index.get(), Unit.convertPixelToUnit(size),fieldInfo.increaseContainer, fieldInfo.increaseColumns,
							rptViewCenter);
					// The width result is handed to mergeResults together with any height result,
					// so the height result is not simply overwritten.
					result = this.mergeResults(result, v);
					}
				} else if (comp instanceof JetRptCTHdLabelField) { 
					JetRptCTHdLabelField aggField = (JetRptCTHdLabelField) comp;
					JetRptCTCrossTab cl = this.getOwnerCrossTab(aggField);
					if(vertical != aggField.height.get() ){
					result = editService.setCTAggTitleHeight(am, report, cl, aggField.index.get(),
									Unit.convertPixelToUnit(vertical),fieldInfo.increaseContainer, fieldInfo.increaseColumns,rptViewCenter);
					}
					if(size != aggField.width.get() ){
					Vector v = editService.setCTAggTitleWidth(am, report, cl, aggField.index.get(),
									Unit.convertPixelToUnit(size),fieldInfo.increaseContainer, fieldInfo.increaseColumns,rptViewCenter);
					result = this.mergeResults(result, v);
					}
					
				} else if (comp instanceof JRObjectTemplate) { 
					JRObjectTemplate target = (JRObjectTemplate) comp;
					String op_horizontal_size = (String) props.get("horizontal_old_size");
					String op_vertical_size = (String)props.get("vertical_old_size");
					
					// The old size comes from horizontal_old_size or vertical_old_size when given,
					// else from the current width or height. Example: a new width of 300 over an
					// old 200 gives xFactor 1.5.
					int oldWidthVal =op_horizontal_size==null? target.width.get(): Integer.parseInt(op_horizontal_size);
					int oldHeightVal = op_vertical_size==null ? target.height.get(): Integer.parseInt(op_vertical_size);
					double xFactor = size / (double) oldWidthVal;
					double yFactor = vertical / (double) oldHeightVal;
					// Templates are scaled by factor through the call for their kind: tabular,
					// table, crosstab, section object, chart or navigation. Tabular cells and
					// other templates are handled separately.
					if (comp instanceof JetRptTabular) {
						JetRptTabular tab = ((JetRptTabular) comp);
						result = editService.resizeTabula(am, report,
								tab, referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					} else if (comp instanceof JetRptTabularCell) {
						JetRptTabularCell tabulaCell = (JetRptTabularCell) comp;
						JetRptTabular tabula = getOwnerTabular(tabulaCell); 
						// vertical_size is already known to be non-null here. The height default
						// for resize_tabular is true and the width default is false.
						if (vertical_size != null) {
							boolean resizeTabular = Tools.parseBoolean(s_resize_tabular, true);
							// The value passed is the new unit height minus the cell's current
							// unit height. Example: converted 2000 with current 1500 passes 500.
							// The call is skipped when that value equals the current height.
							int newHeight = Unit.convertPixelToUnit(vertical) - tabulaCell.height.getUnit();
							if(newHeight != tabulaCell.height.getUnit()){
							result = editService.changeTabulaCellHeight(am,
									report, tabula, tabulaCell.cellId.get(),
									newHeight,
									resizeTabular, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
							}
						}
						// Width follows the same rule, except that the call is always made and its
						// result is merged with any height result.
						if (horizontal_size != null) {
							boolean resizeTabular = Tools.parseBoolean(s_resize_tabular, false);
							int newWidth = Unit.convertPixelToUnit(size) - (tabulaCell.width.getUnit());
							Vector v = editService.changeTabulaCellWidth(am,
									report, tabula, tabulaCell.cellId.get(),
									newWidth,
									 resizeTabular, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
							result = mergeResults(result,v);
						}
					} else if (comp instanceof JetRptNewTable) {
						result = editService.resizeTable(am, report, target,
								referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
					
					} else if (comp instanceof JetRptCTCrossTab) {
						result = editService.resizeCrossTable(am, report, target,
								referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns, rptViewCenter);
					} else if(comp instanceof JetRptSectionObject){                      // section object
					result = editService.resizeSectionObject(am, report, target, referPoint, xFactor, yFactor, fieldInfo.increaseContainer, 
							fieldInfo.increaseColumns, rptViewCenter);
					}
					else if (comp instanceof JetRptChartPlatform )
					{
					result	=editService.resizeChart(am, report, comp, referPoint, xFactor, yFactor,fieldInfo.increaseContainer, fieldInfo.increaseColumns,
							rptViewCenter);
					} else if (comp instanceof JetRptNavigation )
					{
						result	=editService.resizeNavigation(am, report, comp, referPoint, xFactor, yFactor,fieldInfo.increaseContainer, fieldInfo.increaseColumns,
								rptViewCenter);
					} else if (comp instanceof JRObjectTemplate) {

						// Other templates are resized alone through a one-element vector, which is
						// cleared before the next component.
						components.addElement(comp);
						result = editService.resizeObjects(am, report, components, null, referPoint, xFactor, yFactor, fieldInfo.increaseContainer, fieldInfo.increaseColumns,rptViewCenter);
						components.clear();
					}
				}
			}
			return result;
		
	}
	
	private Vector resizeTableRowOrColumn() throws JRScheduleException {
			String comp_name = (String) props.get("comp_name");
			String row_index = (String) props.get("row_index");
			String col_index = (String) props.get("column_index");
			String size = (String) props.get("size");
			Boolean bIncrease =(Boolean) props.get("is_increase_table");
			Boolean bAutoresize =  (Boolean) props.get("auto_resize_children");
			
			JetRptNewTable comp = (JetRptNewTable) view.nameToObject(comp_name);
			// A missing table is reported with its name in error 250004.
			if(comp==null){
			throw new JRSInvalidParameterException(250004,
						new String[]{ " comp name:"+comp_name}, null);
			}
			
			int iSize = Integer.parseInt(size);
			
			
			// auto_resize_children defaults to true. is_increase_table is passed as a Boolean and
			// may be null.
			boolean autoResizeChild = bAutoresize == null ? true:bAutoresize.booleanValue();
			IncreasingContainerInfo fieldInfo = this.increasingContainer();
			// A column index takes precedence over a row index. The column or row must exist in
			// the table or 250004 is thrown, and with neither index null is returned.
			if(col_index!=null){
				Vector result = null;
				int columnIndex = Integer.parseInt(col_index);
				if( comp.getTableColumn(columnIndex)==null){
					throw new JRSInvalidParameterException(250004,
							new String[]{ " column index:"+columnIndex}, null);	
				}
				result =  editService.resizeTableColumnWidth( am,  report, comp, columnIndex, Unit.convertPixelToUnit(iSize), bIncrease, fieldInfo.increaseContainer, fieldInfo.increaseColumns, autoResizeChild, rptViewCenter);
				return result; 
			}else if(row_index!=null){
				Vector result = null;
				int rowIndex = Integer.parseInt(row_index);
				if( comp.getTableRowObj(rowIndex)==null){
					throw new JRSInvalidParameterException(250004,
							new String[]{ " row index:"+rowIndex}, null);	
				}
				result =  editService.resizeTableRowHeight( am,  report, comp, rowIndex, Unit.convertPixelToUnit(iSize), bIncrease, fieldInfo.increaseContainer, autoResizeChild, rptViewCenter);
				return result; 
			}
			return null;
	}
	
	private Vector renameReportSheet() {
		String new_name = (String) props.get("new_name");
		Hashtable styles = new Hashtable();
		Hashtable enableStyles = new Hashtable();
		// Renames the sheet by editing the view's own displayName property.
		styles.put(view.displayName.getName(), new_name);
		enableStyles.put(view.displayName.getName(), Boolean.FALSE);
		return editPropService.editObjectProperties(am, view, view, styles, enableStyles, rptViewCenter);
	}
	

	private Vector rotateTable() throws JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
		if (!(comp instanceof JetRptNewTable)) {
			throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
		}
		Vector result = null;

		 // Toggles the table's horizontal flag in one service call.
		 if (((JetRptNewTable) comp).horizontal.get()) { result
		 = editService.setTableHorizontal(am, report, comp, false,
		 rptViewCenter); } else { result =
		 editService.setTableHorizontal(am, report, comp, true,
		 rptViewCenter); }
		 
		return result;
	}
	private Vector crosstabToChart() throws ActionException, JRScheduleException {
		String comp_name =(String) props.get("comp_name");
        ChartDefinition chartDef = (ChartDefinition) props.get("chart_infomation");
        GroupInfo categoryGroupInfo = (GroupInfo) props.get("chart_category_group_info");
        GroupInfo seriesGroupInfo = (GroupInfo) props.get("chart_series_group_info");
        String chartStyleName = (String) props.get("style_name");
        String isURL =(String) props.get("is_url");
        String changeComponentTitle = (String) props.get("modify_component_title");
        DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo) props.get("component_title_information"); 
        Hashtable props_table = (Hashtable) props.get("properties");
        JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
        if (!(comp instanceof JetRptCTCrossTab)) {
			throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
		}
        
        // is_url defaults to false and modify_component_title to true.
        boolean isurl = Tools.parseBoolean(isURL, false);
        Vector v = editService.convertToChart(am, report, comp, chartDef, categoryGroupInfo, seriesGroupInfo, chartStyleName, isurl, componentTitleInfo, Tools.parseBoolean(changeComponentTitle, true), rptViewCenter);
		JetObject obj = null;
		// find the chart inserted by the conversion
		for (ActionResultInfo info : (Vector<ActionResultInfo>) v) {
			obj = info.getOperatingComponent();
			if (obj instanceof JetRptChartPlatform && info.getOperation() == 1)
				break;
			else
				obj = null;
		}
		// The chart is found as the first result entry whose component is a chart platform with
		// operation 1. Only then are properties from props applied to it and merged after the
		// conversion result.
		if (obj != null) {
			if (props_table == null)
				props_table = new Hashtable();
			IncreasingContainerInfo fieldInfo = this.increasingContainer();
			Vector result = editPropService.editObjectProperties(am, report, obj, props_table, new Hashtable(), fieldInfo.increaseContainer, rptViewCenter);
			return this.mergeResults(v, result);
		} else {
			return v;
		}
	}
	private Vector chartToCrosstab() throws ActionException, JRScheduleException {
		String comp_name =(String) props.get("comp_name");
		CrosstableInfo crosstableInfo = (CrosstableInfo) props.get("crosstab_infomation");
		DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo) props.get("component_title_information"); 
		String changeComponentTitle = (String) props.get("modify_component_title");
        JetRptObject comp = (JetRptObject) view.nameToObject(comp_name);
        if (!(comp instanceof JetRptChartPlatform)) {
			throw new JRSInvalidParameterException(250004, new String[]{comp_name}, null);
		}
        // The new crosstab takes the chart's data set and inheritance flag.
        crosstableInfo.setDataSet((JetRptDataSet) ReportTools.getDataSet(comp));
        crosstableInfo.setInheritDataSet(((JetRptChartPlatform) comp).dataInherit.get());
        return editService.convertToCorsstable(am, report, comp, crosstableInfo, componentTitleInfo, Tools.parseBoolean(changeComponentTitle, true), rptViewCenter);
	}
	/**
	 * Field infos for columns, rows and summaries get properties from getResourceProperties. Every
	 * property value is cast to String.
	 */
	private void applyCrosstabFieldProperties(DataSet dataSet, CrosstableInfo crosstableInfo) {
		crosstableInfo.setDataSet((JetRptDataSet) dataSet);
		Vector hFields = crosstableInfo.getColumnFldInfos();
		for (int i = 0; i < hFields.size(); i++) {
			CTHdFldInfo fInfo = (CTHdFldInfo) hFields.elementAt(i);
			String elementName = fInfo.get_fldname();
			String refBLColumn = fInfo.get_blColumnName();
			Hashtable props;
			// A business-layer column name resolves through its data element's reference mapping
			// name; otherwise the field name itself is the resource name.
			if (refBLColumn != null && refBLColumn.trim().length() > 0) {
				props = this.getResourceProperties(dataSet, ((DataElementInfo) this
						.findBLNodeByQualifyName(dataSet, refBLColumn))
						.getRefMappingName(), null);

			} else {
				props = this.getResourceProperties(dataSet, elementName, null);
			}
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = (String) props.get(key);
				fInfo.setProperty(key, value);
			}

		}
		Vector vFields = crosstableInfo.getRowFldInfos();
		for (int i = 0; i < vFields.size(); i++) {
			CTHdFldInfo fInfo = (CTHdFldInfo) vFields.elementAt(i);
			String elementName = fInfo.get_fldname();
			String refBLColumn = fInfo.get_blColumnName();
			Hashtable props;
			if (refBLColumn != null && refBLColumn.trim().length() > 0) {
				props = this.getResourceProperties(dataSet, ((DataElementInfo) this
						.findBLNodeByQualifyName(dataSet, refBLColumn))
						.getRefMappingName(), null);

			} else {
				props = this.getResourceProperties(dataSet, elementName, null);
			}
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = (String) props.get(key);
				fInfo.setProperty(key, value);
			}

		}
		Vector sFields = crosstableInfo.getSummaryFldInfos();
		for (int i = 0; i < sFields.size(); i++) {
			CTSumFldInfo fInfo = (CTSumFldInfo) sFields.elementAt(i);
			String elementName = fInfo.get_relativeField();
			String refBLColumn = fInfo.get_blColumnName();
			Hashtable props = new Hashtable();
			// A summary bound to a measure uses the measure's own aggregation function. A
			// non-measure business element leaves props empty. A physical field uses the info's
			// aggregation function.
			if (refBLColumn != null && refBLColumn.trim().length() > 0) {
				DataElementInfo colInfo = (DataElementInfo) this.findBLNodeByQualifyName(dataSet,
						refBLColumn);
				if (colInfo != null && colInfo instanceof MeasureInfo) {
					String oldFunc = ((MeasureInfo) colInfo).getAggFunction();
					props = this.getResourceProperties(dataSet, colInfo.getRefMappingName(),
							oldFunc);
				}
			} else {
				props = this.getResourceProperties(dataSet, elementName, fInfo.get_aggFunc());
			}
			for (Enumeration e = props.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				String value = (String) props.get(key);
				fInfo.setProperty(key, value);
			}
		}
	}

	private Vector browseSort() throws ActionException, JRScheduleException{
		
		String comp_name = (String)props.get("comp_name");
		JetRptSortContainer sort = (JetRptSortContainer) props.get("sort_container");
		JetObject compObj = view.nameToObject(comp_name);
		// The component is looked up again by its instance name only for the data container
		// lookup. The sort goes to the first object found.
		JetRptObject comp = (JetRptObject) view.nameToObject(compObj.getInstName());
		ReportTools.getDataContainer(comp, true);
		// Components that ReportTools does not support for browse actions are refused with a
		// parameter error.
		if (!ReportTools.supportBrowseAction(compObj)) {
			throw new JRSInvalidParameterException();
		}
		
		return editService.setBrowserSort(am, report, compObj, rptViewCenter, sort);
	}
	private Vector browseFilter() throws ConditionException, ActionException, JRScheduleException{
		String name = (String) props.get("comp_name");
		IExpression expression = (IExpression) props.get("filter_expression");
		JetObject save = view.nameToObject(name);
		if (!ReportTools.supportBrowseAction(save)) {
			throw new JRSInvalidParameterException();
		}

		// The filter expression is passed through unchanged. The trace shows the view center's
		// browse filters after the change.
		Vector v = editService.setBrowserFilter(am, report, save, rptViewCenter, expression);
		JRLog.trace(6, "after browse filter, filter: " + rptViewCenter.getBrowseFilters());
		
		return v;
	}

    /**
     * 插入位置信息
     * replace==false时，index表示待插入的对象在集合对象中的相对位置；
     * replace==true时，
     * sourceIndex表示新建对象在集合对象中的相对位置，
     * targetIndex表示被替换对像在集合对像中的相对位置
     */
    private class InsertingInfo
    {
        boolean replace = false;
        int index;
        int sourceIndex;
        int targetIndex;
    }

    private Vector resetReport() throws ActionException {
        String containerName = (String) props.get("comp_name");
        JetRptObject container = (JetRptObject) view.nameToObject(containerName);
        GoToInfoCenter goToInfoCenter = rptViewCenter.getGotoInfoCenter();

        // Calls goTo with a one-element index array holding -1 and a one-element value array
        // holding null.
        return editService.goTo(am, report, container, null, rptViewCenter,
                                goToInfoCenter, new int[] {-1}, new DbValue[] {null});
    }

    private Vector resetGoTo() throws ActionException, JRScheduleException {
        String containerName = (String) props.get("comp_name");
        JetObject container = view.nameToObject(containerName);
        // Only section objects and tables can be reset; other objects give error 250003.
        if (!(container instanceof JetRptSectionObject) &&
            !(container instanceof JetRptNewTable)) {
            throw new JRSInvalidParameterException(250003, new String [] {containerName}, null);
        }
        GoToInfoCenter goToInfoCenter = rptViewCenter.getGotoInfoCenter();

        return editService.resetGoTo(am, report, container, rptViewCenter, goToInfoCenter);
    }

    /**
     * Handler for the link-to-detail op, supplied by the subclass.
     */
    protected abstract Vector LinkToDetail() throws ActionException;
    
    /**
     * Handler for the report style op, supplied by the subclass.
     */
    protected abstract Vector changeRptStyle() throws ActionException, JRScheduleException;

    /**
     * Creates a tabular with the requested columns and rows and inserts it into the parent data container.
     */
    private Vector insertTabular() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String colCountStr = (String) props.get("col_num");
        String rowCountStr = (String) props.get("row_num");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        String cssName = (String) props.get("style_name");
        String isUrlCSSStr = (String) props.get("is_url");
        String widthStr = (String) props.get("width");
        String heightStr = (String) props.get("height");
        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        
        if (!(parentContainer instanceof JetRptDataContainer)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);            
        }      
        // Passing true skips the data source usability check.
        DataSetInfo dataSetInfo = prepareDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        

        int colCount = Integer.parseInt(colCountStr);
        int rowCount = Integer.parseInt(rowCountStr);
        
        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);
        // The tabular is created with the requested columns and rows and styled from the CSS
        // before insertion.
        JetRptTabular  jetRptTabula = (JetRptTabular) createObjectService.createTabula(colCount, rowCount, null);
        Vector v = new Vector();
        v.add(jetRptTabula);
        boolean isUrlCSS = Tools.parseBoolean(isUrlCSSStr, false);
        editPropService.applyCSS(null, null, v, cssName, isUrlCSS, rptViewCenter);
        // 1 for a report body on a normal page, otherwise 0.
        int insertType = pageInsertFlag(parentContainer);
        
        // Missing width or height means 0 pixels.
        int slaveWidth = (widthStr == null)? 0:Integer.parseInt(widthStr);
        int slaveHeight = (heightStr == null)? 0:Integer.parseInt(heightStr);
        
        TabularLogic tabularLogic = ObjectLogicFactory.getTabularLogic();
        tabularLogic.setTotalWidth(jetRptTabula, Unit.convertPixelToUnit(slaveWidth));
        tabularLogic.setTotalHeight(jetRptTabula, Unit.convertPixelToUnit(slaveHeight));
        
        // The bind decision is made before the insert, and the binding itself is applied to the
        // new tabular after it.
        boolean ownDataSet = shouldBindDataSet(ReportTools.getDataContainer(parentContainer, false), backupDataSet, dataSet);        
        
        Vector oldVector = insertObjectService.insertTabula(
                am, report, parentContainer, jetRptTabula, insertType, 
                Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y), rptViewCenter);
        bindDataSet(jetRptTabula, backupDataSet, ownDataSet); 

        return oldVector;
    }

    private Vector insertCrosstab() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        CrosstableInfo crosstabInfo = (CrosstableInfo) props.get("crosstab_infomation");
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String secuName = (String) props.get("security_name");

        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        if (!(parentContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);
        }
        // The data set may be reused or newly created without a source check.
        DataSetInfo dataSetInfo = prepareDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        
        
        InsertingInfo insertingInfo = insertPosition(parentContainer);
        // When binding is needed, the crosstab gets the backup data set with inheritance off, and
        // security_name is stored on that data set. Otherwise page header and footer panels,
        // section page headers and footers and detail panels refuse with 250035, and other parents
        // pass their own data set.
        if(shouldBindDataSet(ReportTools.getDataContainer(parentContainer, false), backupDataSet, dataSet)) {
            crosstabInfo.setDataSet((JetRptDataSet)backupDataSet);
            crosstabInfo.setInheritDataSet(false);            
            ((JetRptDataSet)backupDataSet).secuName.set(secuName);
        }else{
            if (parentContainer instanceof JetRptPageHeaderPanel ||
                    parentContainer instanceof JetRptPageFooterPanel ||
                    parentContainer instanceof JetRptSectionPageHeader ||
                    parentContainer instanceof JetRptSectionPageFooter ||
                    parentContainer instanceof JetRptDetailPanel)
                throw new JRSInvalidParameterException(250035, new String [] {parentContainerName}, null);
            else
                crosstabInfo.setDataSet((JetRptDataSet)dataSet);
        }

        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);
        // The builder's first result is the new crosstab.
        JetRptCTCrossTab jetRptCTCrossTab = (JetRptCTCrossTab)
                new CreateCrossTabActionBuilder(crosstabInfo, titleInfo).build().
                doAction().elementAt(0);
        IncreasingContainerInfo increasingContainerInfo = increasingContainer();
        Vector oldFormatValues = null;

		Vector oldFormatVector = null;
        // A normal insert places the crosstab at insertingInfo.index with unit coordinates.
        // Replace mode sends one-element vectors of parent, object and indexes.
        if (!insertingInfo.replace) {
            oldFormatVector = insertObjectService.insertCrosstable(am, report, parentContainer,
                    jetRptCTCrossTab, insertingInfo.index, Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y),
                    increasingContainerInfo.increaseContainer, rptViewCenter);
        } else {
            Vector parentContainerVector = new Vector();
            parentContainerVector.add(parentContainer);
            Vector objectVector = new Vector();
            objectVector.add(jetRptCTCrossTab);
            Vector sourceIndexVector = new Vector();
            Vector targetIndexVector = new Vector();
            sourceIndexVector.add(Integer.valueOf(insertingInfo.sourceIndex));
            targetIndexVector.add(Integer.valueOf(insertingInfo.targetIndex));

            oldFormatVector = insertObjectService.replaceObjectsInDifferentParents(am, report,
                    parentContainerVector, objectVector, sourceIndexVector, targetIndexVector, false,
                    increasingContainerInfo.increaseContainer, rptViewCenter);
        }

        return oldFormatVector;
    }

    private Vector insertChart() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        String width = (String) props.get("width");
        String height = (String) props.get("height");

        ChartDefinition chartInfo = (ChartDefinition) props.get("chart_infomation");
        GroupInfo categoryGroupInfo = (GroupInfo) props.get("chart_category_group_info");
        GroupInfo seriesGroupInfo = (GroupInfo) props.get("chart_series_group_info");
        GroupInfo motionGroupInfo = (GroupInfo) props.get("chart_motion_group_info");
        String cssName = (String) props.get("style_name");
        String isUrlCSSStr = (String) props.get("is_url");
        String styleInheritStr = (String) props.get("style_inherit");
        // style_inherit defaults to false, so CSS is applied unless inheritance is requested.
        boolean styleInherit = Tools.parseBoolean(styleInheritStr, false);		
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String secuName = (String) props.get("security_name");
        Hashtable properties = (Hashtable)props.get("properties");

        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        if (!(parentContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);
        }
        DataSetInfo dataSetInfo = prepareDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        
        
        InsertingInfo insertingInfo = insertPosition(parentContainer);
        
        // security_name is stored on the backup data set whenever it differs from the current one,
        // independent of shouldBindDataSet.
        if (backupDataSet != null && !backupDataSet.equals(dataSet)) {
            ((JetRptDataSet)backupDataSet).secuName.set(secuName);
        }
        
        boolean ownDataSet = shouldBindDataSet(ReportTools.getDataContainer(parentContainer, false), backupDataSet, dataSet); 
        
        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);

        // Width and height stay -1 when absent, and the chart is resized only when both are given.
        int width1 = -1, height1 = -1;
        if (width != null) {
            width1 = Integer.parseInt(width);
        }
        if (height != null) {
            height1 = Integer.parseInt(height);
        }

        JetRptChartPlatform jetRptChartPlatform = (JetRptChartPlatform)
                new CreateChartActionBuilder(chartInfo, titleInfo).build().
                doAction().elementAt(0);
        if (categoryGroupInfo != null) {
            jetRptChartPlatform.setCagegoryGroupInfo(categoryGroupInfo);
        }
        if (seriesGroupInfo != null) {
            jetRptChartPlatform.setSeriesGroupInfo(seriesGroupInfo);
        }
        if (motionGroupInfo != null) {
            jetRptChartPlatform.setMotionGroupInfo(motionGroupInfo);
        }
        // The paper is reset to its defaults before properties and CSS are applied.
        jetRptChartPlatform.getPaper().resetDefault(jetRptChartPlatform);

        // Given properties are applied through EditPropertyActionBuilder with an empty marks
        // table.
        if (properties != null){
            new EditPropertyActionBuilder(report, jetRptChartPlatform, properties, new Hashtable()).
              build().doAction();
        }

        Vector chartsVector = new Vector();
        chartsVector.add(jetRptChartPlatform);
        boolean isUrlCSS = Tools.parseBoolean(isUrlCSSStr, false);
        if (!styleInherit) {
          editPropService.applyCSS(null, null, chartsVector, cssName, isUrlCSS, rptViewCenter);
        }

        // The requested size is in pixels and is converted to units before scaling the chart.
        if (width != null && height != null) {
            resizeChart(jetRptChartPlatform,
                        Unit.convertPixelToUnit(width1),
                        Unit.convertPixelToUnit(height1));
        }
        // Binding happens before insertion, and only when shouldBindDataSet asked for it.
        bindDataSet(jetRptChartPlatform, backupDataSet, ownDataSet); 
        
        // page header/footer sections cannot inherit data, so bind the container's data set explicitly
        if((parentContainer instanceof JetRptSectionPageHeader ||
        	parentContainer instanceof JetRptSectionPageFooter) && !ownDataSet) {
            jetRptChartPlatform.dataInherit.set(false);
            if(dataSet == null)
                throw new JRSInvalidParameterException();
            jetRptChartPlatform.dataSet.setObject(dataSet);
        }
        
        // The chart is set to the same level as its parent container before it is inserted.
        ObjectLogicFactory.getChartComponentLogic().setSameLevel(jetRptChartPlatform, parentContainer); 
        IncreasingContainerInfo increasingContainerInfo = increasingContainer();
        
        Vector oldFormatValues = null;

		Vector oldFormatVector = null;
        if (!insertingInfo.replace) {
            oldFormatVector = insertObjectService.insertChart(am, report, parentContainer,
                    jetRptChartPlatform, insertingInfo.index,
                    Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y), increasingContainerInfo.increaseContainer, rptViewCenter);
        } else {
            Vector parentContainerVector = new Vector();
            parentContainerVector.add(parentContainer);
            Vector objectVector = new Vector();
            objectVector.add(jetRptChartPlatform);
            Vector sourceIndexVector = new Vector();
            Vector targetIndexVector = new Vector();
            sourceIndexVector.add(Integer.valueOf(insertingInfo.sourceIndex));
            targetIndexVector.add(Integer.valueOf(insertingInfo.targetIndex));

            oldFormatVector = insertObjectService.replaceObjectsInDifferentParents(am, report,
                    parentContainerVector, objectVector, sourceIndexVector, targetIndexVector, false,
                    increasingContainerInfo.increaseContainer, rptViewCenter);
        }

        return oldFormatVector;
    }

    /**
     * Resizes the chart platform to the given size in units, scaling its template children proportionally.
     */
    private void resizeChart(
            JetRptChartPlatform platform, int oldWidth,
            int oldHeight) {
        // Width and height are the target size in units, not the chart's current size.
        Vector children = platform.getChildren();
        // Rates are target over current size. A negative rate uses its absolute value, and a rate
        // of exactly 1 keeps the child's size and position. Example: current width 8000 and target
        // 4000 give 0.5, so a child at x 2000 with width 3000 becomes x 1000, width 1500.
        double wrate = (double) oldWidth /
                platform.width.getUnit();
        double hrate = (double) oldHeight /
                platform.height.getUnit();
        Object mark = null;
        for (int i = 0; i < children.size(); i++) {
            JRObjectTemplate obj = null;
            if (children.get(i) instanceof JRObjectTemplate) {
                obj = (JRObjectTemplate) children.get(i);
            }
            if (obj != null) {
                int width = obj.width.getUnit();
                int height = obj.height.getUnit();
                int x = obj.x.getUnit();
                int y = obj.y.getUnit();
                if (wrate != 1) {
                    if (children.get(i) instanceof JRObjectTemplate) {
                        width = (int) (wrate < 0 ? obj.width.getUnit() *
                                       ( -wrate) : obj.width.getUnit() * wrate);
                        x = (int) (wrate < 0 ? obj.x.getUnit() * ( -wrate) :
                                   obj.x.getUnit() * wrate);
                    }
                }

                if (hrate != 1) {
                    if (children.get(i) instanceof JRObjectTemplate) {
                        height = (int) (hrate < 0 ? obj.height.getUnit() *
                                        ( -hrate) : obj.height.getUnit() * hrate);
                        y = (int) (hrate < 0 ? obj.y.getUnit() * ( -hrate) :
                                   obj.y.getUnit() *
                                   hrate);
                    }
                }
                // reshape and resize take pixels, so the unit values are converted back.
                obj.reshape(
                        Unit.convertUnitToPixel(x),
                        Unit.convertUnitToPixel(y),
                        Unit.convertUnitToPixel(width),
                        Unit.convertUnitToPixel(height));
            }

        }

        platform.resize(Unit.convertUnitToPixel(oldWidth),
                        Unit.convertUnitToPixel(oldHeight));
    }

    private Vector insertSectionObject() throws ActionException, JRScheduleException {
        String parentContainerName = (String) props.get("parent_container");
        String screenX = (String) props.get("x");
        String screenY = (String) props.get("y");
        SectionObjectInfo sectionObjectInfo = (SectionObjectInfo) props.get("sectionobject_infomation");
        String secuName = (String) props.get("security_name");

        JetRptObject parentContainer = (JetRptObject) view.nameToObject(parentContainerName);
        if (!(parentContainer instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String [] {parentContainerName}, null);
        }
        DataSetInfo dataSetInfo = prepareDataSetInfo(parentContainer, true);
        DataSet dataSet = dataSetInfo.dataSet;
        DataSet backupDataSet = dataSetInfo.backupDataSet;        

        int x = Integer.parseInt(screenX);
        int y = Integer.parseInt(screenY);
        // Same bind rule as insertCrosstab: with binding, the section object gets the backup data
        // set, no inheritance and security_name; otherwise it gets the parent's data set.
        if(shouldBindDataSet(ReportTools.getDataContainer(parentContainer, false), backupDataSet, dataSet)) {
            sectionObjectInfo.setDataSet((JetRptDataSet)backupDataSet);
            sectionObjectInfo.setInheritDataSet(false);
            ((JetRptDataSet)backupDataSet).secuName.set(secuName);
        }else{
            sectionObjectInfo.setDataSet((JetRptDataSet)dataSet);
        }                
        // The builder's first result is the new section object.
        JetRptSectionObject jetRptSectionObject = (JetRptSectionObject)
                new CreateSectionObjActionBuilder(sectionObjectInfo).build().
                doAction().elementAt(0);

        // 1 for a report body on a normal page, otherwise 0.
        int insertType = pageInsertFlag(parentContainer);

        return insertObjectService.insertSectionObject(am, report, parentContainer,
                jetRptSectionObject, insertType,
                Unit.convertPixelToUnit(x), Unit.convertPixelToUnit(y), rptViewCenter);
    }

    private Vector editChart() throws JRScheduleException, ActionException  {
        String chartName = (String) props.get("comp_name");
        ChartDefinition chartInfo = (ChartDefinition) props.get("chart_infomation");
        Object chartObjectProps = props.get("properties");
        GroupInfo categoryGpInfo = (GroupInfo) props.get("chart_category_group_info");
        GroupInfo seriesGpInfo = (GroupInfo) props.get("chart_series_group_info");
        GroupInfo motionGpInfo = (GroupInfo) props.get("chart_motion_group_info");
        String cssName = (String) props.get("style_name");
        String isUrlCSSStr = (String) props.get("is_url");
        IExpressionInfo preExpression = (IExpressionInfo) props.get("pre_expression");
        String modifyPreExpressionStr = (String) props.get("modify_pre_expression");
        boolean modifyPreExpression = Tools.parseBoolean(modifyPreExpressionStr, true);		
        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String modifyTitleStr = (String) props.get("modify_component_title");

        JetRptObject container = (JetRptObject) view.nameToObject(chartName);
        if (!(container instanceof JetRptChartPlatform)) {
            throw new JRSInvalidParameterException(250004, new String [] {chartName}, null);
        }
        boolean isUrlCSS = Tools.parseBoolean(isUrlCSSStr, false);
        // Without passed properties the chart's own platform properties are used. In both cases
        // the chart value properties are set to null before wrapping.
        if (chartObjectProps == null) {
            chartObjectProps = ((JetRptChartPlatform) container).getChartPlatformProperties();
        }
        ((ChartPlatformProperties) chartObjectProps).setChartValProperties(null);
        // Groups, properties, CSS and title settings travel together in one
        // TransferChartObjectInfo. modify_component_title defaults to true.
        TransferChartObjectInfo chartObjInfo = new TransferChartObjectInfo(chartInfo);
        chartObjInfo.setCategoryGpInfo(categoryGpInfo);
        chartObjInfo.setSeriesGpInfo(seriesGpInfo);
        chartObjInfo.setMotionGpInfo(motionGpInfo);
        chartObjInfo.setChartObjectProps((ChartPlatformProperties) chartObjectProps);
        chartObjInfo.setCssName(cssName);
        chartObjInfo.setURLCSSName(isUrlCSS);
        chartObjInfo.setTitleObjInfo(titleInfo);
        chartObjInfo.setTitleObjInfoUpdated(Tools.parseBoolean(modifyTitleStr, true));

        return editService.formatChart(am, report, container, chartObjInfo, preExpression, modifyPreExpression, rptViewCenter);
    }

    private Vector undo() {
        // Undo takes its result list straight from the action manager.
        return am.undoActionForRstInfo();
    }

    private Vector redo() {
        // Redo takes its result list straight from the action manager.
        return am.redoActionForRstInfo();
    }

    private Vector editProperties() throws ActionException, JRScheduleException {
        String compName = (String) props.get("comp_name");
        Hashtable comProperty = (Hashtable) props.get("properties");
        Hashtable prodChanged = (Hashtable) props.get("marks");
        Hashtable designModeProps = (Hashtable) props.get("render_properties");
        Hashtable designModeChanged = (Hashtable) props.get("render_marks");
        String designMode = (String) props.get("render_type");
        Hashtable propFlag = (Hashtable) props.get("changeby_flag");
        Hashtable renderPropFlag = (Hashtable) props.get("render_changeby_flag");
        String increaseContainerStr = (String) props.get("is_increase_container");

        JetRptObject object = (JetRptObject) view.nameToObject(compName);

        // Every missing table is replaced by an empty one, so the property services always receive
        // non-null maps.
        if (designModeProps == null) {
            designModeProps = new Hashtable();
        }
        if (designModeChanged == null) {
            designModeChanged = new Hashtable();
        }
        if (renderPropFlag == null) {
            renderPropFlag = new Hashtable();
        }
        if (comProperty == null) {
            comProperty = new Hashtable();
        }
        if (prodChanged == null) {
            prodChanged = new Hashtable();
        }
        if (propFlag == null) {
            propFlag = new Hashtable();
        }

        // a changed system field type also resets its format to the first one available for the new type
        if (object instanceof JetRptSystemField && comProperty.containsKey(((JetRptSystemField) object).fieldType.getName())) {
            String fieldInfo = (String) comProperty.get(((JetRptSystemField) object).fieldType.getName());
            DbColDesc colDesc = null;
            try {
                colDesc = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType(fieldInfo));
            } catch (JRUnSupportedSpecialTypeException e) {
            }

            Vector defaultFormatVector = new Vector();
            if (colDesc != null) {
                defaultFormatVector = ReportFormat.getMoreFormat(colDesc);
            }
            // The new format is the first one available for the new type, or an empty string when
            // the type is unsupported or has none.
            comProperty.put(((JetRptSystemField) object).format.getName(), (defaultFormatVector.size() > 0) ? defaultFormatVector.elementAt(0) : "");
            prodChanged.put(((JetRptSystemField) object).format.getName(), new Boolean(false));
        }

        // In the studio environment the container does not grow unless asked. Everywhere else a
        // missing flag means it grows.
        if (actionEnv == EngineConstant.ACTION_ENV_STUDIO && increaseContainerStr == null) {
            increaseContainerStr = "false";
        }
        // An unrecognised string falls back to true.
        boolean increaseContainer = Tools.parseBoolean(increaseContainerStr, true);

        Vector addObjects = new Vector();
        addObjects.add(object);

        Vector oldFormatValues = null;
        // With render_type the call also changes the render mode to that integer; otherwise only
        // properties and render properties are edited.
        if (designMode != null) {
            int mode = Integer.parseInt(designMode);
            oldFormatValues = editPropService.changeObjectsRenderTypeAndProperties(am, report,
                    addObjects, mode, comProperty, prodChanged, propFlag,
                    designModeProps, designModeChanged, renderPropFlag, increaseContainer, rptViewCenter);
        } else {
            oldFormatValues = editPropService.editObjectsPropertiesAndRenderProperties(am, report, addObjects,
                    comProperty, prodChanged, propFlag,
                    designModeProps, designModeChanged, renderPropFlag, increaseContainer, rptViewCenter);
        }

        return oldFormatValues;
    }

    private Vector editMultipleProperties() throws ActionException, JRScheduleException {
        MultiCompPropsParamInfo[] vector = (MultiCompPropsParamInfo[]) (MultiCompPropsParamInfo[]) props.get("multiple_component_properties_info");
        String increaseContainerStr = (String) props.get("is_increase_container");

        // Same default as single-object editing: the studio environment does not grow the container unless
        // the flag says so.
        if (actionEnv == EngineConstant.ACTION_ENV_STUDIO && increaseContainerStr == null) {
            increaseContainerStr = "false";
        }
        // An unrecognised string falls back to true.
        boolean increaseContainer = Tools.parseBoolean(increaseContainerStr, true);

        return editPropService.editObjectsPropertiesAndRenderProperties(am, report, view, vector, increaseContainer, rptViewCenter);
    }    

    private Vector setDataContainerFilter() throws ConditionException, JRScheduleException {
        String compName = (String) props.get("comp_name");
        IExpression filterExpression = (IExpression) props.get("filter_expression");      
        JetRptDataContainer dataContainer = (JetRptDataContainer) view.nameToObject(compName);

        // The filter expression is passed through unchanged; the named component must be a data
        // container.
        return editService.setDataContainerFilter(am, report, dataContainer,
        		filterExpression, rptViewCenter);
    }



	private Vector drillToOther() throws ConditionException, JRScheduleException {

		Vector vecUndoRedo = null;


		String comp_name = (String) props.get("comp_name");
		String drill_source = (String) props.get("drill_source");
		String drill_destination = (String) props.get("drill_destination");

		JetRptObject table = (JetRptObject) view.nameToObject(comp_name);
		JetRptObject source = (JetRptObject) view.nameToObject(drill_source);

		// Only group panels and crosstab header fields can be drilled. Other sources return null.
		if (!(source instanceof JetRptGroupPanel) && !(source instanceof JetRptCTHdDBField))
			return null;

		String category = null;
		String nametmp = drill_destination;
		JetRptDataSet dataSet = (JetRptDataSet) ReportTools.getDataSet(source);

		Object refparm = null;


		boolean isGroupPanel = source instanceof JetRptGroupPanel;

		// No value filter is used. Group panels call the six-argument drillGroupToOther with a
		// null category.
		if (isGroupPanel) {
			vecUndoRedo = editService.drillGroupToOther(am, report, source, category, nametmp, rptViewCenter);


		} else {
			JetRptCTHdDBField crossTabField = (JetRptCTHdDBField) source;

			// For crosstabs the destination's resource properties describe the new header.
			// comp_name supplies the crosstab, and the expression is null.
			Hashtable oldobject = getResourceProperties(dataSet,
					((DataElementInfo) findBLNodeByQualifyName(dataSet, nametmp)).getRefMappingName(), null);
			vecUndoRedo = editService.drillCTColumnToOther(am, report, table, crossTabField.isXheader.get(),
					crossTabField.depth.get(), "", category, nametmp, oldobject, null, rptViewCenter);


		}
		return vecUndoRedo;
	}

	private class DataSourceInfo implements IDataSourceInfo {

		/**
		 * Mutable IDataSourceInfo that findDataSourceInfo fills. Its setters are private to this
		 * class.
		 */
		private int dataResourceType;

		private String dataSourceName;
		private String queryName;
		private String blName;

		private void setDataResourceType(int type) {
			dataResourceType = type;
		}

		private void setDataSourceName(String name) {
			dataSourceName = name;
		}

		private void setQueryName(String name) {
			queryName = name;
		}

		private void setBLName(String name) {
			blName = name;
		}


		@Override
		public String getDataSourceName() {
			return dataSourceName;
		}

		@Override
		public String getQueryName() {
			return queryName;
		}

		@Override
		public String getBLName() {
			return blName;
		}

		@Override
		public int getDataResourceType() {
			return dataResourceType;
		}

	}

	private IDataSourceInfo findDataSourceInfo(String viewName) {
		DataSourceInfo dsi = new DataSourceInfo();

		JetUUniverse universe = getUniverse();
		// The resource type is getBusinessType() when it is 1 or 2, else 0.
		int businessType = 0;
		if (getBusinessType() == 1)
			businessType = 1;
		if (getBusinessType() == 2)
			businessType = 2;
		dsi.setDataResourceType(businessType);
		String[] strarrString = JStringToolKit.splitString(viewName, ".");
		// Fewer than three dot-separated parts gives null. Exactly three are the data source,
		// query and business layer. Example: "ds.q.bl" gives ds, q and bl.
		if (strarrString.length < 3) {
			return null;
		} else {
			if (strarrString.length == 3) {
				dsi.setDataSourceName(strarrString[0]);
				dsi.setQueryName(strarrString[1]);
				dsi.setBLName(strarrString[2]);
				return dsi;
			} else {
				// 名称不是"数据源.查询.业务逻辑"三段时, 逐个查找匹配的业务逻辑
				Vector vDatabaseNames = universe.getAllDatabaseNames();
				JetUQueriable q = null;
				boolean find = false;
				for (int nVectorI = 0; nVectorI < vDatabaseNames.size(); nVectorI++) {
					String dataSourceName = (String) vDatabaseNames.elementAt(nVectorI);
					Vector vQueriables = universe.getQueriables(dataSourceName);
					for (int j = 0; j < vQueriables.size(); j++) {
						q = (JetUQueriable) vQueriables.elementAt(j);
						String qN = ObjectLogicFactory.getDataSetLogic().getQueryName(q);

						JBusinessLogic jbl = null;
						if (getBusinessType() == 1) {
							jbl = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(q);
						} else if (getBusinessType() == 2) {
							jbl = ObjectLogicFactory.getDataSetLogic().getBusinessView(universe, dataSourceName, qN);
						}
						// For longer names, every data source and query is scanned for a business
						// logic or view whose "source.query.name" string equals viewName. When
						// nothing matches, the info still carries its type but null names.
						if (jbl != null) {
							String bl = dataSourceName + "." + qN + "." + jbl.getName();
							if (bl.equals(viewName)) {
								dsi.setDataSourceName(dataSourceName);
								dsi.setQueryName(qN);
								dsi.setBLName(jbl.getName());
								find = true;
								break;
							}
						}
					}
					if (find) {
						break;
					}
				}

				return dsi;
			}
		}

	}

	private DataSetInfo prepareDataSetInfo(JetRptObject target, boolean bIsPicture) throws JRScheduleException {

		// datasource_info wins. Without it, dhtml_view and then bl_name are resolved through
		// findDataSourceInfo.
		IDataSourceInfo dsi = (IDataSourceInfo) props.get("datasource_info");
		if (dsi == null) {


			String dhtmlViewName = (String) props.get("dhtml_view");
			if (dhtmlViewName == null)
			{
				dhtmlViewName = (String) props.get("bl_name");
			}
			dsi = findDataSourceInfo(dhtmlViewName);
		}


		DataSet dataSet = ReportTools.getDataSet(target);
		DataSet backupDataSet = dataSet;
		DataSetInfo info = new DataSetInfo();
		if (dsi != null) {

			// Unless bIsPicture is set, the target's data set must be usable (same source or blank
			// container), or JRSCanNotInsertDataException is thrown.
			if (!bIsPicture) {
				boolean needChange = isDataSetUsable(dataSet, dsi, target);
				if (!needChange) {
					throw new JRSCanNotInsertDataException();
				}
			}

			IExpressionInfo pre_exp = (IExpressionInfo) props.get("pre_expression");
			// modify_pre_expression defaults to true. Only then is the backup replaced by a reused
			// or newly created data set carrying pre_expression.
			boolean modify_pre_expression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);
			if (modify_pre_expression) {
				backupDataSet = getOrCreateDataSet(dataSet, dsi, pre_exp, actionEnv);
			}
		}

		info.dataSet = dataSet;
		info.backupDataSet = backupDataSet;
		// Without a source the backup is the current data set. changed is true only when the
		// backup exists and its resource type is not 0.
		info.changed = backupDataSet == null ? false : backupDataSet.getDataResourceType() != 0;
		return info;
	}

	private InsertingInfo insertPosition(JetRptObject target) {


		String str_index = (String) props.get("index");
		String str_offset = (String) props.get("offset");
		String str_fixline = (String) props.get("insert_as_new_line_type");

		boolean crossTabReplace = false;
		// index defaults to pageInsertFlag of the target, and offset and insert_as_new_line_type
		// default to 0.
		int index = str_index == null ? pageInsertFlag(target) : Integer.parseInt(str_index);
		int offset = str_offset == null ? 0 : Integer.parseInt(str_offset);
		int fixlinetype = str_fixline == null ? 0 : Integer.parseInt(str_fixline);

		// Replace mode needs offset given and index absent, and the target must be a table cell,
		// tabular cell, report body or text box. Example: offset "2" with no index on a table cell
		// gives replace with sourceIndex 2.
		if (str_offset != null)
			crossTabReplace = true;
		if (str_index != null)
			crossTabReplace = false;


		if (!isCrosstabContainer(target))
			crossTabReplace = false;


		InsertingInfo info = new InsertingInfo();

		info.replace = crossTabReplace;
		info.index = index;
		info.sourceIndex = offset;
		info.targetIndex = fixlinetype;

		return info;
	}

	private IncreasingContainerInfo increasingContainer() {

		IncreasingContainerInfo info = new IncreasingContainerInfo();

		//增大容器
		boolean increaseContainer = true;
		// is_increase_container may be a String or a Boolean; when absent it means true. Other
		// types keep the default.
		Object oExpand = props.get("is_increase_container");
		if (oExpand == null) {
			increaseContainer = true;
		} else if (oExpand instanceof String) {
			increaseContainer = Tools.parseBoolean((String) oExpand, true);

		} else if (oExpand instanceof Boolean) {
			increaseContainer = ((Boolean) oExpand).booleanValue();
		}
		info.increaseContainer = increaseContainer;


		boolean increaseColumns = false;
		// auto_set_page accepts the same two types; when absent it means false.
		oExpand = props.get("auto_set_page");
		if (oExpand instanceof String) {
			increaseColumns = Tools.parseBoolean((String) oExpand, false);
		} else if (oExpand instanceof Boolean) {
			increaseColumns = ((Boolean) oExpand).booleanValue();
		}
		info.increaseColumns = increaseColumns;
		return info;

	}

	/**
	 * 插入快速Field
	 */
	private Vector insertTitledField() throws ActionException, JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		String str_title_obj = (String) props.get("comp_title");
		String[] field_names = (String[]) props.get("field_names");
		String str_pagex = (String) props.get("position_x");
		String str_pagey = (String) props.get("position_y");
		Hashtable newstyle = (Hashtable) props.get("properties");

		//得到插入的父对象
		JetRptObject target = (JetRptObject) view.nameToObject(comp_name);


		// 设置dataSet
		DataSetInfo dataSetInfo = prepareDataSetInfo(target, false);
		DataSet dataSet = dataSetInfo.dataSet;
		DataSet backupDataSet = dataSetInfo.backupDataSet;
		boolean changed = dataSetInfo.changed;


		InsertingInfo insertingInfo = insertPosition(target);

		//查找对象
		JetRptObject title_obj = null;
		// The optional comp_title names where the title text field should go.
		if (str_title_obj != null)
			title_obj = (JetRptObject) view.nameToObject(str_title_obj);

		String[] displayColsName = new String[field_names.length];
		String[] displayColsText = new String[field_names.length];
		// With changed data the names go in as business-layer names with blank physical names;
		// otherwise they are physical names.
		if (changed) {
			for (int i = 0; i < field_names.length; i++) {
				displayColsName[i] = "";
				displayColsText[i] = field_names[i];
			}
		} else {
			displayColsName = field_names;
		}


		//位置信息
		int X = Integer.parseInt(str_pagex);
		int Y = Integer.parseInt(str_pagey);
		// The layout defaults to horizontal and is inverted from the owning table for table cells,
		// or from the owning section when there is one.
		boolean horizontal = true;
		if (target instanceof JetRptTableCell) {
			horizontal = !getOwnerNewTable(target).horizontal.get();
		} else {


			JetRptSectionObject so = getOwnerSection(target);
			if (so != null)
				horizontal = !so.horizontal.get();
		}
		Vector ptmp = target.getChildren();
		// Negative positions are clamped to 0.
		if (X < 0)
			X = 0;
		if (Y < 0)
			Y = 0;
		int minx = Unit.convertPixelToUnit(X);
		int maxwidth = 0;
		int miny = Unit.convertPixelToUnit(Y);
		int maxheight = 0;
		int pX = 0;
		int pY = 0;
		// When the owner lays out vertically, the x start moves past the child with the greatest x
		// (its x plus width) and the y start below the child with the greatest y (its y plus
		// height), tracked separately.
		for (int i = 0; i < ptmp.size(); i++) {
			JetRptObject obj = (JetRptObject) ptmp.elementAt(i);
			if (obj instanceof JRObjectTemplate) {
				pX = ((JRObjectTemplate) obj).x.getUnit();
				pY = ((JRObjectTemplate) obj).y.getUnit();

				if (!horizontal) {
					//增大X 找最右不重叠矩形
					if (pX >= maxwidth) {
						maxwidth = pX;
						minx = maxwidth + ((JRObjectTemplate) obj).width.getUnit();

					}
				}
				if (!horizontal) {
					//增大y 找最下不重叠矩形
					if (pY >= maxheight) {
						maxheight = pY;
						miny = maxheight + ((JRObjectTemplate) obj).height.getUnit();
					}
				}
			}
		}


		SimpleComponentLogic logic = ObjectLogicFactory.getSimpleComponentLogic();
		int texttitleX = minx;
		int texttitleY = miny;


		Vector vpanel = new Vector();
		Vector vComponents = new Vector();


		String arrangement = EnumerationConstant.FLOW_POSITION[2];
		// Only the first field name is used for the data field and its title.
		JetRptDBField dbfield = createDBFieldFor(backupDataSet, displayColsName[0], displayColsText[0]);
		dbfield.x.setUnitValue(texttitleX);
		dbfield.y.setUnitValue(texttitleY);


		// The first field name must resolve to a DataElementInfo, because its display name becomes
		// the caption.
		DataElementInfo elementInfo = (DataElementInfo) findBLNodeByQualifyName(backupDataSet, field_names[0]);

		applyFontSize(backupDataSet, elementInfo, dbfield);

		dbfield.position.set(arrangement);

		applyProperties(dbfield, newstyle, null);

		String caption = elementInfo.getDisplayName();
		JetRptTextField csTitle = logic.createTextField(caption);
		csTitle.width.setUnitValue(6000);
		csTitle.height.setUnitValue(1037);
		csTitle.position.set(arrangement);
		csTitle.x.setUnitValue(texttitleX);
		csTitle.y.setUnitValue(texttitleY);

		String aggFunction = null;
		if (elementInfo != null && elementInfo instanceof MeasureInfo) {
			aggFunction = ((MeasureInfo) elementInfo).getAggFunction();
		}
		applyResourceStyle(findResourceEntity(backupDataSet, elementInfo), aggFunction, csTitle);
		csTitle.HAlignment.set(Integer.valueOf(0));

		// The title's bold and italic flags are combined into an AWT font style for measuring.
		int fontstyle = 0;
		if (csTitle.bold.booleanValue()) {
			fontstyle = fontstyle | java.awt.Font.BOLD;
		}
		if (csTitle.italic.booleanValue()) {
			fontstyle = fontstyle | java.awt.Font.ITALIC;
		}

		java.awt.Font font = FontSets.getFont(csTitle.fontName.get(), fontstyle, csTitle.fontSize.getUnit(), Unit.getResolution());


		// 标题宽度 = 文本宽度 + 左右内边距 + 边框
		int w = TextBreaker.charsWidth(caption, font, false);

		// Example: a caption 60 pixels wide becomes its unit width plus left and right padding,
		// plus one border width for each side whose key is not "None".
		w = Unit.convertPixelToUnit(w, Unit.getResolution()) + csTitle.leftPadding.getUnit() + csTitle.rightPadding.getUnit();
		if (csTitle.left.getCurKey() != "None") {
			w = w + csTitle.borderWidth.getUnit();
		}
		if (csTitle.right.getCurKey() != "None") {
			w = w + csTitle.borderWidth.getUnit();
		}
		csTitle.width.setUnitValue(w);


		vpanel.addElement(target);
		vComponents.addElement(dbfield);


		JetRptDataContainer container = ReportTools.getDataContainer(target, true);
		JetRptDataContainer parentContainer = ReportTools.getDataContainer((JetRptObject) container.getParent(), true);
		// The bind decision uses the container above the target's container.
		boolean dataSetUpdated = shouldBindDataSet(parentContainer, backupDataSet, dataSet);
		Vector pt = null;

		IncreasingContainerInfo containterInfo = increasingContainer();

		// A normal insert puts the field into the target at insertingInfo.index.
		if (!insertingInfo.replace) {

			IntVector rowcol = new IntVector();
			IntVector offsetvt = new IntVector();
			IntVector offsets = new IntVector();
			rowcol.addElement(insertingInfo.index);
			offsetvt.addElement(0);
			offsets.addElement(0);
			//是否title为该对象
			if (title_obj != null) {//title与指定控件
				// When comp_title names the target itself, title and field are inserted together
				// as one group, with the field moved 300 units right of the title's end.
				if (title_obj == target) {
					vComponents.remove(dbfield);
					int spanX = csTitle.x.getUnit() + csTitle.width.getUnit() + 300;
					dbfield.x.setUnitValue(spanX);
					Vector v = new Vector();
					v.add(csTitle);
					v.add(dbfield);
					vComponents.add(v);


				} else {
					// When comp_title names another object, the title goes there at that object's
					// page insert flag.
					vpanel.add(title_obj);
					vComponents.add(csTitle);

					rowcol.addElement(pageInsertFlag(title_obj));
					offsetvt.addElement(0);
					offsets.addElement(0);


				}

			}


			pt = insertService.insertObjectsInDifferentParents(am, report, vpanel, vComponents, rowcol, offsetvt, offsets,
					containterInfo.increaseContainer, rptViewCenter);

		} else {//replace
			// Replace mode takes the index pair from insertPosition. A title in the target shifts
			// the field right by the title width, with no gap.
			Vector rowcol = new Vector();
			Vector offsetvt = new Vector();
			rowcol.add(Integer.valueOf(insertingInfo.sourceIndex));
			offsetvt.add(Integer.valueOf(insertingInfo.targetIndex));
			//是否title为该对象
			if (title_obj != null) {//title与指定控件
				if (title_obj == target) {
					vComponents.remove(dbfield);
					int spanX = dbfield.x.getUnit() + csTitle.width.getUnit();
					dbfield.x.setUnitValue(spanX);
					Vector v = new Vector();
					v.add(csTitle);
					v.add(dbfield);
					vComponents.add(v);


				} else {
					rowcol.add(Integer.valueOf(0));
					vpanel.add(title_obj);
					vComponents.add(csTitle);
				}

			}

			pt = insertService.replaceObjectsInDifferentParents(am, report, vpanel, vComponents,
					rowcol, offsetvt, false, containterInfo.increaseContainer, rptViewCenter);


		}

		// After the insert the target is looked up again by instance name before the backup data
		// set is bound to its container.
		container = ReportTools.getDataContainer((JetRptObject) view.nameToObject(target.getInstName()), true);
		bindDataSet(container, backupDataSet, dataSetUpdated);

		return pt;
	}

	private void applyFontSize(DataSet backupDataSet, DataElementInfo elementInfo, JetRptField dbfield) {

		String aggFunction = null;
		// Sets the field style from the element's resource entity, with the aggregation function
		// of a fly measure or a measure; other elements pass null.
		if (elementInfo instanceof JetRptFlyMeasure) {
			aggFunction = ((JetRptFlyMeasure) elementInfo).getAggFunction();
		} else if (elementInfo instanceof MeasureInfo) {
			aggFunction = ((MeasureInfo) elementInfo).getAggFunction();
		}

		ObjectLogicFactory.getDataSetLogic().setFieldStyle(findResourceEntity(backupDataSet, elementInfo), aggFunction, dbfield);


	}

	/**
	 * 插入显示字段
	 */
	private Vector insertFormattedFields() throws ActionException, JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		DisplayFieldInfo[] valuedataform = (DisplayFieldInfo[]) props.get("field_ifno");

		String dhtmlViewName = (String) props.get("dhtml_view");


		//得到插入的父对象
		JetRptObject target = (JetRptObject) view.nameToObject(comp_name);


		// Only containable targets are accepted; any other target ends in a parameter error.
		if (target instanceof JetContainable) {


			InsertingInfo insertingInfo = insertPosition(target);

			Vector vpanel = new Vector();
			Vector param = new Vector();

			JetUResourceEntity udefine = null;
			String field_name = null;
			// With dhtml_view, each info takes properties from the resource of that name in the
			// database named by dhtml_view, and null is passed as the aggregation.
			if (dhtmlViewName != null) {
				if (valuedataform != null) {
					for (DisplayFieldInfo aValuedataform : valuedataform) {
						if (aValuedataform.getFieldName() != null) {
							udefine = getUniverse().getDatabase(dhtmlViewName).getResourceByName(
									aValuedataform.getFieldName());
						}
						copyResourceProperties(aValuedataform, udefine, field_name);
					}
				}
			}

			IncreasingContainerInfo containterInfo = increasingContainer();

			Vector pt = null;
			if (!insertingInfo.replace) {
				IntVector rowcol = new IntVector();
				IntVector offsetvt = new IntVector();
				IntVector offsets = new IntVector();

				int rowindex = insertingInfo.index;
				// Each info, preceded by its title info when it has one, is inserted at
				// consecutive indexes from insertingInfo.index. Example: index 2 with two fields,
				// the first titled, gives the title at 2, the field at 3 and the second field at
				// 4.
				for (int i = 0; valuedataform != null && i < valuedataform.length; i++) {
					DisplayFieldInfo aValueform = valuedataform[i];
					DisplayFieldInfo titleaValueform = aValueform.getTitle();
					if (titleaValueform != null) {
						vpanel.add(target);
						rowcol.addElement(rowindex);
						param.add(createFieldFor(null, titleaValueform));
						offsetvt.addElement(0);
						offsets.addElement(0);
						rowindex += 1;
					}
					vpanel.add(target);
					rowcol.addElement(rowindex);
					param.add(createFieldFor(null, aValueform));
					offsetvt.addElement(0);
					offsets.addElement(0);
					rowindex += 1;
				}

				pt = insertService.insertObjectsInDifferentParents(am, report, vpanel,
						param, rowcol, offsetvt, offsets, containterInfo.increaseContainer, rptViewCenter);

			} else {
				//替换
				vpanel.add(target);
				// Replace mode puts all titles and fields into one group for the single target.
				Vector v = new Vector();
				for (int i = 0; valuedataform != null && i < valuedataform.length; i++) {
					DisplayFieldInfo aValueform = valuedataform[i];
					DisplayFieldInfo titleaValueform = aValueform.getTitle();
					if (titleaValueform != null) {
						v.add(createFieldFor(null, titleaValueform));
					}
					v.add(createFieldFor(null, aValueform));
				}
				param.add(v);
				Vector rowcol = new Vector();
				Vector offsetvt = new Vector();
				rowcol.add(Integer.valueOf(insertingInfo.sourceIndex));
				offsetvt.add(Integer.valueOf(insertingInfo.targetIndex));
				pt = insertService.replaceObjectsInDifferentParents(
						am, report, vpanel, param, rowcol, offsetvt,
						false, containterInfo.increaseContainer, rptViewCenter);

			}
			return pt;

		}
		throw new JRSInvalidParameterException();
	}

	private int pageInsertFlag(JetRptObject obj) {

		// Returns 1 only for a report body whose page is not a section page panel; everything
		// else, including a body without a page, gives 0.
		if (!(obj instanceof JetRptReportBody))
			return 0;
		JetRptPagePanel pagePanel = ObjectLogicFactory.getPageLogic().getPage(obj);
		if (pagePanel != null && !(pagePanel instanceof JetRptSectionPagePanel))
			return 1;
		return 0;
	}


	private boolean isCrosstabContainer(JetRptObject target) {

		// These are the only targets for which insertPosition may choose replace mode.
		return target instanceof JetRptTableCell || target instanceof JetRptTabularCell
				|| target instanceof JetRptReportBody || target instanceof JetRptTextBox;
	}


	/**
	 * 插入Picture
	 */
	private Vector insertPicture() throws JRScheduleException, ActionException {
		String comp_name = (String) props.get("comp_name");
		String picture_name = (String) props.get("picture_name");
		String display_name = (String) props.get("display_name");
		String str_pagex = (String) props.get("position_x");
		String str_pagey = (String) props.get("position_y");
		String str_w = (String) props.get("width");
		String str_h = (String) props.get("height");
		Integer scalingmode = (Integer) props.get("picture_scalingmode");
		Hashtable newstyle = (Hashtable) props.get("properties");

		//得到插入的父对象
		JetRptObject target = (JetRptObject) view.nameToObject(comp_name);
		// The target must be a container or a data container.
		if (!(target instanceof JetRptContainer) && !(target instanceof JetRptDataContainer)) {
			throw new JRSInvalidParameterException();
		}

		InsertingInfo insertingInfo = insertPosition(target);


		JetRptPicture jrsImage = null;

		// Missing position and size default to "0", and the values are used as given.
		str_pagex = str_pagex == null ? "0" : str_pagex;
		str_pagey = str_pagey == null ? "0" : str_pagey;
		str_w = str_w == null ? "0" : str_w;
		str_h = str_h == null ? "0" : str_h;
		int X = Integer.parseInt(str_pagex);
		int Y = Integer.parseInt(str_pagey);
		int width = Integer.parseInt(str_w);
		int height = Integer.parseInt(str_h);
		jrsImage = ObjectLogicFactory.getSimpleComponentLogic().createSimplePicture(picture_name, width, height);
		jrsImage.displayName.set(display_name);
		jrsImage.x.setUnitValue(X);
		jrsImage.y.setUnitValue(Y);
		if (scalingmode != null) {
			jrsImage.scalingMode.set(scalingmode);
		}

		applyProperties(jrsImage, newstyle, null);


		Vector pt = null;
		Vector vpanel = new Vector();
		Vector vComponents = new Vector();

		IncreasingContainerInfo containterInfo = increasingContainer();

		if (!insertingInfo.replace) {
			IntVector rowcol = new IntVector();
			IntVector offsetvt = new IntVector();
			IntVector offsets = new IntVector();

			vpanel.add(target);
			// With index -1 on a report body with a normal page, the picture gets the last
			// existing child index (size - 1). Otherwise -1 passes through. Example: a body with 4
			// children gives 3.
			if (insertingInfo.index == -1) {
				if (target instanceof JetRptReportBody) {
					JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage(target);
					if (page == null || page instanceof JetRptSectionPagePanel) {
						rowcol.addElement(-1);
					} else {
						rowcol.addElement(((JetRptReportBody) target).getChildren().size() - 1);
					}
				} else {
					rowcol.addElement(-1);
				}
			} else {
				rowcol.addElement(insertingInfo.index);
			}
			vComponents.add(jrsImage);
			offsetvt.addElement(0);
			offsets.addElement(0);

			pt = insertService.insertObjectsInDifferentParents(am, report, vpanel, vComponents,
					rowcol, offsetvt, offsets, containterInfo.increaseContainer, rptViewCenter);
		} else {
			//replace
			vpanel.add(target);
			vComponents.add(jrsImage);

			Vector rowcol = new Vector();
			Vector offsetvt = new Vector();
			rowcol.add(Integer.valueOf(insertingInfo.sourceIndex));
			offsetvt.add(Integer.valueOf(insertingInfo.targetIndex));


			pt = insertService.replaceObjectsInDifferentParents(am, report, vpanel, vComponents,
					rowcol, offsetvt, false, containterInfo.increaseContainer, rptViewCenter);
		}

		return pt;
	}
    
  
    /**
     * 创建数据字段
     * 根据物理名称或业务逻辑限定名取得数据类型，以决定数据字段的类型
     */
    private JetRptDBField createDBFieldFor(DataSet dataSet,
                                                    String physicalName,
                                                    String BLQualifyName)
    {
        SimpleComponentLogic scLogic =  ObjectLogicFactory.getSimpleComponentLogic();
        JetRptDBField 		returnDBField 	= null;

        JetUResourceEntity 	rsrcEntity 	= null;
        int 			sqlType 	= 0;

         // A blank physical name takes the SQL type from the business-layer node; otherwise it
         // comes from the data set's resource of that name.
         if(physicalName == null || physicalName.trim().length() == 0)
         {
            BLNode blNode = findBLNodeByQualifyName(dataSet, BLQualifyName);

            if (blNode instanceof DataElementInfo)
            {
                findResourceEntity(dataSet, (DataElementInfo)blNode);
                sqlType = getResourceSqlType(dataSet, (DataElementInfo)blNode);
            }
        }
        else
        {
            // An unknown physical name keeps type 0, which creates a normal data field.
            rsrcEntity = (JetUResourceEntity)dataSet.getResourceByName(physicalName);
            if (rsrcEntity!=null)
            {
                sqlType = rsrcEntity.getColDesc().getSqlType();
            }
        }

        // 二进制大对象类型的数据字段使用类型3创建
        if (sqlType == Types.LONGVARBINARY || sqlType == Types.BLOB)
        {
            returnDBField =	scLogic.createDBField(physicalName,
                                                      BLQualifyName, 3);
        }
        else
        {
            returnDBField =	scLogic.createDBField(physicalName,
                                                      BLQualifyName, 0);
        }

        return returnDBField;
    }

    /**
     * 根据dataset和DataElementInfo来判断其sqlType
     */
    private int getResourceSqlType(DataSet dataSet,
                  DataElementInfo dataElement)
    {
        int sqlType = 0;
        int returnSqlType = sqlType;
        // 从Universe取得相应的信息
        JetUResourceEntity rsrcEntity = findResourceEntity(dataSet,
                dataElement);
        if (rsrcEntity == null)
        {
            // 0 is returned when no entity is found, and createDBFieldFor then treats it as a
            // non-binary type.
            return returnSqlType;
        }
        sqlType = rsrcEntity.getColDesc().getSqlType();

        returnSqlType = sqlType;
        // Measure按聚集函数取得类型
        if (dataElement instanceof JetRptFlyMeasure)
        {
            // Only fly measures remap the type by their aggregation function; a plain MeasureInfo
            // keeps the column's type.
            String aggFunc = ((JetRptFlyMeasure)dataElement).getAggFunction();

            returnSqlType = ObjectLogicFactory.getDataSetLogic().
                getFuncSqlType(aggFunc, sqlType);
        }


        return returnSqlType;
    }

    /**
     * 取得数据元素在数据集中对应的资源实体
     */
    private JetUResourceEntity findResourceEntity(DataSet dataSet,
        DataElementInfo dataElement)
    {
        if (dataElement == null)
        {
            return null;
        }
        return findResourceEntity(dataSet.getCurrentUniverse(),dataSet.getDataSourceName(),dataSet.getQueryName(),dataSet.getBlName(),
                dataSet.getDataResourceType(),dataElement);
    }
    /**
     * 取得数据元素对应的资源实体；Measure按其所基于的字段查找
     */
    private JetUResourceEntity findResourceEntity(JetUUniverse universe,String dataSourceName,String queryName, String BlName,int dataSetType,DataElementInfo param)
    {   
    	JetUResourceEntity rsrcEntity = null;
    	// Formulas give their own universe formula. Fly measures recurse on the element named by
    	// their base field's display name. Other elements look up their reference mapping name in
    	// the data source.
    	if(param==null)
    		return rsrcEntity;
    	if (param instanceof JetRptFlyFormula)
        {
    		rsrcEntity = ((JetRptFlyFormula)param).getJetUFormula();	
        }
    	else if(param instanceof JetRptFlyMeasure)
    	{
    		rsrcEntity = findResourceEntity(universe,dataSourceName,queryName,BlName,dataSetType,
    				(DataElementInfo)findBLNodeByDisplayName(universe,dataSourceName,queryName,BlName,dataSetType,((JetRptFlyMeasure)param).getBasedFieldName()));
    	}
    	else
    	{
    		rsrcEntity = universe.getDatabase(dataSourceName).getResourceByName(param.getRefMappingName());
    	}
        return rsrcEntity;
    }
    /**
     * 根据显示字段信息创建系统字段，并设置其属性
     */
    private JetRptSystemField createSystemFieldFor(DisplayFieldInfo displayFieldInfo)
    {
        // The system field type and render type come from the info.
        int fieldType = displayFieldInfo.getSystemFieldType();
        int renderType = displayFieldInfo.getRenderType();

        SimpleComponentLogic scLogic =
            ObjectLogicFactory.getSimpleComponentLogic();
        JetRptSystemField returnField = scLogic.
            createSystemField(fieldType, renderType);

        Hashtable componentProvider = displayFieldInfo.
            getProperties();
        Hashtable marks = displayFieldInfo.getMarks();
        // The info's properties and marks are applied through applyProperties.
        applyProperties(returnField,
                                        componentProvider, marks);
        return returnField;
    }
    
    private JetRptField createFieldFor(DataSet dataSet,
                                                        DisplayFieldInfo displayFieldInfo)
       {
    		// getFieldName goes into blName and getBLName into mappingName. createDBFieldFor
    		// receives them as the physical name and the qualified name.
    		int renderType = displayFieldInfo.getRenderType();
    		int fieldType = displayFieldInfo.getFieldType();
    		String blName = displayFieldInfo.getFieldName();
    		String mappingName = displayFieldInfo.getBLName();
    		
    		// A missing position defaults to FLOW_POSITION[2] and is stored on the info itself, so
    		// later readers see it too.
    		if (displayFieldInfo.getProperty("position")==null)
    		{
    			displayFieldInfo.setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
    		}
    		    int type = displayFieldInfo.getFieldType();
    		JetRptField returnField = null;

    		switch (type)
    		{
    		//简单字段
    		case DisplayFieldInfo.FIELD_SIMPLE_TEXTFIELD:
    			String simpleName = displayFieldInfo.getDisplayName();
    			returnField = ObjectLogicFactory.getSimpleComponentLogic().createSimpleField(simpleName,
    					mappingName, fieldType, 
    					renderType);
    			break;
    		//数据字段。
    		case DisplayFieldInfo.FIELD_SIMPLE_DBFIELD:
    			returnField =
    			createDBFieldFor(dataSet, blName,mappingName);
    			break;
    		//系统字段，属性已在创建时设置，所以在此直接返回。
    		case DisplayFieldInfo.FIELD_SIMPLE_SYSTEMFIELD:
    			returnField = createSystemFieldFor( displayFieldInfo);
    			return returnField;
    		//参数字段
    		case DisplayFieldInfo.FIELD_SIMPLE_REFPARAMETERFIELD:
    			returnField = ObjectLogicFactory.getSimpleComponentLogic().createRefParameterField(displayFieldInfo.getFieldName(),displayFieldInfo.getDataSourceName());
    			ObjectLogicFactory.getControlObjectLogic().appliedParamCtrlDefAction((JetRptRefParameterField)returnField);
    			break;
    		// Unknown field types return null without applying properties.
    		default :
    			return null;
    		}
    		Hashtable componentProvider = displayFieldInfo.
    		getProperties();
    		Hashtable marks = displayFieldInfo.getMarks();
    		applyProperties(returnField,
    				componentProvider, marks);
    		// The display name is set last, after the generic properties.
    		returnField.displayName.set(displayFieldInfo.getDisplayName());
    		return returnField;
    	 }
    
    /**
     * 把属性表中的值设置到对象的同名属性上，
     * marks中标记为true的属性按对象值设置，其余按字符串设置
     */
    private void applyProperties(JetRptObject baseComponent,
                                                                        Hashtable componentProvider,
                                                                        Hashtable marks)
      {
    	 if (baseComponent == null || componentProvider == null)
           {
    	return;
           }

    	    Hashtable attributes =baseComponent.getProperties();
    	
	      
    	    Enumeration e = componentProvider.keys();
    	    while (e.hasMoreElements())
    	    {
    	      String propName = (String)e.nextElement();
    	      // Names the object does not have are skipped, as are column-bound,
    	      // business-column-bound and reference properties.
    	      JetProperty attribute = (JetProperty)attributes.get(propName);
    	
    	      if (attribute == null
    	              || attribute instanceof JetColumnable
    	              || attribute instanceof JetReference
    	              || attribute instanceof JetBLColumnable)
    	      {
    	          continue;
    	      }
    	      // Without marks, every value is cast to String and set as a unit value.
    	      if(marks != null)
    	      {
    	          Boolean booleanObj = (Boolean)marks.get(propName);
    	          boolean bb = (booleanObj != null) && (booleanObj.booleanValue());
    	          
    	          if (bb)
    	          {
    	              attribute.setChangeByObject(componentProvider.
    	                                          get(propName));
    	          }
    	          else
    	          {
    	              attribute.setUnitValue( (String)
    	                  componentProvider.get(propName));
    	          }
    	      }
    	      else
    	      {
    	          attribute.setUnitValue( (String)
    	                                 componentProvider.get(propName));
    	      }
    	  }

 	}
    
    /**
      * 插入表格对象
      * @throws ActionException
      * @return Vector
      */
     private Vector insertTable()
     throws ActionException, JRScheduleException
     {
 	       //取得属性
 	       String container = (String)props.get("parent_container");
 	       
 	       String x = (String)props.get("x");
 	       String y = (String)props.get("y");
 	       TableInfo tableInfomation = (TableInfo)props.get("table_infomation");
 	       
 	       String columns = (String)props.get("col_num");
 	       String styleName = (String)props.get("style_name");
 	      // style_inherit defaults to true here, unlike insertChart.
 	      boolean styleInherit = Tools.parseBoolean((String)props.get("style_inherit"), true);
 	       DisplayFieldInfo componentTitleInfo = (DisplayFieldInfo)props.get("component_title_information");
 	      String secuName = (String)props.get("security_name");

                JetRptObject parentObject = (JetRptObject)view.nameToObject(container);

                 if (! (parentObject instanceof JetContainable))
                 {
                     throw new JRSInvalidParameterException(250004,
                         new String[]
                         {container}, null);
                 }
                 //获得容器的数据集：
                 DataSetInfo dataSetInfo = prepareDataSetInfo(parentObject, true);
                 DataSet dataSet = dataSetInfo.dataSet;
                 DataSet backupDataSet = dataSetInfo.backupDataSet;
                 // Insert or replace position for the new table.
                 InsertingInfo insertingInfo = insertPosition(parentObject);

                 // 设置父容器的数据集
                 boolean handled = shouldBindDataSet(findBindDataContainer(parentObject),
                                                 backupDataSet, dataSet);

                
                 int x2 = Integer.parseInt(x);
                 int y2 = Integer.parseInt(y);
                 
                 Vector result = null;
                 JetRptNewTable newTable = null;
                
                 // A table_infomation entry takes precedence. The table gets the backup data set
                 // with no inheritance and security_name when binding is needed, else the parent's
                 // data set.
                 if (tableInfomation != null)
                 {
                     // 设置表格的数据集
                     if (handled)
                     {
                         tableInfomation.setDataSet( (JetRptDataSet) backupDataSet);
                         tableInfomation.setInheritDataSet(false);
                         ( (JetRptDataSet) backupDataSet).secuName.set(secuName);
                     }
                     else
                     {
                         //使用父容器数据集
                         tableInfomation.setDataSet( (JetRptDataSet) dataSet);
                     }

                     //新建表格
                     newTable = (JetRptNewTable)
                                    objectCreateService.createTable(tableInfomation,
                                    		componentTitleInfo);

                                   }
                 else if (columns != null)
                 {
                	 // Without table info, col_num must be an integer of at least 1. Missing both
                	 // ends in 250004 showing both values.
                	 int validateColumnNum = Integer.parseInt(columns);
                     if (validateColumnNum < 1)
                     {
                         throw new JRSInvalidParameterException(250004, new String[]
                             {columns}, null);
                     }
                     newTable = (JetRptNewTable)
                                     objectCreateService.createTable(validateColumnNum, null,
                                    		 componentTitleInfo);

                   //非继承表格
                     if (!styleInherit){

                   	  Vector rptObjects = new Vector();
                   	  
                   	  rptObjects.add(newTable);
                   	// A blank style name falls back to the parent's CSS file before styleInherit
                   	// is turned off.
                   	if (styleName == null
                  	          || styleName.trim().length() == 0 || styleName.toLowerCase().endsWith("None*.css"))
                  	      {
                   			styleName = ObjectLogicFactory.getViewLogic().getCSSFileName(parentObject);
                  	      }
                   	newTable.styleFile.set(styleName);
          					newTable.styleInherit.set(false);

          					/**
          					 * 插入表格后，初始化表格的数据集
          					 */
          					bindDataSet(newTable,backupDataSet, handled);	

                   }
                 }
                 
                 else
                 {
                     throw new JRSInvalidParameterException(250004, new String[]
                         {"info: " + tableInfomation + "   colNum: " + columns}, null);
                 }
                 IncreasingContainerInfo increase = increasingContainer();
                 // A normal insert uses insertingInfo.index and unit coordinates. Replace mode
                 // wraps parent, table and both indexes in one-element vectors.
                 if (!insertingInfo.replace)
                 {
                     result = objectInsertService.insertTable(am, report, parentObject, newTable, insertingInfo.index,
                                        Unit.convertPixelToUnit
                         (x2), Unit.
                         convertPixelToUnit(y2), increase.increaseContainer,
                         rptViewCenter);
                 }
                 else
                 {
                     Vector oldObjs = new Vector();
                     oldObjs.add(parentObject);
                     Vector newObjs = new Vector();
                     newObjs.add(newTable);
                     Vector sourceIndexs = new Vector();
                     Vector targetIndexs = new Vector();
                     sourceIndexs.add(new Integer(insertingInfo.sourceIndex));
                     targetIndexs.add(new Integer(insertingInfo.targetIndex));
                     result = objectInsertService.replaceObjectsInDifferentParents(
                         am, report, oldObjs, newObjs,
                         sourceIndexs, targetIndexs, false,increase.increaseContainer,
                         rptViewCenter);

                 }
                 return result;
     }
    /**
     * 按映射名称设置表格的浏览排序
     * @return Vector
     */
    private Vector browseSortOther() throws ActionException, JRScheduleException
    {
    	//取得参数
        String comp_names = (String)props.get("comp_name");
        String mappingName = (String)props.get("mapping_name");
        String isAsc = (String)props.get("is_asc");//Boolean

        //得到目标对象
        JetObject targetObject = view.nameToObject(comp_names);

        JetRptObject parent = (JetRptObject)view.nameToObject(targetObject.
                                                      getInstName());

        JetRptDataContainer rptDataContainer = ReportTools.
                                          getDataContainer(parent,true);

        // Only section objects and tables accept a browse sort by mapping name.
        if (rptDataContainer instanceof JetRptSectionObject ||
            rptDataContainer instanceof JetRptNewTable)
        {
            ;
        }
        else
        {
            throw new JRSInvalidParameterException();
        }

        // 0：升序，1：降序，3：不排序
        int sortOrder = -1;
        // is_asc "true" gives 0, "false" gives 1.
        if (Tools.isValidBooleanStr(isAsc))
        {
            boolean asc = Tools.parseBoolean(isAsc, true);
            sortOrder = asc ? 0 : 1;
            
        }
        else
        {
            sortOrder = 3;
        }
        return editService.setBrowserSortByOther(am,
                                    report, targetObject, rptViewCenter,
                                    mappingName,
                                   sortOrder);
    }
  
    /**
     * 一个辅助方法，取得表格行中第一个单元格的行标识
     */
    private int getFirstCellRow(JetRptTableRowObject tr)
    {

        // Returns the row index of the first table cell child, or -1 when there is none.
        Vector tds = tr.getChildren();
        for (int i = 0; tds != null && i < tds.size(); i++)
        {
            JetObject obj = (JetObject) tds.elementAt(i);
            if (obj instanceof JetRptTableCell)
            {
                return ( (JetRptTableCell) obj).getYIndex();
            }
        }
        return -1;
    }
    /**
     * 在表格的指定列上根据字段名称插入或替换数据字段
     */
    private Vector bindDataOnTableColumn()
    throws ActionException, JRScheduleException
    {
  	//取得参数
        String comp_names = (String)props.get("comp_name");
        String columnIndexStr = (String)props.get("column_index");
        String displayName = (String)props.get("field_name");

        JetRptObject table = (JetRptObject)view.nameToObject(
        comp_names);
        // 取得数据集
        DataSetInfo dataSetInfo = prepareDataSetInfo(table, false);
        DataSet dataSet = dataSetInfo.dataSet;
        String physicalName_New = "";
        String physicalName = "";
        // Exactly one of the two names receives the field name. When the data set changed, it is
        // passed on as the business-logic qualified name; otherwise it is passed as the physical
        // name. createDBFieldFor resolves through the business-logic node only when the
        // physical name is blank.
        if (dataSetInfo.changed)
        {
            physicalName = displayName;
        }
        else
        {
            physicalName_New = displayName;
        }
        DataSet backupDataSet = dataSetInfo.backupDataSet;

       // The first detail row and the header row give grid rows. A table with no detail cell is
       // refused with JRSCanNotInsertDataException.
       JetRptTableDetail tr = (JetRptTableDetail) findFirstDetailPanel((JetRptNewTable)table);
       JetRptObject header = getHeader((JetRptNewTable)table);

       int columnIndex = Integer.parseInt(columnIndexStr);
       
       int gridIndex = (tr == null ? -1 : getFirstCellRow(tr));
       
       if(gridIndex<0)
       {
    	   throw new JRSCanNotInsertDataException();
       }
       JetRptTableCell tableCell = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)table,
    		   gridIndex,columnIndex);
       Vector databases = new Vector();
       ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(tableCell,JetRptDBField.class,databases);
       // 取得标题行中对应的单元格
       gridIndex = -1;
       JetRptTableCell textCellTable = null;
       Vector textFields = new Vector();
       // The header row is cast to a table row; its cell in the same column is searched for title
       // text fields.
       gridIndex = getFirstCellRow((JetRptTableRowObject)header);
       if(gridIndex >= 0 )
       { //得到对应的标题单元格
           textCellTable = ObjectLogicFactory.getTableLogic().getTableCell((JetRptNewTable)table,
           		gridIndex,columnIndex);           
           ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(textCellTable,JetRptTextField.class,textFields);
       }
       boolean renderChanged = false;
       int newRenderType = 4;

       DataElementInfo blNode = (DataElementInfo)findBLNodeByQualifyName(backupDataSet,
               displayName);
       String aggFunction = null;
       // Element type 5 is read as a measure, and its aggregation drives formats and alignments.
       if(blNode.getElementType() == 5)
       {
    	   aggFunction = ((MeasureInfo)blNode).getAggFunction();
       }

       Vector result = null;
       // 如果dbField不为空，则只需要修改对应对象的属性
       if (databases != null && databases.size() > 0)
       {
           // A data field already in the column is edited in place; otherwise new fields are
           // inserted.
           Hashtable pathBaseProps = new Hashtable();
           Hashtable pathbaseMarks = new Hashtable();
           Hashtable pathBaseRenderTypes = new Hashtable();

           JetRptDBField db1 = (JetRptDBField) databases.elementAt(0);
           if (db1 != null)
           {
               // 获得DBField对应的属性对和标识对
               Hashtable props = new Hashtable();
               Hashtable marks = new Hashtable();
               // blColumnName
               props.put(db1.blColumnName.getName(),
                         physicalName);
               marks.put(db1.blColumnName.getName(),
                         Boolean.valueOf(false));
               // 获得双方的dataType

               int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(dataSet.getCurrentUniverse(), dataSet.getDataSourceName(), dataSet.getQueryName(), true, db1.blColumnName.get());
               
               // Formats and alignments are reset only when the column's current SQL type differs
               // from the new element's type.
               int getSqlType = getResourceSqlType(backupDataSet,
                                         blNode);
               // 二进制大对象需要改变渲染类型
               if (getSqlType == Types.LONGVARBINARY ||
                   getSqlType == Types.BLOB)
               {
                   // Binary types switch to render type 3, and the render change path is used only
                   // when that differs from the field's current render.
                   newRenderType = 3;
                   if (newRenderType !=
                       db1.
                       getJetRptMode().getCurrentRender().
                       getRenderType())
                   {
                       renderChanged = true;
                   }
               }
               //数据类型不同时，重新设置格式和对齐方式
               if(sqlType != getSqlType)
               {
            	   // The format property first gets the whole format vector and is then replaced
            	   // by its first entry when there is one.
            	   Vector format = ObjectLogicFactory.getDataSetLogic().getDataFormat(findResourceEntity(backupDataSet,blNode),aggFunction);
            	   props.put(db1.format.getName(),
                            format);
                   marks.put(db1.format.getName(), Boolean.valueOf(false));
                   if(format.size()>0)
                   {
                	   props.put(db1.format.getName(),
                               format.get(0));//默认填充第一个值
                	   marks.put(db1.format.getName(), Boolean.valueOf(false));
                   }
                   
                   String temp = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(findResourceEntity(backupDataSet,blNode),aggFunction);
                   props.put(db1.HAlignment.getName(), temp); 
                   marks.put(db1.HAlignment.getName(), Boolean.valueOf(false));
                   temp = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(findResourceEntity(backupDataSet,blNode),aggFunction);
                   props.put(db1.VAlignment.getName(), temp); 
                   marks.put(db1.VAlignment.getName(), Boolean.valueOf(false));
               }
               pathBaseProps.put(db1,
                                 props);
               pathbaseMarks.put(db1,
                                 marks);
               pathBaseRenderTypes.put(db1,
                                       new Integer(newRenderType));

           }
           if (textFields != null && textFields.size() > 0)
           {
               JetRptTextField textField = (JetRptTextField) textFields.
                                           elementAt(0);

               // 获得textField对应的属性对和标识对
               Hashtable props = new Hashtable();
               Hashtable marks = new Hashtable();
               // 如果DBField存在，则按DBField设置其对齐方式
                   String displayResult = ( (DataElementInfo) findBLNodeByQualifyName(
            		   backupDataSet,
                       displayName)).getDisplayName();

                   // The title copies the alignments set for the data field, and its text becomes
                   // the new element's display name.
                   if (db1 != null && (Hashtable)pathBaseProps.get(db1) != null)
                   {
                       Object horzDesignAlign =
                           ( (Hashtable) pathBaseProps.
                                           get(db1)).
                           get(db1.HAlignment.getName());
                       if (horzDesignAlign != null)
                       {
                           props.put(textField.HAlignment.getName(),
                                                       horzDesignAlign);
                           marks.put(textField.HAlignment.getName(),
                                     Boolean.valueOf(false));
                       }
                   }

                   if (db1 != null && (Hashtable)pathBaseProps.get(db1) != null)
                   {
                       Object vertDesignAlign =
                           ( (Hashtable) pathBaseProps.
                                 get(db1)).get(db1.
                               VAlignment.getName());
                       if (vertDesignAlign != null)
                       {
                           props.put(textField.VAlignment.getName(),
                               vertDesignAlign);
                           marks.put(textField.VAlignment.getName(),
                                     Boolean.valueOf(false));
                       }
                   }

                   // 设置textField的text
                   props.put(textField.text.getName(),
                                               displayResult);
                   marks.put(textField.text.getName(),
                                                 Boolean.valueOf(false));

               pathBaseProps.put(textField,
                                 props);
               pathbaseMarks.put(textField,
                                 marks);
               pathBaseRenderTypes.put(textField,
                                       new Integer(newRenderType));
           }

           // 根据是否修改渲染类型，来确定用哪个Service方法完成修改
           Hashtable pathBaseControls = new Hashtable();
           Hashtable pathBaseControlMarks = new Hashtable();
           // A render change needs changeObjectsRenderTypesAndProperties; plain edits go through
           // editObjectsProperties.
           if (renderChanged)
           {
               try
               {
                   result = editPropService.
                            changeObjectsRenderTypesAndProperties(
                           am, report,
                           pathBaseRenderTypes, pathBaseProps, pathbaseMarks,
                           pathBaseControls, pathBaseControlMarks,
                           rptViewCenter);
               }
               catch (ActionException ex)
               {
                   throw new JRScheduleException(ex);
               }
           }
           else
           {
               result = editPropService.editObjectsProperties(
                   am, report,
                   pathBaseProps,
                   pathbaseMarks, rptViewCenter);
           }
       }
       else
       {
           // 否则，新建数据字段和标题文本字段并插入表格

        	SimpleComponentLogic scLogic = ObjectLogicFactory.getSimpleComponentLogic();
               
           // New fields: a data field for the name plus a title text field, both at
           // FLOW_POSITION[2].
           JetRptDBField dbField = createDBFieldFor(
               backupDataSet, physicalName_New, physicalName);	
           		applyFontSize(backupDataSet,blNode, dbField);
               
        	   int newGridIndex = 2;
           		// New fields use the same FLOW_POSITION[2] default as createFieldFor.
           		dbField.position.set(EnumerationConstant.FLOW_POSITION[newGridIndex]);
               JetRptField textField = scLogic.createTextField(blNode.getDisplayName());
               textField.width.setUnitValue(6000);
               textField.height.setUnitValue(1037);
               textField.position.set(EnumerationConstant.FLOW_POSITION[newGridIndex]);
	               
               if(blNode != null && blNode instanceof MeasureInfo)
               {
            	   aggFunction = ((MeasureInfo)blNode).getAggFunction();
               }
       		 
       		applyResourceStyle(findResourceEntity(backupDataSet,blNode),aggFunction,textField);
       		
           Vector oldObjects = new Vector();
           oldObjects.add(textCellTable);
           oldObjects.add(tableCell);

           Vector newObjects = new Vector();
           newObjects.add(textField);
           newObjects.add(dbField);
           // 各对象对应组的父容器的位置标识
           IntVector index1 = new IntVector();
           // Both new objects target position -1 in their cells, with zero offsets and flag 0, and
           // go in as one insert.
           index1.addElement( -1);
           index1.addElement( -1);
           // 各对象在对应组的父对象中的相对位置标识
           IntVector index3 = new IntVector();
           index3.addElement(0);
           index3.addElement(0);
           // 新插入对象的Flag
           IntVector flag = new IntVector();
           flag.addElement(0); //0 代表无扩大
           flag.addElement(0);
           
           // The bind decision is made before the insert and the binding after it, on the table
           // looked up again by name.
           boolean handled = shouldBindDataSet(findBindDataContainer((JetRptObject)table.getParent()),
           						backupDataSet, dataSet);
           result = objectInsertService.insertObjectsInDifferentParents(
               am, report, oldObjects,
               newObjects, index1, index3, flag, true, rptViewCenter);


           JetObject columnObject = view.nameToObject(table.
        		   getInstName());
           //处理表格的数据集
           bindDataSet(findBindDataContainer((JetRptObject)columnObject),backupDataSet, handled);
       }

       return result;
    }
    
    /**
     * 删除指定的对象
     * @return Vector
     */
    private Vector removeComponent()
        throws JRScheduleException
    {
    	String compName = (String)props.get("comp_name");
        JetObject curObject = view.nameToObject(compName);
        // An unknown name gives 250004. The object is removed through the remove service.
        if(curObject == null){
            throw new JRSInvalidParameterException(250004, new String[]{compName}, null);
        }
    	Vector v = new Vector();
    	v.add(curObject);
        return removeService.removeObjects(am, report, v, rptViewCenter);
    }

    /**
     * 隐藏表格的指定列
     * @return Vector
     */
    private Vector hideTableColumn()
        throws JRScheduleException
    {
    	//取得参数
        String comp_name = (String)props.get("comp_name");
        String[] column_indexs = (String[])props.get("column_index");
        // Each column index must be an integer string.
        int[] column_indexs_Array = new int[column_indexs.length];
        for(int i=0;i<column_indexs.length;i++)
        {
        	column_indexs_Array[i] =  Integer.parseInt(column_indexs[i]);
        }
        
    	//处理属性
        JetRptObject table = (JetRptObject)view.nameToObject(
                comp_name);
        // Hides the listed columns in one service call.
        return editService.hideTableColumn(am,report,table,column_indexs_Array,rptViewCenter);       
    }
    
    /**
     * 显示表格的指定列
     * @return Vector
     */
    private Vector showTableColumn() throws JRScheduleException
    {
    	//取得参数
        String comp_name = (String)props.get("comp_name");
        String[] column_indexs = (String[])props.get("column_index");
        int[] column_indexs_Array = new int[column_indexs.length];
        for(int i=0;i<column_indexs.length;i++)
        {
        	column_indexs_Array[i] =  Integer.parseInt(column_indexs[i]);
        }
        
    	//处理属性
        JetRptObject table = (JetRptObject)view.nameToObject(
                comp_name);
        // Shows the listed columns in one service call.
        return editService.showTableColumn(am,report,table,column_indexs_Array,rptViewCenter);
    }

	private Vector drillUp() throws ConditionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		String groupLevel = (String)props.get("group_name");
		String fieldName = (String)props.get("field_name");
		DbValueComparer valueInfo = (DbValueComparer)props.get("value_info");
		IExpression filterExpression = (IExpression)props.get("filter_expression");

		// Only section objects and tables can drill up; other names return null.
		JetRptObject comp = (JetRptObject)view.nameToObject(compName);
		if (comp == null ||
				!((comp instanceof JetRptSectionObject) ||
						(comp instanceof JetRptNewTable))
		) {
			return null;
		}

		// group_name must name a group panel.
		JetRptGroupPanel currentGroupLevel = (JetRptGroupPanel)view.nameToObject(groupLevel);
		Vector groupLevels = groupPanelNames((JetRptDataContainer)comp);

		// The key is the position of the current group level's instance name in the vector from
		// groupPanelNames, so it is -1 when the name is absent. A null valueInfo leaves any earlier
		// entry under that key in place.
		Integer key = new Integer(groupLevels.indexOf(currentGroupLevel.getInstName()));
		if (valueInfo != null) {
			valueInfoForDrillPath.put(key, valueInfo);
		}

		String queryField = "";
		String filed = "";
		// For a group panel from a business layer, field_name goes into the query-field slot;
		// otherwise into the field slot.
		if (ObjectLogicFactory.getDataSetLogic().isFromBl(currentGroupLevel)) {
			queryField = fieldName;
		} else {
			filed = fieldName;
		}

		return editService.drillGroupToOther(am, report, currentGroupLevel,
				filed, queryField, filterExpression, rptViewCenter);
	}

	private Vector editPreFilter() throws ConditionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		IExpressionInfo preExpression = (IExpressionInfo)props.get("pre_expression");

		JetRptObject display = (JetRptObject)view.nameToObject(compName);
		// when rebind datacontainer, we should create new dataset
		// and set the expression to this dataset
		JetRptDataSet dataSet = (JetRptDataSet)ReportTools.getDataSet(display);
		// if dataSet is null, leave it alone
		// if prevExpression of dataSet is not equals this expression
		// we should create a new dataSet
		if (dataSet != null &&
				(preExpression == null || dataSet.getPreIExpression(false) == null ||
						!dataSet.getPreIExpression(false).equals(preExpression.getIExp())) &&
				(dataSet.getPreIExpression(false) != null || preExpression == null ||
						preExpression.getIExp() != null)
		){
			// a data set shared by several containers, or an inherited one, is replaced by a new data set
			if (ObjectLogicFactory.getDataSetLogic().getDataContainers(dataSet).size() > 1 ||
					((JetRptDataContainer)display).dataInherit.get()) {
				// The replacement data set is built from the same query: builder type 4 for demand
				// queries, else 1, with universe file, source, query and business logic name.
				int param;
				String[] queryInfo = new String[4];
				JetUUniverse theUni = dataSet.getCurrentUniverse();
				JetUQueriable queryable = theUni.getQueriableByResourceName(dataSet.getDataSourceName(), dataSet.getQueryName());
				JBusinessLogic theLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queryable);
				queryInfo[0] = theUni.getFullFileName();
				queryInfo[1] = dataSet.getDataSourceName();
				queryInfo[2] = dataSet.getQueryName();
				queryInfo[3] = theLogic.getName();

				if (queryable instanceof JetUDemandQuery) {
					param = 4;
				} else {
					param = 1;
				}
				CreateDataSetActionBuilder builder = new CreateDataSetActionBuilder(param, queryInfo);
				// can not edit expression here. use a new dataset instead.
				JetRptDataSet newDataSet = (JetRptDataSet)builder.build().doAction().elementAt(0);
				newDataSet.setPreIExpression(preExpression);
				JetRptDataContainer actionContainer = ReportTools.getDataContainer(display, true);
				Hashtable args = new Hashtable();
				args.put("dataSet", newDataSet);
				args.put("dataInherit", "false");
				// The container is switched to the new data set with inheritance off, the data set
				// is added to the report set, and the two results are merged.
				Vector containers = editPropService.editObjectProperties(am, view, actionContainer,
						args, new Hashtable(), rptViewCenter);
				Vector containerLevels = objectInsertService.addDataSet(getActionInfoCenterProvider().getRptSetCenter().getRptSet(), newDataSet);
				return mergeResults(containerLevels, containers);
			}
		}
		// Otherwise the pre-filter is set on the container's existing data set.
		return editService.setDataSetPreFilter(dataSet, preExpression, rptViewCenter);
	}

	private Vector changeZOrder() throws ActionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		String zValue = (String)props.get("change_type");

		JetRptObject display = null;
		display = (JetRptObject)view.nameToObject(compName);
		display.getIndexInChildren();
		int inZValue;
		// change_type must be an integer, or 250004 is thrown with the value.
		try {
			inZValue = Integer.parseInt(zValue);
		} catch (Exception e) {
			throw new JRSInvalidParameterException(250004, new String[]{zValue}, e);
		}
		return editService.changeZOrder(am, report, display, inZValue, rptViewCenter);
	}

	private Vector replaceConditionFormat() throws ActionException, JRScheduleException {
		// get the properties
		String componentName = (String)props.get("field_name");
		ConditionalFormatInfo[] cfInfos = (ConditionalFormatInfo[])props.get("condition_format_info");

		JetObject displayField = null;
		JetObject cellField = view.nameToObject(componentName);
		// Only objects that support conditional formatting are accepted.
		if (cellField instanceof ConditionalFormatable) {
			displayField = cellField;
		} else {
			throw new JRSInvalidParameterException(250004,
				new String[]{componentName}, null);
		}

		// The info array is copied in order into a vector.
		Vector infos = new Vector();
		for (int index = 0; index < cfInfos.length; index++) {
			infos.add(cfInfos[index]);
		}

		return editService.replaceConditionalFormatting(am, report, displayField,
				infos, rptViewCenter);
	}

	private Vector convertColumnGroupToDetail() throws ActionException, JRScheduleException {
		// get the properties
		String compName = (String)props.get("comp_name");
		String columnName = (String)props.get("column_index");
		String isStudioEnv = (String)props.get("is_studio_env");

		JetRptNewTable table = null;
		JetRptTableColumn column = null;
		table = (JetRptNewTable)view.nameToObject(compName);
		int intIndex = Integer.parseInt(columnName);
		// The index must lie between 0 and the column count inclusive and must name a group
		// column.
		if ((intIndex < 0) || (intIndex > table.getColumNum())) {
			throw new JRSInvalidParameterException();
		}
		column = table.getTableColumn(intIndex);
		if (!(column instanceof JetRptTableGroupColumn)) {
			throw new JRSInvalidParameterException();
		}

		// is_studio_env defaults to false.
		boolean isAtStudioEnv = Tools.parseBoolean(isStudioEnv, false);
		return editService.convertGCToDC(am, report, table, (JetRptTableGroupColumn)column, 
				isAtStudioEnv, rptViewCenter);
	}

	private Vector convertColumnDetailToGroup() throws ActionException, JRScheduleException {
		// get the properties
		String componentName = (String)props.get("comp_name");
		String columnNameInFirstScreen = (String)props.get("column_index");
		String groupNameLocation = (String)props.get("group_name_location");
		String isStudioEnv = (String)props.get("is_studio_env");

		// group_name_location must be an integer.
		int groupNameLocationInt = Integer.parseInt(groupNameLocation);
		JetRptNewTable table = null;
		JetRptTableColumn column = null;
		table = (JetRptNewTable)view.nameToObject(componentName);
		int intIndex = Integer.parseInt(columnNameInFirstScreen);
		// The same index bounds as the reverse conversion, but the index must name a detail
		// column.
		if ((intIndex < 0) || (intIndex > table.getColumNum())) {
			throw new JRSInvalidParameterException();
		}
		column = table.getTableColumn(intIndex);
		if (!(column instanceof JetRptTableDetailColumn)) {
			throw new JRSInvalidParameterException();
		}

		boolean isAtStudioEnv = Tools.parseBoolean(isStudioEnv, false);
		return editService.convertDCToGC(am, report, table, (JetRptTableDetailColumn)column,
				groupNameLocationInt, isAtStudioEnv, rptViewCenter);
	}

	private Vector formatTableGroup() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		TableInfo tableInfomation = (TableInfo)props.get("table_infomation");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		return editService.formatTableGroup(am, report, table, tableInfomation, rptViewCenter);
	}

	private Vector changeTableGroupHeaderToVertical() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		String rowIndex = (String)props.get("row_index");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		// row_index must name a group header row.
		JetRptTableRowObject rowObj = table.getTableRowObj(Integer.parseInt(rowIndex));
		if (!(rowObj instanceof JetRptTableGroupHeader)) {
			throw new JRSInvalidParameterException();
		}
		JetRptTableGroupHeader gh = (JetRptTableGroupHeader)rowObj;

		JetRptTableGroupHeader[] ghArray = new JetRptTableGroupHeader[1];
		ghArray[0] = gh;

		return editService.changeTableGHToVertical(am, report, table,
				ghArray, rptViewCenter);
	}

	private Vector changeTableGroupColumnToHorizontal() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		// column_index must name a group column.
		JetRptTableColumn column = table.getTableColumn(Integer.parseInt(columnIndex));
		if (!(column instanceof JetRptTableGroupColumn)) {
			throw new JRSInvalidParameterException();
		}
		JetRptTableGroupColumn[] gcArray = new JetRptTableGroupColumn[1];
		gcArray[0] = (JetRptTableGroupColumn)column;

		return editService.changeTableGCToHorizontal(am, report, table,
				gcArray, rptViewCenter);
	}

	private Vector aggregateOnTableDC() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		String columnIndex = (String)props.get("column_index");
		String funcDesc = (String)props.get("field_name");

		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);
		int col = Integer.parseInt(columnIndex);
		DataSet dataSet = ReportTools.getDataSet(table);
		// field_name is a business-layer qualified name, so the new field has a blank physical
		// name.
		JetRptDBField genGC = createDBFieldFor(dataSet, "", funcDesc);
		DataElementInfo eleInfo = (DataElementInfo)findBLNodeByQualifyName(dataSet, funcDesc);
		applyFontSize(dataSet, eleInfo, genGC);
		genGC.position.set(EnumerationConstant.FLOW_POSITION[2]);
		return editService.aggragateOnTableDC(am, report, table,
				col, genGC, rptViewCenter);
	}

	private Vector formatTable() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		TableInfo tableInfomation = (TableInfo)props.get("table_infomation");
		IExpressionInfo preIExpressionInfo = (IExpressionInfo)props.get("pre_expression");
		boolean isModifyPreExpression = Tools.parseBoolean((String)props.get("modify_pre_expression"), true);
		DisplayFieldInfo sourceFieldInfo = (DisplayFieldInfo)props.get("component_title_information");
		String isModifyTitle = (String)props.get("modify_component_title");
		// modify_component_title defaults to true.
		IncreasingContainerInfo increasingInfo = increasingContainer();
		JetRptNewTable table = (JetRptNewTable)view.nameToObject(componentName);

		return editService.formatTable(am, report, table, tableInfomation, 
				sourceFieldInfo, Tools.parseBoolean(isModifyTitle, true), preIExpressionInfo, isModifyPreExpression,
				increasingInfo.increaseContainer, rptViewCenter);
	}

	private Vector formatCrosstab() throws ActionException, JRScheduleException{
		// get the properties
		String componentName = (String)props.get("comp_name");
		CrosstableInfo tableInfomation = (CrosstableInfo)props.get("crosstab_infomation");
		IExpressionInfo preIExpressionInfo = (IExpressionInfo)props.get("pre_expression");
		boolean isModifyPreExpression = Tools.parseBoolean((String)props.get("modify_pre_expression"), true);
		DisplayFieldInfo sourceFieldInfo = (DisplayFieldInfo)props.get("component_title_information");
		String isModifyTitle = (String)props.get("modify_component_title");

		// Formats the crosstab with the given info, title and pre-expression.
		JetRptCTCrossTab table = (JetRptCTCrossTab)view.nameToObject(componentName);
		return editService.formatCrosstab(am, report, table, tableInfomation,
				sourceFieldInfo, Tools.parseBoolean(isModifyTitle, true), preIExpressionInfo,
				isModifyPreExpression, rptViewCenter);
	}

	private Vector insertMultiMediaObject() throws ActionException, JRScheduleException{
		// get the properties
		String parentName = (String)props.get("comp_name");
		String fileName = (String)props.get("file_name");
		String plugInPage = (String)props.get("plug_in_page");
		Hashtable cmds = (Hashtable)props.get("properties");
		Hashtable cmdVectorLen = (Hashtable)props.get("marks");
		String x = (String)props.get("position_x");
		String y = (String)props.get("position_y");
		String ww = (String)props.get("width");
		String hh = (String)props.get("height");

		JetRptObject parent = (JetRptObject)view.nameToObject(parentName);
		// The parent must be containable.
		if (!(parent instanceof JetContainable)) {
			throw new JRSInvalidParameterException();
		}
		InsertingInfo insertingInfo = this.insertPosition(parent);
		int intX = 0;
		int intY = 0;
		int intWidth = 0;
		int intHeight = 0;
		// All four numbers must parse, and negative positions are clamped to 0.
		try {
			intX = Integer.parseInt(x);
			intY = Integer.parseInt(y);
			intWidth = Integer.parseInt(ww);
			intHeight = Integer.parseInt(hh);
		} catch (NumberFormatException e) {
			throw new JRSInvalidParameterException(e);
		}
		if (intX < 0) {
			intX = 0;
		}
		if (intY < 0) {
			intY = 0;
		}
		// Size and position are set as OLE parameters, followed by each entry of properties with
		// its marks flag.
		JetRptOLEObject ole_obj = ObjectLogicFactory.getOleObjectLogic().createOLEObject(fileName);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "PlugInPage", plugInPage, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "Height", intHeight, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "Width", intWidth, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "X", intX, false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, "Y", intY, false);
		Enumeration keys = cmds.keys();
		while (keys.hasMoreElements()) {
			String theKey = (String)keys.nextElement();
			String theValue = (String)cmds.get(theKey);
			Boolean theBoolean = (Boolean)cmdVectorLen.get(theKey);
			boolean isReport = false;
			if (theBoolean != null) {
				isReport = theBoolean.booleanValue();
			}
			ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole_obj, theKey, theValue, isReport);
		}

		Vector panels = new Vector();
		Vector action_objects = new Vector();
		IncreasingContainerInfo containerInfo = increasingContainer();
		Vector result = null;
		if (!insertingInfo.replace) {
			IntVector action_index = new IntVector();
			IntVector color_extra_params = new IntVector();
			IntVector border_extra_params = new IntVector();
			panels.add(parent);

			// With index -1 on a report body, a section page panel keeps -1 and any other page,
			// even none, gets size - 1.
			if (insertingInfo.index == -1) {
				if (parent instanceof JetRptReportBody) {
					JetRptPagePanel page = ObjectLogicFactory.getPageLogic().getPage(parent);
					if (page != null && page instanceof JetRptSectionPagePanel) {
						action_index.addElement(-1);
					} else {
						action_index.addElement(((JetRptReportBody)parent).getChildren().size() - 1);
					}
				} else {
					action_index.addElement(-1);
				}
			} else {
				action_index.addElement(insertingInfo.index);
			}

			action_objects.add(ole_obj);
			color_extra_params.addElement(0);
			border_extra_params.addElement(0);

			result = objectInsertService.insertObjectsInDifferentParents(am,
					report, panels, action_objects,
					action_index, color_extra_params, border_extra_params,
					containerInfo.increaseContainer, rptViewCenter);
					
		} else {
			// Replace mode sends the source and target indexes from insertPosition.
			panels.add(parent);
			action_objects.add(ole_obj);

			Vector color_extra_params = new Vector();
			Vector border_extra_params = new Vector();
			color_extra_params.add(insertingInfo.sourceIndex);
			border_extra_params.add(insertingInfo.targetIndex);
			result = objectInsertService.replaceObjectsInDifferentParents(am,
					report, panels, action_objects,
					color_extra_params, border_extra_params, false, containerInfo.increaseContainer, rptViewCenter);
		}
		
		return result;
	}

	private Vector setCurrentValues() throws ActionException, JRScheduleException{
		String componentName = (String)props.get("comp_name");
		List values = (List)props.get("value");

		JetObject cellDisplay = view.nameToObject(componentName);

		// Sets the listed values on the named object in one service call.
		return editService.setCurrentValue(am, report, cellDisplay, values, rptViewCenter);
	}

	private Vector editObjectLinkToReportProperties() throws ActionException, JRScheduleException{
		String compName = (String)props.get("comp_name");
		String toReportSet = (String)props.get("to_report_set");
		String toReport = (String)props.get("to_report");
		List subReportLinks = (List)props.get("sub_link_container");
		List parameterLinks = (List)props.get("parameter_link");
		String linkTarget = (String)props.get("target_component");
		String isTransferStyleGroup = (String)props.get("is_transfer_style_group");
		String linkTargetFrame = (String)props.get("link_target_frame");
		String customizedTargetFrame = (String)props.get("customized_target_frame");

		JetObject rptObj = view.nameToObject(compName);
		if (rptObj == null) {
			throw new JRSInvalidParameterException();
		}
		// link_target_frame must be an integer.
		int intLinkTargetFrame = -1;
		try {
			intLinkTargetFrame = Integer.parseInt(linkTargetFrame);
		} catch (NumberFormatException e) {
			throw new JRSInvalidParameterException(e);
		}
		// is_transfer_style_group defaults to false.
		boolean booleanIsTransferStyleGroup = Tools.parseBoolean(isTransferStyleGroup, false);
		Vector desc = new Vector();
		desc.add(rptObj);
		return  editService.editLinkToReportProperties(am, report, desc,
				toReportSet, toReport, toVector(subReportLinks),
				toVector(parameterLinks), linkTarget, booleanIsTransferStyleGroup, intLinkTargetFrame,
				customizedTargetFrame, rptViewCenter);
	}

	private Vector toVector(List links) {
		// Copies the list into a Vector in iteration order.
		Vector vector = new Vector();
		Iterator linkItr = links.iterator();
		Object obj = null;

		while (linkItr.hasNext()) {
			obj = linkItr.next();
			vector.add(obj);
		}

		return vector;
	}

	private Vector browseFilters() throws ConditionException, ActionException, JRScheduleException{
		HashMap inputFilters = (HashMap)props.get("comp_name");

		// comp_name here is a map from component name to filter. The objects and filters lists
		// stay index-aligned in the map's iteration order.
		Iterator itr = inputFilters.keySet().iterator();
		String componentName = null;
		JetObject table = null;
		List objects = new ArrayList();
		List filters = new ArrayList();

		while (itr.hasNext()) {
			componentName = (String)itr.next();
			table = view.nameToObject(componentName);

			if (!ReportTools.supportBrowseAction(table)) {
				throw new JRScheduleException(250004, new String[]{componentName}, null);
			}

			// Any component that does not support browse actions aborts the whole call.
			objects.add(table);
			filters.add(inputFilters.get(componentName));
		}

		Vector vector = editService.setMultiCompBrowserFilter(am, report, objects, 
				filters, rptViewCenter);
		JRLog.trace(6, "after browse filter, filter: " + rptViewCenter.getBrowseFilters());

		return vector;
	}

    private Vector drillBackTo() throws ConditionException,
            JRScheduleException {
        String drillDestination = (String) props.get("drill_destination");
        String drillSource = (String) props.get("drill_source");
        // Both names are required.
        if (drillDestination == null || drillSource == null) {
            throw new JRScheduleException(250004,
                    new String[]{drillDestination, drillSource}, null);
        }
        JetRptObject obj = (JetRptObject) view.nameToObject(drillSource);
        if (obj == null) {
            throw new JRScheduleException(250004,
                    new String[]{drillSource}, null);
        }
        // The drill expression of the source's bound container is read and compressed.
        JetRptDataContainer container = ObjectLogicFactory
                .getDataContainerLogic().getBindDataContainer(obj);
        IExpression expr = ObjectLogicFactory.getDataContainerLogic()
                .getDrillIExpression(container);
        IExpression expr2 = ExpressionToolKit.compressExpression(expr);
        IExpression changedExpr = null;
        boolean affected = false;
        if (expr != null) {
            int type = expr.expressionType();
            // only logic expressions can contain a condition on the drill destination
            if (type == 3149825
                    || type == 1314818) {
                List exps = new ArrayList();
                // For a multi-part logic expression, conditions that name the destination on
                // either side are dropped. The rest are joined with AND, a single remainder is
                // used alone, and none gives null.
                if (expr2 instanceof IMultiLogicExpression) {
                    IExpression[] subExps = ((IMultiLogicExpression) expr2)
                            .getExpressions();
                    for (int i = 0; i < subExps.length; i++) {
                        IExpression subExp = subExps[i];
                        if (subExp instanceof IBooleanExpression) {
                            if (subExp instanceof IBinaryConditionExpression) {
                                IExpression leftExpr = ((IBinaryConditionExpression) subExp)
                                        .getExpression1();
                                if (leftExpr instanceof IVariableExpression) {
                                    if (drillDestination.equals(getVariableName((IVariableExpression) leftExpr))) {
                                        affected = true;
                                        continue;
                                    }
                                    // The right side is checked only when the left side is a
                                    // variable.
                                    if (drillDestination.equals(getVariableName((IVariableExpression) ((IBinaryConditionExpression) subExp).getExpression2()))) {
                                        affected = true;
                                        continue;
                                    }
                                }
                                exps.add(subExp);
                            } else {
                                exps.add(subExp);
                            }
                        } else if (subExp instanceof IVariableExpression) {
                            exps.add(subExp);
                        }
                    }
                    if (exps.size() > 1) {
                        IExpression[] rests = (IExpression[]) exps
                                .toArray(new IExpression[0]);
                        AndImpl and = new AndImpl();
                        changedExpr = new MultiLogicExpressionImpl(and,
                                rests);
                    } else if (exps.size() == 1) {
                        changedExpr = (IExpression) (exps.get(0));
                    } else {
                        changedExpr = null;
                    }
                } else if (expr2 instanceof IBinaryConditionExpression) {
                    // A single condition that names the destination is dropped entirely.
                    IExpression expr1 = ((IBinaryConditionExpression) expr2)
                            .getExpression1();
                    if (expr1 instanceof IVariableExpression) {
                        if (drillDestination.equals(getVariableName((IVariableExpression) expr1))) {
                            affected = true;
                        } else if (drillDestination.equals(
                                getVariableName(
                                        (IVariableExpression) ((IBinaryConditionExpression) expr2)
                                                .getExpression2()))) {
                            affected = true;
                        }
                    }
                    if (affected) {
                        changedExpr = null;
                    }
                }
            }
        }
        // When unaffected, the compressed expression is kept whole.
        IExpression columnExpr = null;
        if (affected) {
            if (changedExpr != null) {
                columnExpr = changedExpr;
            }
        } else if (expr2 != null) {
            columnExpr = expr2;
        }
        // Crosstab headers drill through their container and pass the props table; other sources
        // drill their nearest group panel.
        if (obj instanceof JetRptCTHdDBField) {
            return editService.drillCTColumnToOther(am, report, container,
                    ((JetRptCTHdDBField) obj).isXheader.get(),
                    ((JetRptCTHdDBField) obj).depth.get(), "", "",
                    drillDestination, props, columnExpr, true, rptViewCenter);
        } else {
            JetRptGroupPanel panel = findParentGroupPanel(obj);
            if (panel == null) {
                throw new JRScheduleException(250004,
                        new String[]{drillSource}, null);
            }
            return editService.drillGroupToOther(am, report, panel, "",
                    drillDestination, columnExpr, rptViewCenter);
        }
    }

    private JetRptGroupPanel findParentGroupPanel(JetRptObject obj) {
        if (obj == null) {
            return null;
        }
        // JetRptReport instances are skipped, so the search goes on to their parents.
        if (obj instanceof JetRptGroupPanel && !(obj instanceof JetRptReport)) {
            return (JetRptGroupPanel) obj;
        }
        return findParentGroupPanel((JetRptObject) obj.getParent());
    }

    private String getVariableName(IVariableExpression vExp)
            throws ConditionException {
        // Each type code is cast to its matching variable interface to read the name; other codes
        // give null.
        int type = vExp.expressionType();
        if (type == 32770) {
            return ((IConstant) vExp).getName();
        } else if (type == 32772) {
            return ((IFormula) vExp).getName();
        } else if (type == 32776) {
            return ((IParameter) vExp).getName();
        } else if (type == 32769) {
            return ((IReference) vExp).getName();
        } else if (type == 32784) {
            return ((IVariableList) vExp).getName();
        }
        return null;
    }

    private Vector setDrillFilter() throws JRScheduleException,
            ConditionException {
        String destination = (String) props.get("comp_name");
        IDrillFilter[] drillFilter = (IDrillFilter[]) props
                .get("filter");
        // The destination must be a data container.
        JetRptObject control = (JetRptObject) view.nameToObject(destination);
        if (control == null || !(control instanceof JetRptDataContainer)) {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
        ObjectLogicFactory.getDataContainerLogic()
                .getBindDataContainer(control);
        IExpressionFactory exFac = ExpressionFactoryCreator
                .getIExpressionFactory();
        IOperatorFactory opFac = ExpressionFactoryCreator
                .getIOperatorFactory();
        IExpression aggExp = null;
        // Each filter becomes a condition between a reference to its resource name and a constant
        // of its value. Conditions chain left to right, so [a, b, c] gives ((a op b) op c).
        if (drillFilter != null) {
            for (int i = 0; i < drillFilter.length; i++) {
                IDrillFilter filter = drillFilter[i];
                IExpression exp = null;
                IBinaryConditionExpression newExp = null;
                IReference ref = exFac.createReference(
                        filter.getResourceName(), true);
                IConstant value = exFac.createConstant(filter
                        .getValue());
                newExp = exFac
                        .createBinaryConditionExp(opFac.createBinaryConditionOp(
                                556793872), ref, value);
                exp = newExp;
                IBinaryLogicOperator aFilterNeedAnd = opFac.createBinaryLogicOp(-2125463550);
                if (aggExp == null) {
                    aggExp = exp;
                } else {
                    aggExp = exFac.createBinaryLogicExp(
                            aFilterNeedAnd, (IBooleanExpression) aggExp,
                            newExp);
                }
            }
        }
        return editService.setDataContainerFilter(am, report, control,
                aggExp, true, rptViewCenter);
    }

    private Vector insertParameterForm() throws ActionException, JRScheduleException {
        String dest = (String) props.get("parent_container");
        ParamFormInfo info = (ParamFormInfo) props.get("object_info");
        String strTmpX = (String) props.get("x");
        String strTmpY = (String) props.get("y");
        JetObject destObj = view.nameToObject(dest);
        if (destObj == null || !(destObj instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        // Positions that do not parse stay 0.
        int x = 0;
        int y = 0;
        try {
            x = Integer.parseInt(strTmpX);
            y = Integer.parseInt(strTmpY);
        } catch (NumberFormatException e) {
        }
        IncreasingContainerInfo icInfo = increasingContainer();
        InsertingInfo specInfo = insertPosition((JetRptObject) destObj);
        JetUUniverse universe = getUniverse();
        List keys = info.getParamOrder();
        Map param2Properties = info.getParamToProperties();
        if (param2Properties == null) {
            param2Properties = new HashMap();
        }
        Map par2Ds = info.getParamToDataSourceMap();
        // Only parameters with a data source and a resource get properties, and existing entries
        // keep their keys.
        for (Iterator iter = keys.iterator(); iter.hasNext(); ) {
            String key = (String) iter.next();
            String fullDsName = (String) par2Ds.get(key);
            if (fullDsName == null) {
                continue;
            }
            JetUDatabase ds = universe.getDatabase(fullDsName);
            JetUResourceEntity rce = ds == null ? null : ds
                    .getResourceByName(key);
            if (rce != null) {
                Map properties = (Map) param2Properties.get(key);
                if (properties == null) {
                    properties = new HashMap();
                }
                copyResourcePropertiesToMap(properties, rce, null);
                param2Properties.put(key, properties);
            }
        }

        info.setParameterPropeties(param2Properties);
        CreateParamFormActionBuilder builder = new CreateParamFormActionBuilder(
                info);
        JetRptObject formObj = (JetRptObject) builder.build().doAction()
                .elementAt(0);
        if (specInfo.replace) {
            Vector src = new Vector();
            src.add(destObj);
            Vector tmp = new Vector();
            tmp.add(formObj);
            Vector intPos1 = new Vector();
            intPos1.add(Integer.valueOf(specInfo.sourceIndex));
            Vector intPos2 = new Vector();
            intPos2.add(Integer.valueOf(specInfo.targetIndex));
            return objectInsertService
                    .replaceObjectsInDifferentParents(am, report, src,
                            tmp, intPos1, intPos2, false, icInfo.increaseContainer,
                            rptViewCenter);
        } else {
            return objectInsertService.insertOtherObject(am, report, destObj,
                    formObj, specInfo.index, x, y, false,
                    icInfo.increaseContainer, rptViewCenter);
        }
    }

    private Vector insertFilterControl() throws ActionException, JRScheduleException {
        String dest = (String) props.get("parent_container");
        FilterControlInfo info = (FilterControlInfo) props.get("object_info");
        String strTmpX = (String) props.get("x");
        String strTmpY = (String) props.get("y");
        String tmpType = (String) props.get("filter_control_type");
        int filterControlType = 1;
        try {
            filterControlType = Integer.parseInt(tmpType);
        } catch (NumberFormatException e) {
            filterControlType = 1;
        }
        JetObject destObj = null;
        InsertingInfo specInfo = null;
        int targetIndex;
        int x = 0;
        int y = 0;
        // type 2 places the control into the report's built-in filter control container
        if (filterControlType != 2) {
            // Unparsable positions stay 0. The position comes from insertPosition.
            destObj = view.nameToObject(dest);
            if (destObj == null || !(destObj instanceof JetContainable)) {
                throw new JRSInvalidParameterException();
            }
            try {
                x = Integer.parseInt(strTmpX);
                y = Integer.parseInt(strTmpY);
            } catch (NumberFormatException e) {
            }
            specInfo = insertPosition((JetRptObject) destObj);
            targetIndex = specInfo.index;
        } else {
            // Type 2 uses the built-in container with its page insert flag, and never replace
            // mode.
            destObj = view.getBuildInFilterCtrlContainer();
            targetIndex = pageInsertFlag((JetRptObject) destObj);
        }

        List osfEntryInfoList = info.getOSFEntryList();
        OnScreenFilter.OSFEntry osfEntryInfo = osfEntryInfoList.size() > 0
                ? (OnScreenFilter.OSFEntry) osfEntryInfoList.get(0) : null;
        // 979 and 1760 are the horizontal and vertical alignment properties
        if (info.getFormat() == null
                || info.getPropertyValue(PropertyNameConstant.getNameByID(979)) == null
                || info.getPropertyValue(PropertyNameConstant.getNameByID(1760)) == null) {
            // Only missing format or alignment values are filled in.
            applyDefaultFormatAndAlignment(info);
        }
        JetRptObject newFilter = (JetRptObject) new CreateFilterControlActionBuilder(
                info).build().doAction().elementAt(0);
        if (!(newFilter instanceof JetRptFilterControl)) {
            new JRScheduleException(250004,
                    new Object[]{info}, null);
        }
        IncreasingContainerInfo icInfo = increasingContainer();
        // Replace mode applies only to ordinary containers.
        if (specInfo != null && specInfo.replace) {
            Vector src = new Vector();
            src.add(destObj);
            Vector tmp = new Vector();
            tmp.add(newFilter);
            Vector intPos1 = new Vector();
            intPos1.add(Integer.valueOf(specInfo.sourceIndex));
            Vector intPos2 = new Vector();
            intPos2.add(Integer.valueOf(specInfo.targetIndex));
            return objectInsertService
                    .replaceObjectsInDifferentParents(am, report, src,
                            tmp, intPos1, intPos2, false, icInfo.increaseContainer,
                            rptViewCenter);
        } else {
            return objectInsertService.insertFilterCtrl(am, report, destObj,
                    (JetRptFilterControl) newFilter, targetIndex, x, y, info,
                    icInfo.increaseContainer, rptViewCenter);
        }

    }

    private void applyDefaultFormatAndAlignment(FilterControlInfo osf) {
        int artificialType = MappingSQLType.mergeParamTypeToSQLType(osf
                .getArtificialDataType());
        // Defaults follow the SQL type mapped from the control's data type.
        if (osf.getFormat() == null) {
            osf.setFormat(DataTypeUtils.getDefaultFormat(artificialType));
        }
        if (osf.getPropertyValue(PropertyNameConstant
                .getNameByID(979)) == null) {
            osf.setPropertyValue(PropertyNameConstant
                    .getNameByID(979),
                    EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils
                            .getDefaultHAlignment(artificialType)]);
        }
        if (osf.getPropertyValue(PropertyNameConstant
                .getNameByID(1760)) == null) {
            osf.setPropertyValue(PropertyNameConstant
                    .getNameByID(1760),
                    EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils
                            .getDefaultVAlignment(artificialType)]);
        }
    }

    private Vector insertNavigation() throws ActionException, JRScheduleException {
        String dest = (String) props.get("parent_container");
        int[] buttons = (int[]) props.get("navigation_button_order");
        String strTmpX = (String) props.get("x");
        String strTmpY = (String) props.get("y");
        // This local props shadows the field and holds the navigation's properties.
        Hashtable props = (Hashtable) this.props.get("properties");
        JetObject destObj = view.nameToObject(dest);
        if (destObj == null || !(destObj instanceof JetContainable)) {
            throw new JRSInvalidParameterException();
        }
        // x and y are set on the object directly as unit values, so the insert call passes 0,0.
        int x = 0;
        int y = 0;
        try {
            x = Integer.parseInt(strTmpX);
            y = Integer.parseInt(strTmpY);
        } catch (NumberFormatException e) {
        }
        InsertingInfo specInfo = insertPosition((JetRptObject) destObj);
        CreateNavigationActionBuilder builder = new CreateNavigationActionBuilder(
                buttons);
        JetRptObject naviObj = (JetRptObject) builder.build().doAction()
                .elementAt(0);
        if (naviObj instanceof JRObjectTemplate) {
            ((JRObjectTemplate) naviObj).x.setUnitValue(x);
            ((JRObjectTemplate) naviObj).y.setUnitValue(y);
        }
        this.applyProperties(naviObj, props, null);
        IncreasingContainerInfo icInfo = increasingContainer();
        if (specInfo.replace) {
            Vector src = new Vector();
            src.add(destObj);
            Vector tmp = new Vector();
            tmp.add(naviObj);
            Vector intPos1 = new Vector();
            intPos1.add(Integer.valueOf(specInfo.sourceIndex));
            Vector intPos2 = new Vector();
            intPos2.add(Integer.valueOf(specInfo.targetIndex));
            return objectInsertService
                    .replaceObjectsInDifferentParents(am, report, src,
                            tmp, intPos1, intPos2, false, icInfo.increaseContainer,
                            rptViewCenter);
        } else {
            return objectInsertService.insertOtherObject(am, report, destObj,
                    naviObj, specInfo.index, 0, 0, false,
                    icInfo.increaseContainer, rptViewCenter);
        }
    }

    private Vector doNavigate() throws ActionException,
            JRScheduleException {
        // An unparsable control type defaults to 1.
        String tmpVal = (String) props.get("navigate_type");
        String tmpType = (String) props.get("filter_control_type");
        int ctrlType = 1;
        try {
            ctrlType = Integer.parseInt(tmpType);
        } catch (NumberFormatException e) {
            ctrlType = 1;
        }
        // map the request's filter control type to the navigation's control type
        if (ctrlType == 1) {
            ctrlType = 0;
        } else if (ctrlType == 2) {
            ctrlType = 1;
        }
        // navigate_type must be an integer.
        int val = -1;
        try {
            val = Integer.parseInt(tmpVal);
        } catch (NumberFormatException e) {
            throw new JRSInvalidParameterException();
        }
        return editService.doNavigate(am, report, val, ctrlType,
                rptViewCenter);
    }

    /**
     * Supplied by the subclass: names of filter controls affected by the new selection.
     */
    protected abstract List getClearFCNames(JetRptFilterControl save, List value)
            throws ConditionException, DSException, JRScheduleException;

    private Map collectFilterControlsToClear(JetRptFilterControl save,
                                      List value) throws JRInvalidActionException,
            ConditionException, DSException, JRScheduleException {
        // Each listed control other than save that currently has a non-empty value maps to null.
        Map result = new HashMap();
        List clearName = getClearFCNames(save, value);
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                    "Clearing filter control names:" + clearName, null);
        }
        if (clearName == null) {
            return result;
        }
        for (Iterator iter = clearName.iterator(); iter.hasNext(); ) {
            String item = (String) iter.next();
            JetRptFilterControl other = (JetRptFilterControl) view.nameToObject(item);
            List exp = rptViewCenter.getFilterCtrlValue(other);
            if (other != save && exp != null && exp.size() != 0) {
                result.put(item, null);
            }
        }
        return result;
    }

    private Vector onScreenFilter() throws ActionException, JRScheduleException,
            ConditionException {
        String destination = (String) props.get("comp_name");
        List value = (List) props.get("value");
        JetObject control = view.nameToObject(destination);
        if (control == null || !(control instanceof JetRptFilterControl)) {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
        Map notInforDatas = new HashMap();
        // Clearing is worked out only for a non-empty value list.
        if (value != null && value.size() != 0) {
            try {
                notInforDatas = collectFilterControlsToClear(
                        (JetRptFilterControl) control, value);
            } catch (DSException e) {
                throw new JRScheduleException(e);
            }
        }

        return editService.onScreenFilter(am, report,
                (JetRptFilterControl) control, value, notInforDatas,
                rptViewCenter);
    }

    private Vector clearFilterControlSelection() throws ActionException, JRScheduleException {

        String destination = (String) props.get("comp_name");
        JetObject control = view.nameToObject(destination);
        // Only filter controls are accepted.
        if (control != null && control instanceof JetRptFilterControl) {
            return editService.clearFilterCtrlSelection(am, report,
                    (JetRptFilterControl) control, rptViewCenter);
        } else {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
    }

    private Vector changeFilterControlColumn() throws ActionException, JRScheduleException {

        String destination = (String) props.get("comp_name");
        FilterControlInfo info = (FilterControlInfo) props.get("object_info");
        JetObject control = view.nameToObject(destination);
        // Only filter controls with a given info are accepted.
        if (control == null || !(control instanceof JetRptFilterControl)
                || info == null) {
            throw new JRScheduleException(250004,
                    new String[]{destination}, null);
        }
        return editService.changeFilterCtrlColumn(am, report,
                (JetRptFilterControl) control, info, rptViewCenter);
    }

    private Vector sliderFilter() throws ActionException, JRScheduleException {

        List comp_names = (List) props.get("comp_name");
        List values = new ArrayList();
        // Duplicates are dropped, keeping the order in which objects are first seen.
        for (Iterator iter = comp_names.iterator(); iter.hasNext(); ) {
            String oldValue = (String) iter.next();
            JetObject obj = view.nameToObject(oldValue);
            if (!values.contains(obj)) {
                values.add(obj);
            }
        }
        return editService.sliderFilter(values);
    }

    private Vector insertGoogleMap() throws ActionException, JRScheduleException {
        String parent = (String)this.props.get("parent_container");
        String x = (String)this.props.get("x");
        String y = (String)this.props.get("y");
        String userName = (String)this.props.get("security_name");
        GMapInfo info = (GMapInfo)this.props.get("object_info");
        JetRptObject obj = (JetRptObject)this.view.nameToObject(parent);
        if (!(obj instanceof JetContainable)) {
            throw new JRSInvalidParameterException(250004, new String[] { parent }, null);
        } else {
            DataSetInfo dsInfo = this.prepareDataSetInfo(obj, true);
            DataSet dataSet = dsInfo.dataSet;
            DataSet bakDataSet = dsInfo.backupDataSet;
            InsertingInfo insertInfo = this.insertPosition(obj);
            // The bind decision is made on the container bound to the parent.
            JetRptDataContainer olePro = this.findBindDataContainer(obj);
            boolean b = this.shouldBindDataSet(olePro, bakDataSet, dataSet);
            int posX = Integer.parseInt(x);
            int posY = Integer.parseInt(y);
            Vector ret = null;
            if (null != info) {
                // When shouldBindDataSet reports true, the GMap is pointed at the backup data set, and the
                // requesting user name is stored on that data set.
                if (b) {
                    info.setUsedDataSet(false, bakDataSet);
                    ((JetRptDataSet)bakDataSet).secuName.set(userName);
                }

                // Creates the GMap and inserts it at the index or replace position.
                JetRptGMap newObj = (JetRptGMap)objectCreateService.createGMap(info);
                IncreasingContainerInfo incContainerInfo = this.increasingContainer();
                if (!insertInfo.replace) {
                    ret = objectInsertService.insertOtherObject(this.am, this.report, obj, newObj, insertInfo.index, Unit.convertPixelToUnit(posX), Unit.convertPixelToUnit(posY), false, incContainerInfo.increaseContainer, this.rptViewCenter);
                } else {
                    Vector newObjs = new Vector();
                    newObjs.add(obj);
                    Vector newobj = new Vector();
                    newobj.add(newObj);
                    Vector indexs = new Vector();
                    Vector oldIndexs = new Vector();
                    indexs.add(Integer.valueOf(insertInfo.sourceIndex));
                    oldIndexs.add(Integer.valueOf(insertInfo.targetIndex));
                    ret = objectInsertService.replaceObjectsInDifferentParents(this.am, this.report, newObjs, newobj, indexs, oldIndexs, false, incContainerInfo.increaseContainer, this.rptViewCenter);
                }

                return ret;
            } else {
                throw new JRSInvalidParameterException(250004, new Object[] { info }, null);
            }
        }
    }

    private Vector formatGoogleMap() throws ActionException, JRScheduleException {
        String compName = (String)this.props.get("comp_name");
        GMapInfo info = (GMapInfo)this.props.get("object_info");
        IExpressionInfo preInfo = (IExpressionInfo)this.props.get("pre_expression");
        // modify_pre_expression defaults to true.
        boolean enablePreExpression = Tools.parseBoolean((String)this.props.get("modify_pre_expression"), true);
        JetRptGMap gmap = (JetRptGMap)this.view.nameToObject(compName);
        IncreasingContainerInfo incContainerInfo = this.increasingContainer();
        return editService.formatGMap(this.am, this.report, gmap, info, preInfo, enablePreExpression, incContainerInfo.increaseContainer, this.rptViewCenter);
    }

    public void validateAction(int op, ActionParameter actionParam, ActionParser parser) throws ValidationException, JRScheduleException {
        // Context validation runs first, then browse usage checks: filters before sorts, each
        // reported with the resource's display name.
        this.validateContexts(parser);
        Vector ret = this.getActionRscNames(op, actionParam.getProperties(), this.rptViewCenter.getOriReportView());
        RscNameInfo info = this.findBrowseFilteredName(ret);
        if (info != null) {
            throw new JRInvalidActionException(250027, new Object[] { info.displayName }, null);
        } else {
            info = this.findBrowseSortedName(ret);
            if (info != null) {
                throw new JRInvalidActionException(250027, new Object[] { info.displayName }, null);
            } else if (76 == op && !this.canRemoveTableColumn(actionParam.getProperties())) {
                throw new JRInvalidActionException(250028, null);
            } else {
                List subActionParams;
                int i;
                // Op 125 requires a non-empty sub-action list whose ops all come from the allowed
                // set.
                if (125 == op) {
                    subActionParams = (List)this.actionParam.getProperties().get("sub_action_params");
                    if (subActionParams == null || subActionParams.size() == 0) {
                        throw new JRSInvalidParameterException(250004, new String[] { "sub actions can't be null." }, null);
                    }

                    for(i = 0; i < subActionParams.size(); ++i) {
                        IActionParameter subActionParam = (IActionParameter)subActionParams.get(i);
                        int subop = subActionParam.getOp();
                        if (84 != subop && 82 != subop && 123 != subop && 124 != subop && 11 != subop && 115 != subop && 57 != subop && 58 != subop && 97 != subop) {
                            throw new JRSInvalidParameterException(250004, new String[] { " op: " + subop }, null);
                        }
                    }
                }

            }
        }
    }

    protected BLSecurityValidationContext genNormalaBlSecurityValidationContext(String opName, JetRptReportSet reportSet, String[] dataSetIds, Permission perm) {
        // The universe file name is used, falling back to the report set's file name for bundled
        // sets.
        String userName = this.getUniverse().getFullFileName();
        if (userName == null && reportSet.isBoundled()) {
            userName = reportSet.getFullFileName();
        }

        AccessController ac = AccessControllerFactory.createAccessController(opName, userName);
        BLSecurityValidationContext context = new BLSecurityValidationContext(ac, dataSetIds, perm);
        return context;
    }

    protected abstract List genValidationContexts(ActionParser parser);

    private void validateContexts(ActionParser parser) throws ValidationException {
        // Contexts come from the subclass and are checked by ActionValidator.
        List contexts = this.genValidationContexts(parser);
        BasicValidationService validationService = new BasicValidationService(contexts, new ActionValidator());
        validationService.validate();
    }

    protected class RscNameInfo {
        /**
         * qualifiedName is matched against browse filters and sorts, and displayName is shown in
         * errors.
         */
        String qualifiedName;
        String resourceName;
        String displayName;
    }

    protected Vector getActionRscNames(int op, Hashtable props, JetRptReport rpt) throws JRScheduleException {
        String compName = null;
        // comp_name may be a String or an array, and the first entry of an array is used.
        Object compNames = props.get("comp_name");
        if (compNames instanceof String) {
            compName = (String)compNames;
        } else if (compNames instanceof String[]) {
            compName = ((String[])((String[])compNames))[0];
        }

        if (compName == null) {
            return new Vector();
        } else {
            JetRptObject rptObj = (JetRptObject)rpt.nameToObject(compName);
            JetRptDataContainer c = ReportTools.getDataContainer(rptObj, true);
            if (c == null) {
                return new Vector();
            } else {
                DataSet ds = ReportTools.getDataSet(c);
                if (ds == null) {
                    return new Vector();
                } else {
                    int type = ds.getDataResourceType();
                    Vector ret = new Vector();
                    Vector usedResources = null;
                    Vector usedBLNames;
                    // Only ops 63, 64, 74, 76 and 98 collect names; others give an empty vector.
                    switch(op) {
                        case 63:
                        case 64:
                            usedBLNames = this.getNamesOfRemoveGP(rpt, props, type);
                            usedResources = usedBLNames;
                            break;
                        case 74:
                            usedBLNames = this.getNamesOfRemoveDbs(rpt, props, type);
                            usedResources = usedBLNames;
                            break;
                        case 76:
                        case 98:
                            usedBLNames = this.getNamesOfRemoveTCol(rpt, props, type);
                            usedResources = usedBLNames;
                            break;
                        default:
                            return new Vector();
                    }

                    Scope scope = new Scope(rpt, ds);
                    Vector list = new Vector();
                    RscNameInfo info;
                    Iterator iterator;
                    // Type 0 names are used as display names; types 1 and 2 look up the display
                    // name.
                    switch(type) {
                        case 0:
                            for(iterator = usedResources.iterator(); iterator.hasNext(); list.add(info)) {
                                String name = (String)iterator.next();
                                info = new RscNameInfo();
                                info.qualifiedName = name;
                                info.displayName = name;
                            }
                            break;
                        case 1:
                        case 2:
                            iterator = usedResources.iterator();

                            while(iterator.hasNext()) {
                                String qualifiedName = (String)iterator.next();
                                info = new RscNameInfo();
                                info.qualifiedName = qualifiedName;
                                info.displayName = scope.getBLNodeByBLQualifyName(qualifiedName).getDisplayName();
                                list.add(info);
                            }
                    }

                    return list;
                }
            }
        }
    }

    protected Vector getNamesOfRemoveDbs(JetRptReport rpt, Hashtable props, int type) {
        String[] fieldNames = (String[])((String[])props.get("field_names"));
        Vector list = new Vector();

        for(int j = 0; j < fieldNames.length; ++j) {
            JetRptField field = (JetRptField)rpt.nameToObject(fieldNames[j]);
            // Only DB fields contribute a name.
            if (field instanceof JetRptDBField) {
                switch(type) {
                    case 0:
                        list.add(((JetRptDBField)field).columnName.get());
                        break;
                    case 1:
                    case 2:
                        list.add(((JetRptDBField)field).blColumnName.get());
                }
            }
        }

        return list;
    }

    protected Vector getNamesOfRemoveTCol(JetRptReport rpt, Hashtable props, int type) {
        Vector list = new Vector();
        String compName = (String)props.get("comp_name");
        int index = Integer.parseInt((String)props.get("column_index"));
        JetRptNewTable tbl = (JetRptNewTable)rpt.nameToObject(compName);
        TableLogic tl = ObjectLogicFactory.getTableLogic();
        JetRptTableColumn column = tbl.getTableColumn(index);
        // A group column contributes its group's name; a detail column contributes the DB fields
        // in its detail cells.
        if (column instanceof JetRptTableGroupColumn) {
            JetRptTableGroup group = tbl.getTableGroup(((JetRptTableGroupColumn)column).getBindGroupLevel());
            switch(type) {
                case 0:
                    list.add(group.groupBy.get());
                    break;
                case 1:
                case 2:
                    list.add(group.blColumnName.get());
            }
        } else {
            Vector cells = tl.getTableCells(column);

            for(int j = 0; j < cells.size(); ++j) {
                JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
                if (cell.getParent() instanceof JetRptTableDetail) {
                    Vector tmd = ObjectLogicFactory.getTableLogic().getObjectTemplate(cell);

                    for(int i = 0; i < tmd.size(); ++i) {
                        Object element = tmd.elementAt(i);
                        if (element instanceof JetRptDBField) {
                            switch(type) {
                                case 0:
                                    list.add(((JetRptDBField)element).columnName.get());
                                    break;
                                case 1:
                                case 2:
                                    list.add(((JetRptDBField)element).blColumnName.get());
                            }
                        }
                    }
                }
            }
        }

        return list;
    }

    protected Vector getNamesOfRemoveGP(JetRptReport rpt, Hashtable props, int type) {
        Vector list = new Vector();
        String compName = (String)props.get("comp_name");
        String headerName = (String)props.get("header_name");
        JetRptObject rptObj = (JetRptObject)rpt.nameToObject(headerName);
        Object obj = null;
        // header_name's parent group panel supplies the name.
        JetRptGroupPanel panel = (JetRptGroupPanel)rptObj.getParent();
        switch(type) {
            case 0:
                list.add(panel.groupBy.get());
                break;
            case 1:
            case 2:
                list.add(panel.blColumnName.get());
        }

        return list;
    }

    private RscNameInfo findBrowseFilteredName(Vector qualifiedNames) {
        for(int i = 0; i < qualifiedNames.size(); ++i) {
            // Returns the first name used by a browse filter.
            if (this.isInBrowseFilter(((RscNameInfo)qualifiedNames.get(i)).qualifiedName)) {
                return (RscNameInfo)qualifiedNames.get(i);
            }
        }

        return null;
    }

    private boolean isInBrowseFilter(String qualifiedName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map filters = this.rptViewCenter.getBrowseFilters();
        if (filters == null) {
            return false;
        } else {
            String[] containers = (String[])((String[])filters.keySet().toArray(new String[0]));

            for(int i = 0; i < containers.length; ++i) {
                JetObject obj = rpt.nameToObject(containers[i]);
                if (obj != null && obj instanceof JetRptDataContainer) {
                    // Names are matched case-insensitively, and a conversion failure gives false.
                    IBooleanExpression blExp = this.rptViewCenter.getBrowseFilter(containers[i]);
                    CvIExpression cv = new CvIExpression();
                    JetFilterExpression jetExp = null;

                    try {
                        jetExp = cv.cvIExpresstion(blExp);
                    } catch (ConditionException e) {
                        return false;
                    }

                    List fieldNames = JetFilterExpressionToolKit.getFilterResourceList(jetExp);

                    for(int j = 0; j < fieldNames.size(); ++j) {
                        if (qualifiedName.equalsIgnoreCase((String)fieldNames.get(j))) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }
    }

    private RscNameInfo findBrowseSortedName(Vector qualifiedNames) {
        for(int i = 0; i < qualifiedNames.size(); ++i) {
            // Returns the first name used by a browse sort.
            if (this.isInBrowseSort(((RscNameInfo)qualifiedNames.get(i)).qualifiedName)) {
                return (RscNameInfo)qualifiedNames.get(i);
            }
        }

        return null;
    }

    private boolean isInBrowseSort(String qualifiedName) {
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        Map sorts = this.rptViewCenter.getRptSortContainers();
        if (sorts != null && sorts != null) {
            String[] containers = (String[])((String[])sorts.keySet().toArray(new String[0]));
            JetRptSortContainer sortCont = null;

            for(int i = 0; i < containers.length; ++i) {
                JetObject obj = rpt.nameToObject(containers[i]);
                // Sort entries are matched case-insensitively.
                if (ReportTools.supportBrowseAction(obj)) {
                    sortCont = this.rptViewCenter.getBrowseSortContainer(containers[i]);

                    for(int j = 0; sortCont != null && j < sortCont.size(); ++j) {
                        Object eleObj = sortCont.elementAt(j);
                        if (eleObj instanceof JetRptSort && ((JetRptSort)eleObj).getColumn().equalsIgnoreCase(qualifiedName)) {
                            return true;
                        }
                    }
                }
            }

            return false;
        } else {
            return false;
        }
    }

    private boolean canRemoveTableColumn(Hashtable props) {
        String compName = (String)props.get("comp_name");
        JetRptReport rpt = this.rptViewCenter.getOriReportView();
        JetObject object = rpt.nameToObject(compName);
        // Non-table objects always pass; a table must keep at least one column.
        return object instanceof JetRptNewTable ? ((JetRptNewTable)object).getColumNum() > 1 : true;
    }
}
