package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRSReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.DataSetCenter;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.JDetailContainer;
import jet.rptservice.pub.MappingFieldContainer;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;

/**
 * Design-time lookups for opened report sets. Each call finds the report set's engine by its id in
 * engines, then works on that engine's report, view and data set centers.
 */
public class DesignServiceImpl implements DesignService {
	private final int DEFAULT_VALUE = 0;
	// Engines of the opened report sets, keyed by report set id.
	private Hashtable engines = new Hashtable<>();

	/**
	 * Returns upper-case data set names for the DB fields, then the formulas, mapped in a
	 * component. Objects that do not support browse actions, or have no mapping container, give an
	 * empty array.
	 */
	@Override
	public String[] getMappingNamesInComponent(String sRptSetId, String sRptName, String sObjName, String sViewName) throws JRScheduleException {

		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);

		JetObject jetObj = rvc.getReportView().nameToObject(sObjName);
		if (!ReportTools.supportBrowseAction(jetObj)) {
			if (JRLog.isTrace(5))
				JRLog.trace(5, "can't get mapping in component, object: " + jetObj);
			return new String[0];
		}
		
		MappingFieldContainer container = rvc.getMappingFieldContainer(sObjName);
		if (container == null)
			return new String[0];

		JetRptObject obj = (JetRptObject) rvc.getReportView().nameToObject(sObjName);
		DataSet dataSet = ReportTools.getDataSet(obj);
		String[] mappingNames = (String[]) (String[]) container.getDbFieldNames().toArray(new String[0]);
		String[] FormulaNames = (String[]) (String[]) container.getFormulaNames(0).toArray(new String[0]);

		// DB field names are added before formula names, so they come first in the result.
		Vector vMappingNames = new Vector();
		if (mappingNames != null) {
			for (int i = 0; i < mappingNames.length; ++i)
				addMappingName(vMappingNames, dataSet, mappingNames[i], false);
		}
		if (FormulaNames != null) {
			for (int i = 0; i < FormulaNames.length; ++i)
				addMappingName(vMappingNames, dataSet, FormulaNames[i], false);
		}

		return (String[]) (String[]) vMappingNames.toArray(new String[0]);
	}
	
	
	@Override
	public boolean isDbFiled(String sRptSetId, String sDataSetName, String sFieldName){
		DataSetCenter re = getRptSetEngine(sRptSetId).getReportSetCenter().getDataSetCenter(sDataSetName);
		if(re == null)
			return false;
		String[] names = re.getMappingNames(0);
		if(names != null)
			for(int i = 0; i < names.length; ++i)
				if(sFieldName.equalsIgnoreCase(names[i]))
					return true;
		return false;
	}
	
	
	@Override
	public boolean isFormula(String sRptSetId, String sDataSetName, String sFieldName){
		DataSetCenter re = getRptSetEngine(sRptSetId).getReportSetCenter().getDataSetCenter(sDataSetName);
		if(re == null)
			return false;
		// Same check as isDbFiled, but against the type-2 mapping names.
		String[] names = re.getMappingNames(2);
		if(names != null)
			for(int i = 0; i < names.length; ++i)
				if(sFieldName.equalsIgnoreCase(names[i]))
					return true;
		return false;
	}
	
	@Override
	public String[] getAvailableSumNamesForGroup(String sRptSetId, String sDataSetName, String sGroupName){
		JRptSetEngine rse = getRptSetEngine(sRptSetId);
		DataSetCenter re = rse.getReportSetCenter().getDataSetCenter(sDataSetName);
		if(re == null)
			return new String[0];

		// The group name is resolved in the current view of the report set's current report, not
		// in a caller-chosen report or view.
		JRSReportEngine jsrse = rse.getReportEngine(rse.getReportSet().getCurReportId());
		String sViewName = jsrse.getReport().getCurViewName();
		
		JetRptObject comp = (JetRptObject) jsrse.getReportCenter().getReportViewCenter(sViewName).getReportView().nameToObject(sGroupName);
		Hashtable ht = getSummaries(re.getDataSet());
		// Only group panels have group summaries; any other object gives an empty array.
		if (comp instanceof JetRptGroupPanel) {
			return getSumNamesForGroup((JetRptGroupPanel) comp, ht);
		} else{
			return new String[0];
		}
	}

	/**
	 * Returns every summary of the data set, whatever its group-by field. An unknown data set
	 * gives an empty array.
	 */
	@Override
	public String[] getAllSumMappingName(String sRptSetId, String sRptName, String sDataSetName, String sViewName) throws JRSInvalidParameterException {
					
		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);
		
		DataSetCenter dataSetCenter = rvc.getReportViewEngine().getReportSetCenter().getDataSetCenter(sDataSetName);
		if(dataSetCenter == null)
			return new String[0];
		
		JetRptDataSet dataSet = dataSetCenter.getDataSet();
		Hashtable hashtable = getSummaries(dataSet);
		return getKeyNames(hashtable);
	}

	/**
	 * Key order follows Hashtable enumeration, so it is neither sorted nor stable across calls.
	 */
	private String[] getKeyNames(Hashtable hashtable) {
		Vector v = new Vector();
		for (Enumeration keys = hashtable.keys(); keys.hasMoreElements();)
			v.add(keys.nextElement());
		return (String[]) (String[]) v.toArray(new String[0]);
	}

	// Summaries without a group-by field, or grouped by the panel's field.
	private String[] getSumNamesForGroup(JetRptGroupPanel groupPanel, Hashtable ht) {
		Vector v = new Vector();
				
		for (Enumeration keys = ht.keys(); keys.hasMoreElements();) {
			String onTheFlyMeasureName = (String) keys.nextElement();
			JetUSummary measure = (JetUSummary) ht.get(onTheFlyMeasureName);
			String groupField = measure.getGroupByFld().toUpperCase();
			// A blank group-by field counts as ungrouped and matches every group panel. The
			// upper-cased field is compared exactly with the panel's groupBy value.
			if(groupField == null || groupField.trim().length() == 0 || groupField.equals(groupPanel.groupBy.get())) 
				v.add(onTheFlyMeasureName);
		}

		return (String[]) (String[]) v.toArray(new String[0]);
	}

	/**
	 * Maps upper-case resource name to summary. A later summary with the same upper-case name
	 * replaces an earlier one. A null data set or universe gives an empty table.
	 */
	private Hashtable getSummaries(JetRptDataSet dataSet) {
		if(dataSet == null)
			return new Hashtable();
		
		Hashtable ht = new Hashtable();

		String dataSourceName = dataSet.getDataSourceName();
		String querySetName = dataSet.getQueryName();
		JetUUniverse universe = dataSet.getCurrentUniverse();
		if(universe == null)
			return new Hashtable();

		Vector v = universe.getAvailableResourceEntitys(dataSourceName, querySetName);

		int nCount = v.size();
		for (int i = 0; i < nCount; ++i) {
			JetUResourceEntity entity = (JetUResourceEntity) v.elementAt(i);
			if (entity instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary) entity;
				ht.put(summary.getResourceNameInUpperCase(), summary);
			}
		}

		return ht;
	}

	@Override
	public Vector getBrowseSortRange(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRScheduleException {	
		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);

		JetObject jetObj = rvc.getReportView().nameToObject(sObjName);
		// Only section objects can be sorted by field; anything else is rejected with code 250001.
		if (!(jetObj instanceof JetRptSectionObject))
			throw new JRSInvalidParameterException(250001, new String[] { sObjName }, null);

		Vector v = new Vector();
		Vector result = new Vector();
		
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(jetObj, JetRptDBField.class, v);
		// Collects column names of all descendant DB fields. Duplicates are dropped with an exact
		// match, keeping first-seen order.
		for (int i = 0; i < v.size(); i++) {
			String columnName = ((JetRptDBField) v.elementAt(i)).columnName.get();
			if (!result.contains(columnName))
				result.add(columnName);
		}
	
		return result;
	}

	@Override
	public Vector getBrowseSortByOtherRange(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRScheduleException {
		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);	
		JetObject jetObj = rvc.getReportView().nameToObject(sObjName);
		// The report panel is rejected even though it passes the group-panel check.
		if (jetObj instanceof JetRptGroupPanel && !(jetObj instanceof JetRptReportPanel)) {
			DataSet dataSet = ReportTools.getDataSet((JetRptGroupPanel) jetObj);
			Vector result = new Vector();
			if (dataSet == null)
				return result;

			String[] specialFields = getResourceNames(dataSet);
			// Summary names come from the current report's current view, not from sRptName or
			// sViewName.
			String[] calcFields = getAvailableSumNamesForGroup(sRptSetId, dataSet.getName(), sObjName);
				
			// Resource names go first, then group summaries, without duplicates.
			for (int i = 0; i < specialFields.length; i++) {
				String special = specialFields[i];
				if (!result.contains(special))
					result.add(special);
			}
			for (int i = 0; i < calcFields.length; ++i) {
				String calc = calcFields[i];
				if (!result.contains(calc))
					result.add(calc);
			}
				
			return result;
		}
		throw new JRSInvalidParameterException(250001, new String[] { sObjName }, null);
	}

	/**
	 * Returns every resource entity name of the data set's query, upper-cased. Duplicates are
	 * kept.
	 */
	private String[] getResourceNames(DataSet dataSet) {
		if(dataSet == null)
			return new String[0];
		
		Vector vector = new Vector();
		String dataSourceName = dataSet.getDataSourceName();
		String querySetName = dataSet.getQueryName();
		JetUUniverse universe = dataSet.getCurrentUniverse();
		Vector special_Resources = universe.getAvailableResourceEntitys(dataSourceName, querySetName);
		int nAmount = special_Resources.size();
		for (int i = 0; i < nAmount; i++) {
			JetUResourceEntity entity = (JetUResourceEntity) special_Resources.elementAt(i);
			vector.addElement(entity.getResourceNameInUpperCase());
		}

		return (String[]) (String[]) vector.toArray(new String[0]);
	}

	/**
	 * Data sets are tested before data containers. Any other object gives null.
	 */
	public IExpression getIExpression(String sRptSetId, String sObjName) throws ConditionException {
		JetRptObject jetObj = (JetRptObject) getReportSetById(sRptSetId).nameToObject(sObjName);

		if (jetObj instanceof JetRptDataSet)
			return ((JetRptDataSet) jetObj).getIExpression();
		if (jetObj instanceof JetRptDataContainer)
			return ReportTools.getDataContainerLogic((JetRptDataContainer) jetObj).getIExpression((JetRptDataContainer) jetObj);
		
		return null;
	}
	
	@Override
	public IExpression getIExpressionForBrowseAction(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRSInvalidParameterException {
		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);
		return rvc.getBrowseFilter(sObjName);
	}

	@Override
	public JetRptSortContainer getSortContainerForBrowseAction(String sRptSetId, String sRptName, String sViewName, String sObjName) throws JRSInvalidParameterException {
		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);
		return rvc.getBrowseSortContainer(sObjName);
	}
	
	private Vector getDbFieldMappingNames(JetRptReport om) {
		return getMappingNames(om, ObjectLogicFactory.getReportLogic().getAllRptDBFields(om));
	}

	/**
	 * Reference mapping names for the given report fields, upper-cased and de-duplicated in
	 * first-seen order.
	 */
	private Vector getMappingNames(JetRptReport om, List list) {
		JetRptGroupPanel jetObj;
		Vector vRefMappingNames = new Vector();
		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();
		String refMappingName = "";
		for (int i = 0; i < list.size(); i++) {
			JetRptObject jetField = (JetRptObject) list.get(i);
			JetRptDataContainer jetContainer = dataContainerLogic.getDataContainer(jetField, true);
			String blColumnName = "";
			// Aggregate fields are tested first, so if they also pass the DB field test, their
			// aggregate info is used.
			if (jetField instanceof JetRptCTAggField) {
				blColumnName = ((JetRptCTAggField) jetField).getAggInfo().blColumnName.get();
				refMappingName = ((JetRptCTAggField) jetField).getAggInfo().field.get();
			} else if (jetField instanceof JetRptDBField) {
				blColumnName = ((JetRptDBField) jetField).blColumnName.get();
				refMappingName = ((JetRptDBField) jetField).columnName.get();
			} else if ((jetObj = getGroupPanel(jetField)) != null) {
				blColumnName = jetObj.blColumnName.get();
				refMappingName = jetObj.groupBy.get();
			}
			// When a business-logic column is set and resolves to a data element, that element's
			// reference mapping name replaces the column name.
			if (blColumnName != null && blColumnName.trim().length() != 0) {
				DataSet dataSet = ReportTools.getDataSet(jetContainer);
				BLNode blNode = findBLNode(om, dataSet, blColumnName);
				if (blNode instanceof DataElementInfo)
					refMappingName = ((DataElementInfo) blNode).getRefMappingName();
			}
			refMappingName = refMappingName.toUpperCase();
			if (!vRefMappingNames.contains(refMappingName))
				vRefMappingNames.add(refMappingName);
		}
		return vRefMappingNames;
	}

	@Override
	public Vector getRptDbFieldMappingNames(String sRptSetId, String sRptName, String sViewName) throws JRScheduleException {	
		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);
		JetRptReport report = rvc.getRptCenter().getReport();
		return getDbFieldMappingNames(report);
	}

	@Override
	public Vector getUsedDataSet(String sRptSetId, String sRptName, String sViewName) throws JRScheduleException {
		ReportViewCenter rvc = getViewCenter(getReportViewCenter(sRptSetId, sRptName), sViewName);
		return rvc.getUsedDataSet();
	}
	
	private String getCurViewName(String sRptSetId, String sRptName) {
		
		JREngine engine = (JREngine) engines.get(sRptSetId);
		
		return engine.getRptSetEngine().getReport(sRptName).getCurViewName();
	}
		
	/**
	 * A format list already set on the field is returned as is. Otherwise formats are derived from
	 * the field's resource entity and aggregate function.
	 */
	@Override
	public String[] getFormatTypes(String sRptSetId, String sRptName, JetRptField jetField) {
		JetUUniverse universe = ((JREngine) engines.get(sRptSetId)).getRptSetEngine().getUniverse();

		JetUResourceEntity resourceEntity = null;
		
		if (jetField.format.getList() != null)
			return (String[]) (String[]) jetField.format.getList().toArray(new String[0]);
		
		Vector vFormats = new Vector();
		
		if (jetField instanceof JetRptDBField || jetField instanceof JetRptParameterField) {
			
			DataSet dataSet = ReportTools.getDataSet(jetField);
			String dbField = null;
			String blColumnName = null;
			boolean isBl = ObjectLogicFactory.getDataSetLogic().isFromBl(jetField);
			String sNFunction = null;
			// For aggregates, the aggregate function is passed along so the formats suit the
			// aggregated value.
			if (jetField instanceof JetRptCTAggField) {
				if (!isBl) {
					dbField = ((JetRptCTAggField) jetField).getAggInfo().field.get();
					sNFunction = ((JetRptCTAggField) jetField).getAggInfo().sNFunction;
				} else
					blColumnName = ((JetRptCTAggField) jetField).getAggInfo().blColumnName.get();
			} else if (jetField instanceof JetRptDBField) {
				if (!isBl)
					dbField = ((JetRptDBField) jetField).columnName.get();
				else
					blColumnName = ((JetRptDBField) jetField).blColumnName.get();
			} else if (jetField instanceof JetRptParameterField) {
				dbField = ((JetRptParameterField) jetField).getDspFldName();
				// Parameter fields are always looked up in the database, whatever isFromBl
				// reported.
				isBl = false;
			}
			
			DataElementInfo dataElementInfo = null;
			if (!isBl) {
				resourceEntity = universe.getDatabase(dataSet.getDataSourceName()).getResourceByName(dbField);
			} else {
				JetRptReport report = JetRptReport.getReport(jetField);
				BLNode blNode = findBLNode(report, dataSet, blColumnName);
				if (blNode != null && blNode instanceof DataElementInfo) {
					dataElementInfo = (DataElementInfo) blNode;
					// A business-logic measure supplies its own aggregate function.
					if (dataElementInfo instanceof MeasureInfo)
						sNFunction = ((MeasureInfo) dataElementInfo).getAggFunction();

					resourceEntity = toResourceEntity(report, dataSet, dataElementInfo);
				}
			}

			vFormats = ObjectLogicFactory.getDataSetLogic().getDataFormat(resourceEntity, sNFunction);
		
		} else if (jetField instanceof JetRptSystemField) {
			int type = ((JetRptSystemField) jetField).fieldType.intValue();
			try {
				vFormats = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(type));
			} catch (JRUnSupportedSpecialTypeException e) {
				Tools.logTrace(250021, e);
			}
		} else if (jetField instanceof JetRptRefParameterField) {
			String field = ((JetRptRefParameterField) jetField).param.get();
			resourceEntity = universe.getDatabase(((JetRptRefParameterField) jetField).getDataSourceName()).getResourceByName(field);
			vFormats = ObjectLogicFactory.getDataSetLogic().getDataFormat(resourceEntity, null);
		}
		
		// Null only when the data set logic returns no format list.
		return (vFormats == null) ? null : (String[]) (String[]) vFormats.toArray(new String[0]);	
	}

	// True when the entity has no column description, is an array, or holds LOB or binary data.
	private boolean isLobOrBinary(JetUResourceEntity resourceEntity) {
		if (resourceEntity.getColDesc() == null || resourceEntity.getColDesc().isArray())
			return true;
		
		int nSqlType = -1;
		if (resourceEntity instanceof JetUDBField)
			nSqlType = ((JetUDBField) resourceEntity).getSqlType();
		else if (resourceEntity instanceof JetUParameter)
			nSqlType = ((JetUParameter) resourceEntity).getValue().getSqlType();
		else if (resourceEntity instanceof JetUFormula)
			nSqlType = ((JetUFormula) resourceEntity).getSqlType();

		if (nSqlType == Types.BLOB || nSqlType == Types.CLOB ||
			nSqlType == Types.BINARY || nSqlType == Types.LONGVARBINARY ||
			nSqlType == Types.VARBINARY)
			return true;
		
		return false;
	}
	
	@Override
	public ReportRst nextRecordForDetail(String sRptSetId, String sRptName) {
		return runDetailReportWithOtherRecord(sRptSetId, sRptName, true);
	}

	@Override
	public ReportRst prevRecordForDetail(String sRptSetId, String sRptName) {
		return runDetailReportWithOtherRecord(sRptSetId, sRptName, false);
	}
	
	@Override
	public boolean hasNextRecordForDetail(String sRptSetId, String sRptName) {
		return hasRecordForDetail(sRptSetId, sRptName, true);
	}

	@Override
	public boolean hasPrevRecordForDetail(String sRptSetId, String sRptName) {
		return hasRecordForDetail(sRptSetId, sRptName, false);
	}
	
	
	/**
	 * Moves the master record of a master/detail view one step and reruns the detail report for
	 * it. Failures come back inside a ReportRst with error code -1 rather than as exceptions.
	 */
	private ReportRst runDetailReportWithOtherRecord(String sRptSetId, String sRptName, boolean isNext) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.runDetailReportWithOtherRecord()..., rptSetId: " + sRptSetId + " rptName: " + sRptName + " next: " + isNext);

		JREngine engine = (JREngine) engines.get(sRptSetId);
		if (engine == null) {
			JRLog.error(1, "invalid rpt set id, error code: ENGINE_00007");
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(250001, new String[] { sRptSetId }, null), this);
		}
		JRptSetEngine rse = engine.getRptSetEngine();
		// Only engines of type 2 may step through detail records; any other type is refused with
		// the type in the error.
		if (rse.getType() != 2) {
			JRLog.error(1, "Inhibitory invoke, engine type does not match., error code: ENGINE_00006");
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(1220001, new String[] { String.valueOf(rse.getType()) }, null),
					this);
		}
		
		JReportEngine rptViewEngine = rse.getDetailReportViewEngine();
		if (rptViewEngine == null) {
			JRLog.error(1, "can't get detail report view engine.");
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(250006), this);
		}
		
		// With no record in the requested direction, the master cursor is not moved and error
		// 220068 is returned.
		if(!hasRecordForDetail(sRptSetId, sRptName, isNext))
			return new ReportRst(sRptSetId, sRptName, null, -1, new JRScheduleException(220068), null);		
			
		ReportViewCenter rvc = rptViewEngine.getReportViewCenter();
		
		InactiveMastDetailExecutor mde = rvc.getMasterExecutor();
		JRecord record = null;
		try {			
			// The cursor moves before any query is closed, so the detail container built below
			// holds the new record.
			record = isNext ? mde.next() : mde.prev();
		} catch (JRScheduleException e1) {
			JRLog.error(1, "failed to prev/next record.");
			return new ReportRst(sRptSetId, sRptName, null, -1, e1, this);
		}

		MasterDetailInfo mdi = rvc.getMasterDetailInfo();
		
		Vector targetCompNames = mdi.getTargetCompName();
		if (targetCompNames != null && !targetCompNames.isEmpty()) {
			int count = targetCompNames.size();
			for (int i = 0; i < count; ++i) {
				String name = (String) targetCompNames.elementAt(i);
				try {
					// Each target component's queries are closed with both flag values. The first
					// failure is returned at once, and later components stay open.
					rptViewEngine.closeQuerysForSelf(name, false);
					rptViewEngine.closeQuerysForSelf(name, true);
				} catch (JRScheduleException e) {
					JRLog.error(1, "failed to prev/next record.");
					return new ReportRst(sRptSetId, sRptName, null, -1, e, this);
				}
			}
		}

		JDetailContainer dc = new JDetailContainer(mdi, record);
		rptViewEngine.setDetailContainer(dc);
		runReport(sRptSetId, mdi.getDetailRptName(), mdi.getDetailViewName(), null, dc, false);
		
		// A thread error is only logged. The result still depends on the engine error code read
		// below.
		if (engine.getThreadError() != null) {
			JRLog.error(1, "", engine.getThreadError());
			JRLog.error(1, "run report failed.");
		}
		
		Tools.logTrace(6, "run report ok");
		
		// Zero means success and leaves the exception null; any other code attaches the engine
		// error for the detail report.
		int errorCode = engine.getEngineErrorCode(mdi.getDetailRptName());
		Throwable e = null;
		if (errorCode != 0) {
			e = getEngineError(sRptSetId, mdi.getDetailRptName(), mdi.getDetailViewName());
		}
		
		// The result names the detail report and view from the master/detail info, not the
		// sRptName passed in.
		ReportRst ret = new ReportRst(sRptSetId, mdi.getDetailRptName(), mdi.getDetailViewName(), errorCode, e, this, record);
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.runDetailReportWithOtherRecord(), return: " + ret);

		return ret;
	}
	
	
}
