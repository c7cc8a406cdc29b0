package jet.rptservice.design;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.dataengine.api.expression.ConditionException;
import jet.exception.InvalidParameterException;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFilterControl;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.NavigatorInfo;
import jet.reportLogic.objectLogic.DataSetLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.DrillFilterInfo;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.ParameterFormEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ExtParameterChangedListener;

public class DesignServiceImpl implements DesignService {
	private final int ALIGNMENT_HOR_STR_NAMES = 0;
	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getParamValueChangeListener(java.lang.String)
	 */
	public ExtParameterChangedListener getParamValueChangeListener(String rptSetId) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignService.getParamValueChangeListener()..., rptSetId = " + rptSetId);
		}
		
		JRptSetEngine rptSetEngine = ALIGNMENT_HOR_STR_NAMES(rptSetId);
		// An unknown rptSetId is logged with code 86017 and reported as 250001.
		if (rptSetEngine == null) {
			JRSInvalidParameterException e = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			JRLog.error(2, 86017, new String[]{rptSetId}, e);
			throw e; 
		}
		
		RelatedParamManager result = null;
		Hashtable paramsBuffer = rptSetEngine.getParamsBuffer();
		// A listener is built only when the engine holds buffered parameters; otherwise the method
		// returns null.
		if (paramsBuffer != null && !paramsBuffer.isEmpty()) {
			result = new RelatedParamManager(rptSetEngine);
		    try {
				// Failures while loading choice values are wrapped: SQLException as 220052 with
				// its message, ClassNotFoundException and InvalidParameterException as 220014.
				result.setChoiceValues(rptSetEngine.getJdbcDriversCfg());
			} catch (SQLException e) {
				throw new JRScheduleException(220052, new String[]{e.getMessage()}, e);
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(220014, e);
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220014, e);
			}
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignService.getParamValueChangeListener(), return = " + result);
		}
		return result;
	}
	
	private BackupDataSetInfo[] getAllParameters(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
		BackupDataSetInfo[] result = null;
		if (dataSets != null) {
			result = new BackupDataSetInfo[dataSets.length];
			for (int i = 0; i < dataSets.length; i++) {
				// Returns null for a null array and an empty array for an empty one. Entry i is
				// the backup of the data set center named by dataSets[i], so the result stays
				// index-aligned with the input.
				DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
				result[i] = new BackupDataSetInfo(dataSetCenter);
			}
		}
		return result;
	}

	private void getAllPosterityComponentByClass(DataSet[] dataSets, ReportSetCenter reportSetCenter) {
		if (dataSets != null && dataSets.length > 0) {
			for (int i = 0; i < dataSets.length; i++) {
				// Each data set name must resolve to a center, since the result is dereferenced
				// without a check.
				DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
				dataSetCenter.clear();
			}
		}
	}
	
	private void getAllReportViewEngines(DataSet[] dataSets, BackupDataSetInfo[] backupInfos, ReportSetCenter reportSetCenter) {
		if (dataSets != null && dataSets.length > 0) {
			JRptSetEngine rptSetEngine = reportSetCenter.getRptSetEngine();
			for (int i = 0; i < dataSets.length; i++) {
				DataSetCenter dataSetCenter = reportSetCenter.getDataSetCenter(dataSets[i].getName());
				dataSetCenter.refresh(rptSetEngine.getUniverse());
				Vector reportViewEngines = rptSetEngine.getAllReportViewEngines();
				for (int j = 0; j < reportViewEngines.size(); j++) {
					dataSetCenter.refresh(((JReportEngine) reportViewEngines.get(j)).getReportViewCenter());
				}
				// The four flags are set after every refresh, so the values captured in
				// backupInfos are the ones left on each center. backupInfos must be index-aligned
				// with dataSets, as getAllParameters builds it from the same array; a shorter
				// array throws ArrayIndexOutOfBoundsException.
				dataSetCenter.setNeedInitQuery(backupInfos[i].needInitQuery());
				dataSetCenter.setNeedRefresh(backupInfos[i].needRefresh());
				dataSetCenter.setNeedInitCubeQuery(backupInfos[i].needInitCubeQuery());
				dataSetCenter.setNeedRefreshCube(backupInfos[i].needRefreshCube());
			}
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#setCurrentValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.util.List)
	 */
	public void setCurrentValues(String rptSetId, String reportName,
			String parameterFormName, String paramName, List values) 
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.setCurrentValues()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" compName: " + paramName + 
					" values: " + values);
		}
		// Every public lookup here resolves a center through charAt and then
		// checkOnTheFlyFormulaGrammar, and works on the second result.
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		checkedReportViewCenter.setCurrValue(paramName, values);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.setCurrentValues().");
		}	
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDrillFilterInfo(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public DrillFilterInfo getDrillFilterInfo(String rptSetId, String reportName, String parameterFormName, String paramName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDrillFilterInfo()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" compName: " + paramName + 
					" values: " + paramName);
		}
		
		DrillFilterInfo result = null;
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		
		// The universe comes from the engine behind the center returned by charAt, while the
		// report set comes from the engine behind the center returned by
		// checkOnTheFlyFormulaGrammar.
		JRptSetEngine rptSetEngine = reportViewCenter.getReportViewEngine().getRptSetEngine();
		JRptSetEngine checkedRptSetEngine = checkedReportViewCenter.getReportViewEngine().getRptSetEngine();
		
		JetUUniverse uUniverse = rptSetEngine.getUniverse();
		JetRptReportSet reportSet = checkedRptSetEngine.getReportSet();
		try {
			result = ReportTools.getDrillFilterInfo(uUniverse, reportSet, reportName, paramName);
		} catch (ConditionException e) {
			// The end-of-method trace is also written on this failure path, before the
			// ConditionException is wrapped and rethrown.
			JRLog.trace(5, e);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo().");
			}
			throw new JRScheduleException(e);
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getDrillFilterInfo(), return: " + "\n" + result);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getParameterFormEnv(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public ParameterFormEnv getParameterFormEnv(String rptSetId,
			String reportName, String parameterFormName, String paramName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getParameterFormEnv()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" compName: " + paramName);
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		ParameterFormEnv result = checkedReportViewCenter.getReportViewEngine().getParameterFormEnv(paramName);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getParameterFormEnv()..., return: " + result);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDataContainerNames(java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String[] getDataContainerNames(String rptSetId, String reportName,
			String parameterFormName, String dsName, String queryName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDataContainerNames()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" dataSourceName: " + dsName +
					" queryName: " + queryName);
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		
		ArrayList dcNames = new ArrayList();

		String[] allDataContainerNames = checkedReportViewCenter.getAllDataContainerNames();
		if (allDataContainerNames != null && allDataContainerNames.length > 0) {
			JetRptReport rView = checkedReportViewCenter.getOriReportView();
			KeyDataSourceQuery tmpQuery = new KeyDataSourceQuery(dsName, queryName);
			for (int i = 0; i < allDataContainerNames.length; i++) {
				// Every name from getAllDataContainerNames must resolve to a JetRptDataContainer,
				// or the cast throws ClassCastException.
				DataSet dataSet = ReportTools.getDataSet(
						(JetRptDataContainer) rView.nameToObject(allDataContainerNames[i]));
				if (dataSet != null && tmpQuery.equals(
						new KeyDataSourceQuery(dataSet.getDataSourceName(), dataSet.getQueryName()))) {
					dcNames.add(allDataContainerNames[i]);
				}
			}
		}

		// No match gives null, not an empty array. Containers without a data set are skipped, and
		// a container matches when its data source and query names equal dsName and queryName as a
		// KeyDataSourceQuery pair.
		String[] result = dcNames.isEmpty() ? null : (String[]) dcNames.toArray(new String[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getDataContainerNames()..., return: " + Tools.toString(result));
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#continueRunForFilterControl(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public void continueRunForFilterControl(String rptSetId,
			String reportName, String parameterFormName,
			String filterControlInstName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.continueRunForFilterControl()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" filterControlInstName: " + filterControlInstName);
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		
		try {
			checkedReportViewCenter.getReportViewEngine().continueRunForFilterControl(filterControlInstName);
		} catch (JRStopEngineException e) {
			JRLog.trace(5, e);
			throw new JRScheduleException(e);
		}
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.continueRunForFilterControl().");
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getFilterCtrlCurrValues(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public String[] getFilterCtrlCurrValues(String rptSetId, String reportName,
			String parameterFormName, String filterControlInstName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getFilterCtrlCurrValues()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" filterControlInstName: " + filterControlInstName);
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		
		JetRptFilterControl rptFilterControl = (JetRptFilterControl) checkedReportViewCenter.getOriReportView().nameToObject(filterControlInstName);

		List currValues = null;
		if (rptFilterControl != null) {
			currValues = checkedReportViewCenter.getFilterCtrlValue(rptFilterControl);
		}

		// Null is returned when the control name resolves to nothing, or when its current values
		// are null or empty. The values must all be Strings, or toArray throws
		// ArrayStoreException.
		String[] result = (currValues == null || currValues.isEmpty()) ? null : (String[]) currValues.toArray(new String[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getFilterCtrlCurrValues(), return: " + Tools.toString(result));
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canForward(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean canForward(String rptSetId, String reportName,
			String parameterFormName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.canForward()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName);
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		NavigatorInfo navigatorInfo = checkedReportViewCenter.getNavigatorInfo();
		// True only while a later entry exists: with size 3, index 1 gives true and index 2 gives
		// false. No navigator means false.
		boolean canForward = navigatorInfo == null ? false 
				: (navigatorInfo.getCurrentIndex() < navigatorInfo.size() - 1);
				
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.canForward()..., return: " + canForward);
		}
		return canForward;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#canBack(java.lang.String, java.lang.String, java.lang.String)
	 */
	public boolean canBack(String rptSetId, String reportName,
			String parameterFormName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.canBack()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName);
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		NavigatorInfo navigatorInfo = checkedReportViewCenter.getNavigatorInfo();
		// True for any index of 0 or more, including 0; only -1 or a missing navigator gives
		// false.
		boolean canBack = navigatorInfo == null ? false : navigatorInfo.getCurrentIndex() >= 0;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.canBack()..., return: " + canBack);
		}
		return canBack;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDirectUsedBlNames(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	public List getDirectUsedBlNames(String rptSetId, String reportName,
			String parameterFormName, String currDcName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getDirectUsedBlNames()..." + 
					", rptSetId: " + rptSetId + 
					" rptName: " + reportName + 
					" engineKeyword: " + parameterFormName + 
					" dcName: " + currDcName);
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, reportName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		List result = checkedReportViewCenter.getReportViewEngine().getDirectlyUsedBlNames(currDcName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.getDirectUsedBlNames()..., return: " + result);
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#relayout(java.lang.String, java.lang.String)
	 */
	public ReportRst relayout(String rptSetId, String rptName) {
		return null;
	}

	private ArrayList P_VISIBLE = new ArrayList();
	/**
	 * Returns the stored key equal to the requested one, so all callers asking for the same
	 * (rptSetId, rptName, viewName) get one shared instance. The method is synchronized because
	 * the check and the add on P_VISIBLE must not interleave, or two equal keys could be stored.
	 * Lookup is a linear indexOf by equals, and entries are only added here.
	 */
	private synchronized _KeyReportView getAllReportsName(String rptSetId, String rptName, String viewName) {
		_KeyReportView current = new _KeyReportView(rptSetId, rptName, viewName);
		int index = P_VISIBLE.indexOf(current);
		if (index >= 0) {
			current = (_KeyReportView) P_VISIBLE.get(index);
		} else {
			P_VISIBLE.add(current);
		}
		return current;
	}
	
	private class _KeyReportView {

		private String setId = null;
		private KeyReportView keyReportView = null;
		
		private _KeyReportView(String setId, String rptName, String viewName) {
			this.setId = setId;
			this.keyReportView = new KeyReportView(rptName, viewName);
		}
		
		/**
		 * Two keys are equal when setId and the wrapped KeyReportView (report name and view name)
		 * are both equal, with null matching only null.
		 */
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			} else if (!(obj instanceof _KeyReportView)) {
				return false;
			} else {
				_KeyReportView myKey = (_KeyReportView) obj;
				return (this.setId == null ? myKey.setId == null : this.setId.equals(myKey.setId))
						&& (keyReportView == null ? myKey.keyReportView == null : keyReportView.equals(myKey.keyReportView));
			}
		}
		
		/**
		 * Kept consistent with equals: both parts are null-safe and combine as 31 * hash(setId) +
		 * hash(keyReportView). With a null setId the result is just the hash of keyReportView.
		 */
		public int hashCode() {
			return 31 * (setId == null ? 0 : setId.hashCode())
					+ (keyReportView == null ? 0 : keyReportView.hashCode());
		}
		
		public String toString() {
			return new StringBuffer()
					.append("rptSetId: [").append(setId).append("] ")
					.append("reportName: [").append(keyReportView == null ? "null" : keyReportView.getRptName()).append("] ")
					.append("viewName: [").append(keyReportView == null ? "null" : keyReportView.getViewName()).append("] ")
					.toString();
		}
		
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getDataSqlType(java.lang.String, java.lang.String, java.lang.String, int, jet.universe.businesslogic.BLNode, java.lang.String)
	 */
	public int getDataSqlType(String rptSetId, String rptName,
			String bllName, int blType, BLNode currBLNode, String parameterFormName)
			throws JRScheduleException {
		ReportViewCenter reportViewCenter = charAt(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		
		JetUUniverse uUniverse = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = doConvertDataContainerInReportSet(uUniverse, bllName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();

		// A node that is not a DataElementInfo, including null, yields -1 rather than an error.
		if (currBLNode instanceof DataElementInfo) {
			Scope scope = new Scope(checkedReportViewCenter.getReportView(), 
					uUniverse, realDsName, realQName, bllName);
			return ObjectLogicFactory.getDataSetLogic().getDataSqlType(uUniverse, scope, (DataElementInfo) currBLNode);
		} else {
			return -1;
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getResouceDefaultProps(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public Hashtable getResouceDefaultProps(String rptSetId, String rptName,
			String dcQualifiableName, int dcType, String blName, String parameterFormName)
			throws JRScheduleException {
		// A null name returns null before any report lookup, so an unknown rptSetId raises no
		// error in that case.
		if (blName == null) {
			return null;
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		
		JetUUniverse uUniverse = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = doConvertDataContainerInReportSet(uUniverse, dcQualifiableName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();

		JetRptReport reportView = checkedReportViewCenter.getReportView();
		Scope scope = new Scope(reportView, 
				uUniverse, dataSourceInfo.getDataSourceName(), dataSourceInfo.getQueryName(), 
				dataSourceInfo.getBLName(), dcType);

		Hashtable result = ObjectLogicFactory.getDataSetLogic().getFieldStyleProps(uUniverse, realDsName, realQName, blName, true, null, true);
		BLNode qualifiableNode = scope.getBLNodeByBLQualifyName(blName);
		// If the qualified name does not resolve in this scope, the field style props are returned
		// without any defaults added.
		if (qualifiableNode == null) {
			return result;
		}
		
		//add new props to result: 800 = format, 979 = horizontal alignment, 1760 = vertical alignment
		int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(uUniverse, realDsName, realQName, true, blName);
		// Measures always get format and both alignments overwritten, with the format taken from
		// the measure's aggregate function. Other nodes only get a default where the field style
		// props left that key unset.
		if (qualifiableNode instanceof MeasureInfo) {
			JetUResourceEntity resourceEntity = createAccessController(reportView, scope, (MeasureInfo) qualifiableNode);
			String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(resourceEntity,
					((MeasureInfo) qualifiableNode).getAggFunction());
			result.put(PropertyNameConstant.getNameByID(800), format);
			// The default alignment from the SQL type is used as an index into the alignment name
			// arrays, so it must fall within their bounds.
			result.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
			result.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
		} else {
			if (result.get(PropertyNameConstant.getNameByID(800)) == null) {
				result.put(PropertyNameConstant.getNameByID(800), DataTypeUtils.getDefaultFormat(sqlType));
			}
			if (result.get(PropertyNameConstant.getNameByID(979)) == null) {
				result.put(PropertyNameConstant.getNameByID(979), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[DataTypeUtils.getDefaultHAlignment(sqlType)]);
			}
			if (result.get(PropertyNameConstant.getNameByID(1760)) == null) {
				result.put(PropertyNameConstant.getNameByID(1760), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[DataTypeUtils.getDefaultVAlignment(sqlType)]);
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRefDataElementWithScope(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public BLNode getRefDataElementWithScope(String rptSetId, String rptName,
			String dcQualifiableName, int dcType, String bllQualifiableName, String parameterFormName)
			throws JRScheduleException {
		ReportViewCenter reportViewCenter = charAt(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(reportViewCenter, parameterFormName);
		
		JetRptReport rptView = checkedReportViewCenter.getReportView();
		JetUUniverse uUniverse = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = doConvertDataContainerInReportSet(uUniverse, dcQualifiableName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();
		// A null bllQualifiableName yields null only after the report and data source lookups have
		// run, so those can still throw.
		BLNode result = bllQualifiableName == null ? null : doConvertDataContainer(rptView, uUniverse, 
				realDsName, realQName, bllQualifiableName, dcType);
		return result;
	}
	
	// type 1 = business logic, type 2 = business view
	private JBusinessLogic getAllRptDBFields(JetUUniverse uUniverse, String dsName, String queryName, int type) {
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		uUniverse.getQueriableByResourceName(dsName, queryName);
		JBusinessLogic bl = null;
		// Types other than 1 and 2 return null.
		switch (type) {
		case 1 : {
			bl = dataSetLogic.getBusinessLogic(uUniverse, dsName, queryName);
			break;
		}
		case 2 : {
			bl = dataSetLogic.getBusinessView(uUniverse, dsName, queryName);
			break;
		}
		default : {
		}
		}
		return bl;
	}

	private JBusinessLogic getAllRptViewNames(JetUUniverse universe, IDataSourceInfo dataSourceInfo) {
		JBusinessLogic bl = null;
		DataSetLogic dataSetLogic = ObjectLogicFactory.getDataSetLogic();
		
		switch (dataSourceInfo.getDataResourceType()) {
		case 1 : {
			bl = dataSetLogic.getBusinessLogic(universe, dataSourceInfo.getDataSourceName(), dataSourceInfo.getQueryName());
			break;
		}
		case 2 : {
			bl = dataSetLogic.getBusinessView(universe, dataSourceInfo.getDataSourceName(), dataSourceInfo.getQueryName());
			break;
		}
		default : {
		}
		}
		// A business logic or view is returned only when its name equals the requested BL name;
		// any other result, or a type other than 1 or 2, gives null.
		if (bl != null && bl.getName().equals(dataSourceInfo.getBLName())) {
			return bl;
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRefDataElementFromUnv(java.lang.String, java.lang.String, java.lang.String, int, java.lang.String, java.lang.String)
	 */
	public BLNode getRefDataElementFromUnv(String rptSetId, String rptName,
			String dataSourceName, int dataResourceType, String bllName, String parameterFormName) throws JRScheduleException {
		// A null name returns null before any lookup is made.
		if (bllName == null) {
			return null;
		}
		
		ReportViewCenter reportViewCenter = charAt(rptSetId, rptName);
		ReportViewCenter checkedReportViewCenter = checkOnTheFlyFormulaGrammar(
				reportViewCenter, parameterFormName);
		JRptSetEngine rptSetEngine = checkedReportViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse uUniverse = rptSetEngine.getUniverse();
		
		//change bllName from qualifiableName to realName
		IDataSourceInfo dataSourceInfo = doConvertDataContainerInReportSet(uUniverse, dataSourceName);
	
		String realDsName = dataSourceInfo.getDataSourceName();
		String realQName = dataSourceInfo.getQueryName();

		return doActionWithOutParamCheck(uUniverse, realDsName, realQName, bllName);
	}

	private String getAllSubReportEngine(String first, String second, String third) {
		// Joins the three parts with dots: ("a", "b", "c") gives "a.b.c", and a null part appears
		// as "null".
		return first + "." + second + "." + third;
	}
	
}
