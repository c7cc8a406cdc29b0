package jet.rptservice.design;
import com.mirevo.security.api.Permissions;
import com.mirevo.security.api.exception.InvalidResource;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.bean.JREngine;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.security.AccessController;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.util.TreeIterater;

/**
 * Report design service.
 */
public class DesignServiceImpl implements DesignService {

    private final int ALIGNMENT_HOR_STR_NAMES = 0;

    /** Engines keyed by report set id. */
    private Hashtable NAME_TYPE_DETAILINFO = new Hashtable<>();

    /**
     * Returns the business logic of the data source's queriable when its name
     * matches the business logic name of the data source info, otherwise null.
     */
    private JBusinessLogic getAvailableDrillMappingName(String rptSetId, IDataSourceInfo desc)
            throws JRScheduleException {
        
        // An unknown report set id raises 250004 carrying that id.
        JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if ( jreport == null ) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        JetUQueriable queriable = universe.getQueriableByResourceName(desc.getDataSourceName(),
                desc.getQueryName());
        if (queriable != null) {
            JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
            // A queriable whose business logic has a different name counts as no match and yields
            // null.
            if (bItem != null && bItem.getName().equals(desc.getBLName())) {
                return bItem;
            }
        }

        return null;
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getAllPreFilterInfo(java.lang.String, java.lang.String)
     */
    @Override
    public IExpressionInfo[] getAllPreFilterInfo(String rptSetId, String compName)
            throws JRScheduleException {
        JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo DrillMappingName = doConvertDataContainerInReportSet(universe, compName);
        JBusinessLogic bItem = getAvailableDrillMappingName(rptSetId, DrillMappingName);
        
        FilterInfo[] preFilters = bItem.getPrefilterInfo();
        // With no prefilters the result is null, not an empty array.
        if(preFilters != null){
	        IExpressionInfo[] result = new IExpressionInfo[preFilters.length];
	        IExpressionInfo expInfo = null;
	        for (int i=0; i<preFilters.length; i++){
	        	expInfo = new IExpressionInfo(preFilters[i].getBLQualifyName());
	        	expInfo.setDisplayName(preFilters[i].getTitle());
	        	expInfo.setName(preFilters[i].getBLQualifyName());
	        	expInfo.setDescription(preFilters[i].getComment());
	        	// A filter that fails to parse is kept with its ConditionException attached, so
	        	// one bad filter does not fail the whole call. The result keeps the length and
	        	// order of preFilters.
	        	try {
	        		expInfo.setIExp(preFilters[i].getFilter());
	        	} catch (ConditionException e) {
	        		expInfo.setException(e);
	        	}
	        	result[i] = expInfo;
	        }
	        return result;
        }else{
        	return null;
        }
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getAvailableRscNames(java.lang.String, java.lang.String, java.lang.String)
     */
    @Override
    public ResourceListInfo getAvailableRscNames(String rsid, String mcid, String filterPovName)
            throws JRScheduleException {
        JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rsid);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rsid }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo mappingName = doConvertDataContainerInReportSet(universe, mcid);
        // A container that maps to no data source raises 250004 carrying the container name.
        if (mappingName == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { mcid }, null);
        }
        String databaseName = mappingName.getDataSourceName();
        String queryName = mappingName.getQueryName();

        
        DataElementInfo dataElement = (DataElementInfo) doActionWithOutParamCheck(universe, databaseName, queryName, filterPovName);
		// povInfo only serves as the SQL type reference for the filtering below.
		ResourceNameInfo povInfo = finalize(universe, databaseName, queryName, dataElement, -1);
		
        // Start from the unfiltered list of the two-argument overload; the four loops below keep
        // only entries whose SQL type equals that of the filter element. For example, if three
        // measures are listed and one shares the filter element's type, two are removed.
        ResourceListInfo rrlist = getAvailableRscNames(rsid, mcid);
        // remove the entries whose SQL type differs from the filter element's
        Vector measures = rrlist.getMeasures();
        // Walked from the end so that a removal, if it shrinks this vector, does not shift entries
        // not yet visited.
        for (int i = measures.size() - 1; i >= 0; i--) {
			ResourceNameInfo measureInfo = (ResourceNameInfo) measures
					.elementAt(i);
			if (measureInfo.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeMeasures(measureInfo);
			}
		}
        
        Vector dimensions = rrlist.getDimensions();
        for (int i = dimensions.size() - 1; i >= 0; i--) {
        	ResourceNameInfo dimInfo = (ResourceNameInfo) dimensions
					.elementAt(i);
			if (dimInfo.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeDimensions(dimInfo);
			}
		}
        
        Vector detailInfos = rrlist.getDetailInfos();
        for (int i = detailInfos.size() - 1; i >= 0; i--) {
        	ResourceNameInfo detailInfo = (ResourceNameInfo) detailInfos
					.elementAt(i);
			if (detailInfo.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeDetailInfo(detailInfo);
			}
		}
       
        Vector parameters = rrlist.getParameters();
        for (int i = parameters.size() - 1; i >= 0; i--) {
        	ResourceNameInfo parameter = (ResourceNameInfo) parameters
					.elementAt(i);
			if (parameter.getSqlType() != povInfo.getSqlType()) {
				rrlist.removeParameters(parameter);
			}
		}
        return rrlist;
    }


    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getAvailableRscNames(java.lang.String, java.lang.String)
     */
    @Override
    public ResourceListInfo getAvailableRscNames(String rsid, String mcid)
            throws JRScheduleException {
        ResourceListInfo result = new ResourceListInfo();

        JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rsid);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rsid }, null);
        }
        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo mappingName = doConvertDataContainerInReportSet(universe, mcid);
        JBusinessLogic bItem = getAvailableDrillMappingName(rsid, mappingName);
        if (bItem == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { mcid }, null);
        }

        String databaseName = mappingName.getDataSourceName();
        String queryName = mappingName.getQueryName();

        TreeIterater trItt = new TreeIterater(bItem, false);
        Object o = null;

        AccessController controller = fromBl(rptSetEngine);

        // Depth-first walk over the business logic tree. A node that is not visible is dropped
        // together with its whole branch. A node whose permission check throws InvalidResource is
        // logged and skipped, but its children are still visited.
        while (((o = trItt.next()) != null)) {
            if (!(o instanceof BLNode)) {
                continue;
            }
            BLNode blNode = (BLNode) o;
            try {
                if (!controller.hasPermission(blNode.getBLQualifyName(), Permissions.P_VISIBLE)) {
                    trItt.skipBranch();
                    continue;
                }
            } catch (InvalidResource e) {
                JRLog.error(1, e.getMessage(), e);
                continue;
            }
			// Type 4 nodes are listed as dimensions and type 7 as detail infos. Any other type
			// adds nothing. A null result from finalize is dropped.
			if (blNode.getElementType() == 4) {
				ResourceNameInfo dimInfo = finalize(universe, databaseName,
						queryName, (DataElementInfo) blNode,
						ResourceNameInfo.DIMENSION);
				if (dimInfo != null) {
      				result.addDimensions(dimInfo);
				}
			} else if (blNode.getElementType() == 5) {
				/* elements of type 5 are not listed */
			} else if (blNode.getElementType() == 7) {
				ResourceNameInfo detailInfo = finalize(universe, databaseName,
						queryName, (DataElementInfo) blNode,
						ResourceNameInfo.DETAILINFO);
				if (detailInfo != null) {
					result.addDetailInfo(detailInfo);
				}
			}
        }

        // Database parameters are added without the permission check used for tree nodes. If the
        // database is not found, the parameter list stays empty.
        JetUDatabase database = universe.getDatabase(databaseName);
        if (database != null) {
            Vector dbParameters = database.getParameters();
            for (int i = 0; i < dbParameters.size(); i++) {
            	result.addParameters(filter((JetUParameter) dbParameters.elementAt(i)));
            }
        }

        // Applied only once all lists have been filled.
        fieldType(result);
        return result;
    }
    

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getBlDisplayName(java.lang.String, java.lang.String)
     */
    @Override
    public String getBlDisplayName(String rptSetId, String containerName) throws JRScheduleException {
        JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo DrillMappingName = doConvertDataContainerInReportSet(universe, containerName);
        JBusinessLogic bItem = getAvailableDrillMappingName(rptSetId, DrillMappingName);
        
        if(bItem == null){
        	return null;
        }
        String displayName = bItem.getDisplayName();
        return displayName;
    }

    /* (non-Javadoc)
     * @see jet.rptservice.api.design.DesignService#getValueList(java.lang.String, java.lang.String, java.lang.String, boolean)
     */
    @Override
    public List getValueList(String rptSetId, String containerName, String filterPovName, boolean isParameter)
            throws JRScheduleException {
        JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
        if (jreport == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { rptSetId }, null);
        }

        JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
        JetUUniverse universe = rptSetEngine.getUniverse();

        IDataSourceInfo mappingName = doConvertDataContainerInReportSet(universe, containerName);
        if (mappingName == null) {
            throw new JRSInvalidParameterException(
                    250004, new String[] { containerName }, null);
        }
        String databaseName = mappingName.getDataSourceName();
        String queryName = mappingName.getQueryName();
		
        BLNode node = doActionWithOutParamCheck(universe, databaseName, queryName, filterPovName);
        
        List valueList = null;
        String databaseColumnName = "";
		// Values can only be listed for a data element of type 4 or 7. Any other node, or no node,
		// raises 250004 carrying filterPovName.
		if (node != null && node instanceof DataElementInfo) {
			DataElementInfo dataElement = (DataElementInfo) node;
			final int type = node.getElementType();
			if (((type != 4)
					&& (type != 7)
					&& (type != 4) && (type != 7))) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { filterPovName }, null);
			}

			databaseColumnName = dataElement.getRefMappingName();
		} else {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { filterPovName }, null);
		}

        // Values are loaded through the engine of the report set's current report and its current
        // view.
        JetRptReportSet reportSet = rptSetEngine.getReportSet();
        String cRptId = reportSet.getCurReportId();
        String cViewName = reportSet.getReport(cRptId).getCurViewName();
        JReportEngine jengine = rptSetEngine.getReportViewEngine(cRptId, cViewName);

		DataHelper dataHelper = new DataHelper(rptSetEngine);

		// use the first valueListLoader only
		DbBufferDataAdapterRelation dataAdapter = firstElement(dataHelper.getValueListLoader(
				jengine, databaseName, queryName, databaseColumnName,
				isParameter, Integer.MAX_VALUE));

		// With no value list loader the result stays null.
		if (dataAdapter != null) {
			valueList = dataHelper.getValueList(dataAdapter,
					databaseColumnName);
		}

		// An empty value list is reported as null, so callers see null for both cases.
		return ((valueList == null || valueList.isEmpty())) ? null : valueList;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getIExpFactory(java.lang.String, java.lang.String)
	 */
	@Override
	public IExpressionFactory getIExpFactory(String rptSetId, String dataContainerName)
			throws JRScheduleException {

		JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		IDataSourceInfo mappingName = doConvertDataContainerInReportSet(universe, dataContainerName);
		JBusinessLogic bItem = getAvailableDrillMappingName(rptSetId, mappingName);
		if (bItem == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { dataContainerName }, null);
		}

		return ExpressionFactoryCreator.getIExpressionFactory(universe,
				mappingName.getDataSourceName(), bItem);
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getReportUsedRCName(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Vector getReportUsedRCName(String engineID, String curViewName, String engine)
			throws JRScheduleException {
		// The trace message is built only when level 6 tracing is on.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getReportUsedRCName()..., rptSetId: " //$NON-NLS-1$
							+ engineID + " rptName: " + curViewName //$NON-NLS-1$
							+ " engineKeyword: " + engine); //$NON-NLS-1$
		}
		// The view center is resolved first, and its replacement from the next call is what the
		// loop reads datasets from.
		ReportViewCenter rptViewCenter = charAt(engineID, curViewName);
		rptViewCenter = checkOnTheFlyFormulaGrammar(rptViewCenter, engine);

		String rptSetId = engineID;
		JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);

		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		Vector usedDatasets = getUsedDataSet(engineID, curViewName, engine);

		Vector resultList = new Vector();
		for (int i = 0; i < usedDatasets.size(); i++) {
			final String datasetName = (String) usedDatasets.elementAt(i);
			DataSet dataSet = rptViewCenter.getDataSet(datasetName);
			Vector graphs = ObjectLogicFactory.getDataSetLogic().getDataContainers(
					(JetRptDataSet) dataSet);
			boolean canAdd = false;
			// only data sets used by a container of type 2 are listed
			for (int j = 0; j < graphs.size(); j++) {
				JetRptDataContainer graph = (JetRptDataContainer) graphs.elementAt(j);
				int containerType = ObjectLogicFactory.getDataContainerLogic().getDataContainerType(
						graph);
				if (containerType == 2) {
					canAdd = true;
					break;
				}
			}
			if (!canAdd) {
				continue;
			}
			JetUQueriable queriable = null;

			String rctmap = "";
			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();

			queriable = universe.getQueriableByResourceName(databaseName, queryName);
			if (queriable == null) {
				// A dataset whose data source and query cannot be resolved fails the whole call
				// with 220035, carrying the dataset name, database and query.
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), databaseName, queryName }, null);
			}
			JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
			if (bItem != null) {
				DataSourceInfo di = new DataSourceInfo();
				di.append(databaseName);
				di.equals(queryName);
				di.getBLName(bItem.getName());
				di.SEDU(1);
				// Vector.contains compares with DataSourceInfo's equals(Object), so datasets
				// sharing a source collapse to one entry in first-seen order.
				if (!resultList.contains(di)) {
					resultList.add(di);
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.getReportUsedRCName()..., return: " //$NON-NLS-1$
					+ resultList);
		}
		// Second pass turns each collected info into a name string. The order follows the first
		// appearance in usedDatasets.
		Vector result = new Vector();
		for (int i = 0; i < resultList.size(); i++) {
			IDataSourceInfo desc = (IDataSourceInfo) resultList.get(i);
			result.add(getAllSubReportEngine(desc.getDataSourceName(), desc.getQueryName(), desc
					.getBLName()));
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getAllBLNames(java.lang.String, java.util.Map)
	 */
	@Override
	public List getAllBLNames(String rptSetId, Map map) throws JRScheduleException {
		JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		Vector sourceNames = universe.getAllDatabaseNames();
        // The returned list always holds every database name. The map is filled only when given,
        // and only for sources with at least one business logic.
        ArrayList results = new ArrayList(sourceNames);
		if (map != null) {
			for (int i = 0; i < sourceNames.size(); i++) {
				Vector subValue = new Vector();
				final String sourceName = (String) sourceNames.elementAt(i);
				Vector queriables = universe.getQueriables(sourceName);
				for (int j = 0; j < queriables.size(); j++) {
					final JetUQueriable queriable = (JetUQueriable) queriables.elementAt(j);
					JBusinessLogic businessLogic = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(
							queriable);
					if (businessLogic == null) {
						continue;
					}
					final String queryName = ObjectLogicFactory.getDataSetLogic().getQueryName(queriable);
					subValue.add(getAllSubReportEngine(sourceName, queryName, businessLogic.getName()));
				}
				if (subValue.size() > 0) {
					map.put(sourceName, subValue);
				}
			}
		}
		return results;
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRCNameForComp(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String getRCNameForComp(String rptSetCurId, String curViewName,
			String engine, String engineName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getRCNameForComp()..., rptSetId: " + rptSetCurId //$NON-NLS-1$
							+ " rptName: " + curViewName + " compName: " + engine //$NON-NLS-1$ //$NON-NLS-2$
							+ " engineKeyword: " + engineName); //$NON-NLS-1$
		}
		ReportViewCenter rptViewCenter = charAt(rptSetCurId, curViewName);
		rptViewCenter = checkOnTheFlyFormulaGrammar(rptViewCenter, engineName);

		JetObject engineObj = rptViewCenter.getReportView().nameToObject(engine);
		if (engineObj instanceof JetRptDataContainer) {
			DataSet datasetThis = ReportTools.getDataSet((JetRptObject) engineObj);
			// A container with no dataset, or whose dataset's mapping list source is 3, has no
			// name and yields null.
			if (datasetThis == null || datasetThis.getMappingListSrc() == 3) {
				return null;
			}

			JetUQueriable queriable = null;

			String databaseName = datasetThis.getDataSourceName();
			String queryName = datasetThis.getQueryName();

			queriable = rptViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine().getUniverse()
					.getQueriableByResourceName(databaseName, queryName);
			if (queriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { datasetThis.getName(), databaseName, queryName }, null);
			}

			JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
			
			DataSourceInfo dsInfo = null;
			if (bItem != null) { 
				dsInfo = new DataSourceInfo();
				dsInfo.append(databaseName);
				dsInfo.equals(queryName);
				dsInfo.getBLName(bItem.getName());
				dsInfo.SEDU(1);
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"End of DesignServiceImpl.getRCNameForComp()..., return: " + dsInfo); //$NON-NLS-1$
			}
			
			String rcName = null;
			// Stays null when the queriable has no business logic.
			if(dsInfo!=null){
				rcName = getAllSubReportEngine(dsInfo.getDataSourceName(), dsInfo.getQueryName(), dsInfo.getBLName());
			}
			return rcName;
		} else {
			// A component that is not a data container raises 250004 carrying the component name.
			throw new JRSInvalidParameterException(
					250004, new String[] { engine }, null);
		}
	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getUsableRCNameForComp(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public String getUsableRCNameForComp(String rptSetCurId,
			String curViewName, String engine, String engineName)
			throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getUsableRCNameForComp()..., rptSetId: " + rptSetCurId //$NON-NLS-1$
							+ " rptName: " + curViewName + " compName: " + engine //$NON-NLS-1$ //$NON-NLS-2$
							+ " engineKeyword: " + engineName); //$NON-NLS-1$
		}
		
		// Same result as getRCNameForComp; this method only adds tracing around the call.
		String rctName = getRCNameForComp(rptSetCurId, curViewName, engine, engineName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of DesignServiceImpl.getUsableRCNameForComp()..., return: " + rctName); //$NON-NLS-1$
		}
		return rctName;

	}

	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getRCNameForUsedDataSet(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public Vector getRCNameForUsedDataSet(String rptSetCurId,
			String curViewName, String engine) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., rptSetId: " + rptSetCurId //$NON-NLS-1$
							+ " rptName: " + curViewName + " engineKeyword: " + engine); //$NON-NLS-1$ //$NON-NLS-2$
		}
		ReportViewCenter rptViewCenter = charAt(rptSetCurId, curViewName);
		rptViewCenter = checkOnTheFlyFormulaGrammar(rptViewCenter, engine);

		Vector usedDatasets = getUsedDataSet(rptSetCurId, curViewName, engine);

		String rptSetId = rptSetCurId;
		JREngine jreport = (JREngine)NAME_TYPE_DETAILINFO.get(rptSetId);
		JRptSetEngine rptSetEngine = jreport.getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		Vector resultList = new Vector();
		// Unlike getReportUsedRCName, every used dataset is counted here, with no check of
		// container type.
		for (int i = 0; i < usedDatasets.size(); i++) {
			final String datasetName = (String) usedDatasets.elementAt(i);
			DataSet dataSet = rptViewCenter.getDataSet(datasetName);
			JetUQueriable queriable = null;

			String databaseName = dataSet.getDataSourceName();
			String queryName = dataSet.getQueryName();

			queriable = universe.getQueriableByResourceName(databaseName, queryName);
			if (queriable == null) {
				throw new JRScheduleException(
						220035,
						new String[] { dataSet.getName(), databaseName, queryName }, null);
			}
			
			JBusinessLogic bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
			if (bItem != null) {
				DataSourceInfo di = new DataSourceInfo();
				di.append(databaseName);
				di.equals(queryName);
				di.getBLName(bItem.getName());
				di.SEDU(1);
				if (!resultList.contains(di)) {
					resultList.add(di);
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.getRCNameForUsedDataSet()..., return: " + resultList); //$NON-NLS-1$
		}
		
		Vector result = new Vector();
		for (int i = 0; i < resultList.size(); i++) {
			IDataSourceInfo desc = (IDataSourceInfo) resultList.get(i);
			result.add(getAllSubReportEngine(desc.getDataSourceName(), desc.getQueryName(), desc
					.getBLName()));
		}
		return result;
	}


	/* (non-Javadoc)
	 * @see jet.rptservice.api.design.DesignService#getBusinessLogicFromName(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public JBusinessLogic getBusinessLogicFromName(String rptSetCurId,
			String compName, String containerName, String engineName)
			throws JRScheduleException {
		ReportViewCenter rptViewCenter = charAt(rptSetCurId, compName);
		rptViewCenter = checkOnTheFlyFormulaGrammar(rptViewCenter, engineName);

		JRptSetEngine rptSetEngine = rptViewCenter.getRptCenter().getRptSetCenter().getRptSetEngine();
		JetUUniverse universe = rptSetEngine.getUniverse();

		JBusinessLogic bItem = null;
		IDataSourceInfo mappingName = doConvertDataContainerInReportSet(universe, containerName);
		JetUQueriable queriable = null;

		queriable = universe.getQueriableByResourceName(mappingName.getDataSourceName(),
				mappingName.getQueryName());
		if (queriable != null) {
			bItem = ObjectLogicFactory.getDataSetLogic().getBusinessLogic(queriable);
		}

		// The business logic is reduced to what the caller may see. If the permission check throws
		// InvalidResource, the error is logged and the business logic is returned as found.
		if (bItem != null) {
			AccessController controller = fromBl(ALIGNMENT_HOR_STR_NAMES(rptSetCurId));
			try {
				bItem = clearMem(bItem, controller, Permissions.P_VISIBLE);
			} catch (InvalidResource e) {
				JRLog.error(1, e.getMessage(), e);
			}
		}
		return bItem;
	}

}
