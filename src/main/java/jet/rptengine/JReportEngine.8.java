package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.group.GroupTool;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.schema.olap.cursor.CubeCursor;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.formula.AggDesc;
import jet.formula.JavaFormula;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDataContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.report.onTheFlyFormula.Scope;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.accessor.cube.CubeCursorAccessor;
import jet.rptservice.engine.accessor.cube.DimensionNameManager;
import jet.rptservice.engine.accessor.group.GTAccessor;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.ReportViewRuntimeInfo;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.engine.UQueryEngine;
import jet.util.DbValueComparer;
import jet.util.IntKeyHashtable;
import jet.util.tokenChecker;

/**
 * Report engine for one report: keeps its listeners, sub-report panels, the group and cube
 * accessors, and answers data, query and sub-report lookups for the report's containers.
 */
public class JReportEngine extends JEngineInitializer implements ReportEngine, java.lang.Runnable, EngineInfo, jet.util.tokenChecker {

	Vector finishedListeners; // the listener objects who are listening to the finished event.

	Vector refreshListeners; // the listener objects who are listening to the refresh event.


	private Hashtable dataContainers = new Hashtable();

	int dhtmlLevel = 0;
	JetRptReportPanel subReportPanel = null;

	Hashtable subReportPanels;

	private IntKeyHashtable colsInRptTable = new IntKeyHashtable();

	private IntKeyHashtable widthFldInTable = new IntKeyHashtable();

    private JSubLinkContainer subLinkContainer = null;
    private JDetailContainer detailContainer = null;

	protected GTAccessor gtAccessor = null;
	protected CubeCursorAccessor cursorAccessor = null;
	protected boolean canUsed = true;

	private boolean linkedRpt = false;
	private volatile boolean runFlag = false;

	ReportViewRuntimeInfo viewRuntimeInfo = null;
	boolean cubeAble = false;
	private JetRptReport reportDef = null;

	/**
	 * The list is created on first use; a listener already present (by equals) is not added again.
	 */
	public void addFinishedListener(FinishedListener listener) {
		if (finishedListeners == null) {
			finishedListeners = new Vector(3);
		}
		if (!finishedListeners.contains(listener)) {
			finishedListeners.addElement(listener);
		}
	}

	/**
	 * The list is created on first use; a listener already present (by equals) is not added again.
	 */
	public void addRefreshListener(EngineRefreshListener listener) {
		if (refreshListeners == null) {
			refreshListeners = new Vector(3);
		}
		if (!refreshListeners.contains(listener)) {
			refreshListeners.addElement(listener);
		}
	}

	public String getInnerJoinCnd() {
		return null;
	}

	public String getWhereCnd() {
		return "";
	}

	public UQueryEngine getQueryEngine() {
		return null;
	}

	public IntKeyHashtable getColsInRptTable() {
		return colsInRptTable;
	}

	public IntKeyHashtable getWidthFldInTable() {
		return widthFldInTable;
	}

	public void setDHTMLLevel(int level) {
		dhtmlLevel = level;
	}

	public int getDHTMLLevel() {
		return dhtmlLevel;
	}

	public void setSubReportPanel(JetRptReportPanel panel) {
		this.subReportPanel = panel;
    }

	public JetRptReportPanel getSubReportPanel(String instName) {
		if (subReportPanels != null)
			return (JetRptReportPanel) subReportPanels.get(instName);
		else
			return null;
	}

	/**
	 * Returns a new vector each call; the order follows Hashtable enumeration, not insertion.
	 */
	public Vector getSubReportPanels(){
		Vector ret = new Vector();
		if (subReportPanels != null) {
			Enumeration elements = subReportPanels.elements();
			while (elements.hasMoreElements()) {
				ret.addElement(elements.nextElement());
			}
		}
		return ret;
	}

	/**
	 * Replaces all entries, keyed by instance name plus ".cls", so lookups through
	 * getSubReportPanel(String) must include that suffix. A null vector leaves the current panels
	 * untouched.
	 */
	public void setSubReportPanel(Vector vec){
		if(vec != null){
			if(subReportPanels == null)
				this.subReportPanels = new Hashtable();
			else if(subReportPanels.size() > 0)
				subReportPanels.clear();

			for(int i = 0; i < vec.size(); i++){
				JetRptReportPanel tmp = (JetRptReportPanel)vec.elementAt(i);
				subReportPanels.put(tmp.getInstName() + ".cls", tmp);
			}
		}
	}

	/**
	 * Keeps the given table itself, so later changes made by the caller are seen here.
	 */
	public void setSubReportPanel(Hashtable ht){
      	this.subReportPanels = ht;
	}

	public void setLinkedRpt(boolean isLinked) {
		linkedRpt = isLinked;
	}

	private boolean localSort = false;

	public void setLocalSort(boolean isSort) {
		this.localSort = isSort;
	}


	// supports the same mapping name of multiple data resources.
	protected Vector getMappingNameInSubLinks(List subLinks, Hashtable ht, Scope scope, int type) throws JRScheduleException{
		Vector mappingNames = new Vector();
		Vector sublinkColumnNames = EngineTools.getSubColNameInSubLinks(subLinks, type);
		String mappingName = null;
		for(int i=0;i<sublinkColumnNames.size();i++){
			ColumnNameDataResourceTypeInfo crti = (ColumnNameDataResourceTypeInfo)sublinkColumnNames.elementAt(i);
			mappingName = null;
			if(crti.getDataResourceType() != 0){
				if(scope == null || type == 0)
					throw new JRScheduleException(225034, new String[]{crti.getColumnName()}, null);
				BLNode node = scope.getBLNodeByBLQualifyName(crti.getColumnName());
				if (node instanceof DataElementInfo) {
					mappingName = ((DataElementInfo) node).getRefMappingName();
					ht.put(crti.getColumnName().toUpperCase(), mappingName);
				}
			}else{
				// Type 0 columns are already mapping names.
				mappingName = crti.getColumnName();
			}
			if(mappingName != null)
				ReportTools.addMappingNames(mappingNames, mappingName);
		}
		return mappingNames;
	}

	/**
	 * Returns a copy of the container's mapping fields plus the preprocess and reprocess columns
	 * of every group level. Returns null when there is no container info; schedule errors are
	 * logged and also give null.
	 */
	public Vector getMappingFldsInTemplate(JetRptDataContainer dc) {
		Vector ret = null;
		try {
			JetRptDataContainer jdc = checkDataContainer(dc);
			ContainerInfo ci = this.rptViewCenter.getContainerInfo(jdc.getInstName() );

			if (ci != null) {
				Vector mappingFlds = ci.mappingFlds;
				if (mappingFlds != null) {
					ret = (Vector) mappingFlds.clone();
				} else {
					ret = new Vector();
				}


				GroupModel gm = ci.getGroupModel();

				if (gm != null) {
					Object nodes = null;
					Object nodeStructure =null;

					while(gm!=null){
						DbColDesc dcd;

						dcd = gm.getPreprocess();
						if (dcd != null) {
							ReportTools.addMappingNames(ret, dcd.getColName() );
						}

						dcd = gm.getReprocess();
						if (dcd != null) {
							ReportTools.addMappingNames(ret, dcd.getColName() );
						}

						gm=gm.nextToMe();
					}
				}
			}
		} catch (JRScheduleException ex) {
			if (JRLog.isError(2))
				JRLog.error(2, ex);
		}

		return ret;
	}

	public Vector getCurrGroupLevelValue(JetRptDataContainer dc) {
		FormulaQueue fq = getFormulaQueue(dc);
		return ReportTools.getGroupLevelValue(fq, 0);
	}

	// checks whether the sub-report's query is shared.
	private boolean isSharedSubReport(JetRptSubReport sRpt){
		JRptSetEngine setEngine = getRptSetEngine();
		ReportViewCenter center = null;
		if (setEngine instanceof JSubRptSetEngine) {
			JReportViewEngine calViewEngine = ((JSubRptSetEngine) setEngine).getMainViewEngine();
			center = calViewEngine.getReportViewCenter();
		} else {
			center = this.rptViewCenter;
		}
		String instName = null;
		if(this instanceof JSubReportEngine)
			instName = toString()+"_"+sRpt.getInstName();
		else
			instName = sRpt.getInstName();
		return center.isShared(instName);
	}

	// throws the logged exception when the sub-report engine is missed.
	public JSubReportEngine getSubReportEngine(JetRptSubReport subReport) throws JRSubReportMissedException {
		JSubReportEngine engine = null;
		boolean sharedQuery = false;

		boolean isShared = isSharedSubReport(subReport);
		if (!isShared) {
			engine = rptViewCenter.getSubReportEngine(subReport.getInstName());
		}else{
			sharedQuery = true;
			JRptSetEngine setEngine = getRptSetEngine();
			ReportViewCenter center = null;
			if (setEngine instanceof JSubRptSetEngine) {
				JReportViewEngine calViewEngine = ((JSubRptSetEngine) setEngine).getMainViewEngine();
				center = calViewEngine.getReportViewCenter();
			} else {
				center = this.rptViewCenter;
			}
			engine = center.getSharedSubReportEngine(subReport);
		}

		if(engine == null){
			checkMissedSubReport(subReport, sharedQuery);
		}

		return engine;
	}

	private void checkMissedSubReport(JetRptSubReport subReport, boolean shared) throws JRSubReportMissedException{
		JRptSetEngine setEngine = getRptSetEngine();
		ReportViewCenter center = null;
		if (setEngine instanceof JSubRptSetEngine) {
			JReportViewEngine calViewEngine = ((JSubRptSetEngine) setEngine).getMainViewEngine();
			center = calViewEngine.getReportViewCenter();
		} else {
			center = this.rptViewCenter;
		}

		ReportCenter rptCenter =center.getRptCenter();
		if(!shared){
			Exception ex = rptCenter.getMissedNoSharedSubReportException(subReport.getInstName());
			if(ex != null)
				throw new JRSubReportMissedException(220051, ex);
		}else{
			// Shared sub-reports are recorded under the report set path followed by the report
			// name.
			String reportName = subReport.reportSet.get();
			reportName = center.getReportViewEngine().getRptSetEngine().getReportSet().getPath()+reportName;
			Exception ex = rptCenter.getMissedSharedSubReportException(reportName);
			if(ex != null)
				throw new JRSubReportMissedException(220051, ex);
		}
	}

	// Verifies whether the break data field belongs to the summarized data field's hierarchy.
	public boolean checkBreakNameValidationInTemplate(JetObject summarizedField,
													  String breakFieldName) {

		boolean ret = false;
		JetRptSection section = getSectionByObject(summarizedField);

		if (section != null
				&& section.getParent() != null
				&& (section.getParent() instanceof JetRptGroupPanel)) {
			JetRptGroupPanel panel = (JetRptGroupPanel) section.getParent();
			//Base GroupBy is for summarized fields.
			String baseGroupBy = "";
			//Check if break field belongs summarized field's hierarchy.
			JetRptDataContainer dc = getContainerByObject(summarizedField);
			GroupModel gm = null;

			if (dc != null) {
				ContainerInfo containerInfo = this.rptViewCenter.getContainerInfo(dc.getInstName());
				if (containerInfo != null) {
					gm = containerInfo.getGroupModel();
					baseGroupBy = JGroupInitializer.getBasedGroupByInfofromGroupPanel(panel,
						universe, containerInfo.getDataSourceName(), containerInfo.getQueryName(), containerInfo.getBLName());
				}
			}

			if(baseGroupBy!=null
					&& baseGroupBy.trim().length()>0
					&&gm!=null){

				String curName = null;
				while (true) {
					curName = gm.getFullGroupByName();
					if(curName.equals(baseGroupBy)
							|| curName.startsWith(baseGroupBy + AggDesc.delim)
							|| baseGroupBy.startsWith(curName + AggDesc.delim)){
						break;
					}else{
						gm = gm.nextToMe();
						if (gm == null) {
							break;
						}
					}
				}
				while(gm!=null){
					curName = gm.getFullGroupByName();
					if(curName.equals(breakFieldName)
							|| curName.startsWith(breakFieldName + AggDesc.delim)
							|| breakFieldName.startsWith(curName + AggDesc.delim)){
						ret = true;
						break;
					}else{
						gm=gm.prevGroupModel();
					}
				}
			}
		}

		return ret;
	}

	public int getQueryIndex(JetRptDataContainer container, Group group)
			throws JRScheduleException, JRStopEngineException {
		return gtAccessor.getQueryIndex(container, group);
	}

	/**
	 * Timing is taken only when trace level 5 is on.
	 */
	public int getQueryId(JetRptDataContainer container) throws JRScheduleException, JRStopEngineException {
		long start = 0;
		if(com.mirevo.util.JRLog.isTrace(5))
			start = System.currentTimeMillis();

		JetRptDataContainer jdc = checkDataContainer(container);
		int ret = -1;

		ret = gtAccessor.getCurrQueryId(jdc);

		if(com.mirevo.util.JRLog.isTrace(5)){
			long end = System.currentTimeMillis();

			JRLog.trace(5, 5225019, new Object[]{name(), container.getInstName(), new Integer(ret)
					, new Long(end-start).toString()});
		}

		return ret;
	}

	/**
	 * Both a missing accessor and a -1 from it end in a 225025 error, so callers never receive -1.
	 */
	public int getQueryIndex(JetRptDataContainer dc, int queryId) throws JRScheduleException, JRStopEngineException {
		int ret = -1;
		long start = 0;
		if(com.mirevo.util.JRLog.isTrace(5))
			start = System.currentTimeMillis();

		if(gtAccessor != null)
			ret = gtAccessor.getQueryIndex(dc, queryId);

		if(ret == -1){
			throw new JRScheduleException(225025, new Object[]{dc.getInstName(), new Integer(queryId)}, null);
		}

		if(com.mirevo.util.JRLog.isTrace(5)){
			long end = System.currentTimeMillis();
			JRLog.trace(5, 5225021, new Object[]{name(), dc.getInstName(), new Integer(queryId),
					new Integer(ret), new Long(end-start).toString()});
		}

		return ret;
	}

	protected boolean canCacheFilter(JetRptDataContainer dc){
		Vector vector = new Vector();
		getRptSubLinkContainers(vector);
		return canCachedParamValue(dc, vector);
	}

	/**
	 * Type 1 contributes the sub-link container, type 2 the detail container; other types add
	 * nothing.
	 */
	public void getRptSubLinkContainers(List list) {
		if (getType() == 1) {
			if (subLinkContainer != null)
				list.add(subLinkContainer);
		} else if (getType() == 2) {
			if (detailContainer != null)
				list.add(detailContainer);
		}
	}

	/**
	 * Parameter values may be cached unless some sub-link or detail parameter, upper-cased, is
	 * both an engine parameter and one the data set's query uses. The lookup in usedParamNames is
	 * case-sensitive, against the upper-cased name.
	 */
	public boolean canCachedParamValue(JetRptDataContainer dc, List subLinkContainers) {
		if (subLinkContainers == null || subLinkContainers.size() == 0)
			return true;

		Vector usedParamNames = null;
		JetRptDataSet ds = (JetRptDataSet) ReportTools.getDataSet(dc);
		if (ds != null) {
			usedParamNames = this.getRptSetEngine().getParamNamesUsedInQuery(ds.getDataSourceName(), ds.getQueryName());
		}

		if (usedParamNames == null || usedParamNames.size() == 0)
			return true;

		DbValueComparer limiter = null;
		Map detailInfo = null;
		Object sublink = null;
		for (int i = 0; i < subLinkContainers.size(); i++) {
			sublink = subLinkContainers.get(i);
			if (sublink instanceof JSubLinkContainer) {
				List sublinks = ((JSubLinkContainer) sublink).getSubLinks();
				//check all the sub-links.
				for (int j = 0; j < sublinks.size(); j++) {
					limiter = (DbValueComparer) sublinks.get(j);
					String paramName = limiter.getColumnName().toUpperCase();
					if (this.getParameters().containsKey(paramName) && usedParamNames.contains(paramName))
						return false;
				}
			} else if (sublink instanceof JDetailContainer) {
				detailInfo = ((JDetailContainer) sublink).getParamValues();
				if (detailInfo != null && detailInfo.size() > 0) {
					String[] params = (String[]) detailInfo.keySet().toArray(new String[]{});
					for (int j = 0; j < params.length; j++) {
						String paramName = params[j].toUpperCase();
						if (this.getParameters().containsKey(paramName) && usedParamNames.contains(paramName))
							return false;
					}
				}
			}
		}

		return true;
	}

	String getEngineLabel() {
		return getReportSetLabel() + this;
	}

	// "(report set instance name /report display name)"
	String getReportSetLabel() {
		String rptSetInstName = getRptSetInstName();
		String reportName = rptReport == null ? null : rptReport.getDisplayName();
		return "(" + rptSetInstName + " /" + reportName + ")";
	}

	@Override
	public String name() {
		return "[MainEngine " + getEngineLabel() + "]: ";
	}

	/**
	 * A null class gives null. Instantiation and access failures are logged and also give null;
	 * other exceptions from the constructor propagate.
	 */
	public JavaFormula buildJavaFormula(Class formula) throws JRScheduleException {
		JavaFormula jf = null;
		ReflectiveOperationException throwable = null;
		try {
			if (formula != null)
				jf = (JavaFormula)formula.newInstance();
		} catch (InstantiationException instantiationException) {
			throwable = instantiationException;
		} catch (IllegalAccessException illegalAccessException) {
			throwable = illegalAccessException;
		} finally {
			if (throwable != null && JRLog.isError(2))
				JRLog.error(2, throwable);
		}
		return jf;
	}

	public String getEngineKeyWord() {
		return this.rptViewCenter.getEngineKeyWord();
	}

	/**
	 * Gives -1 when the cross tab has no data set.
	 */
	public int getCubeQueryId( JetRptCTCrossTab crossTab ){
		int queryId = -1;
		DataSet dataSet = ReportTools.getDataSet( crossTab );
		if( dataSet != null )
		{
			String instanceName = dataSet.getName();
			queryId = getReportSetCenter().getDataSetCenter( instanceName ).getCubeQueryId();
		}
		return queryId;
	}

	/**
	 * An unknown container cannot supply a cube cursor.
	 */
	public boolean canGetCubeCursor(String containerName){
		ContainerInfo ci = this.rptViewCenter.getContainerInfo(containerName);
		if(ci != null){
			return ci.isCubeAble();
		}
		return false;
	}
	
	public CubeCursor getCubeViewCursor(JetRptCTCrossTab jetRptCTCrossTab)
		throws JRScheduleException, JRStopEngineException {
		return cursorAccessor.getCubeViewCursor(jetRptCTCrossTab);
	}

	// maps between dimension names and mapping names of a data set.
	private DimensionNameManager getDimensionNameManager(DataSet ds) {
		DimensionNameManager manager = this.getReportViewCenter().getDimensionNameManager(ds.getName());
		return manager;
	}

	public String getMappingNameByDimName(DataSet ds, String dimName) {
		DimensionNameManager manager = getDimensionNameManager(ds);
		return manager.getMappingNameByDimName(dimName);
	}

	public String getDimNameByMappingName(DataSet ds, String mappingName) {
		DimensionNameManager manager = getDimensionNameManager(ds);
		return manager.getDimNameByMappingName(mappingName);
	}

	/**
	 * Returns the values of fld across the container's current queries, or across its original
	 * queries when original is true. Returns null when the container check yields null or there
	 * are no query ids.
	 */
	public JDbBufferData getValueList(JetRptDataContainer dc, String fld, boolean original, boolean removeNulls) throws JRScheduleException, JRStopEngineException
	{
		JDbBufferData vl = null;

		try
		{
			JetRptDataContainer jdc = checkDataContainer(dc);
			if (jdc == null)
				return vl;

			ContainerInfo ci = getContainerInfo(jdc.getInstName());
			List ids = null;

			// the richest group branch for the field.
			String richestBranch = "";

			if(!original) {
				ids = getCurQueryIds(dc);
			} else {
				// ensure the same query results are used for original values.
				ids = getOriginalQueryIds(dc);
			}

			// Null or empty query ids return null rather than an empty list.
			if (ids == null || ids.size() <= 0)
				return null;

			if
			(
				ci.dataSetType == ContainerInfo.DATASET_HDS
			)
			{
				String fieldCategory =
					ReportTools.getAvailableBranch
					(
						fld,
						ci.getFldToBranch(),
						ci.getFmlToBranch()
					);
				Vector branchNames = ci.getBranchNames();
				if (branchNames != null) {
					for (int i = 0; i < branchNames.size(); i++) {
						richestBranch = (String) branchNames.elementAt(i);
						// Stops at the first branch equal to the field's category, nested under it
						// (category plus "."), or where either name is blank.
						if (richestBranch.startsWith(fieldCategory + ".") || richestBranch.equals(fieldCategory) || richestBranch.trim().length() == 0 || fieldCategory.trim().length() == 0)
							break;
					}
				}
			}

			// Non-HDS original values come straight from the data service by query id; every other
			// case walks the groups' leaf models.
			if
			(
				ci.dataSetType != ContainerInfo.DATASET_HDS
				&&
				original
			)
			{
				int arrIdx[] = new int[ids.size()];
				for(int i=0;i<arrIdx.length;i++){
					arrIdx[i] = ((Integer)ids.get(i)).intValue();
				}

				vl = getDataService().getValueList(arrIdx, fld, removeNulls);
			}
			else
			{
				int idx[] = new int[ids.size()];
				Group gps[] = new Group[idx.length];
				GroupModel gm[] = new GroupModel[idx.length];

				for(int i = 0; i < idx.length; i++) {
					idx[i] = ((Integer)ids.get(i)).intValue();
					JQuery q = getDataService().getQuery(idx[i]);
					gps[i] = getDataService().getResult(idx[i]);
					// Blocks until the whole result is built; the stop check comes after so a stop
					// requested during the wait is honoured before the group is used.
					gps[i].waitWholeReady();

					if(isStopping()) {
						if (com.mirevo.util.JRLog.isTrace(5))
							JRLog.trace(5,name() + " STOP In JReportEngine.getValueList.");

						throw new JRStopEngineException(225026,
														new String[]{"engine is stopped when getting value list."}, null );
					}

					GroupModel group = gps[i].getGroupModel();

					if
					(
						ci.dataSetType == ContainerInfo.DATASET_HDS
					)
					{
						// For HDS the leaf model comes from the richest branch's groupables,
						// falling back to the group's own leaf when that branch has none.
						LeafGroupList leaves =
							(LeafGroupList) ((JHDSQuery) q).getRecordModel().getGroupables().get(richestBranch);

						if (leaves != null)
							gm[i] = leaves.getLeafModel();
						else
							gm[i] = group.getLeaf();
					}
					else
					{
						gm[i] = group.getLeaf();
					}
				}

				if( original ) {
					vl = GroupTool.getOriginalValueList( gps, gm, fld, removeNulls );
				} else {
					vl = GroupTool.getValueList( gps, gm, fld, removeNulls );
				}
			}
		} catch (DSException ex) {
			// Data-service failures are rethrown as schedule errors naming the container.
			throw new JRScheduleException(225001, new String[]{" DataContainer [" + dc.getInstName() + "]"}, ex);
		}

		return vl;
	}

}
